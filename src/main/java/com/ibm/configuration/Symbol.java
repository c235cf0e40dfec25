/*
 * A Symbol keeps an ordered list of Key objects whose first entry, built in the constructor under
 * the keyword "symbol-id", holds the symbol's identifier. Keyword lookups scan that list linearly,
 * and the public getters return null or zero on a miss instead of throwing. putKey adds a key or
 * replaces one with the same keyword and binds it to this symbol. putKeys copies all keys after
 * the first from another symbol, and display prints them inside a "define ... end" block.
 */
package com.ibm.configuration;

import java.io.PrintStream;
import java.util.Vector;

public class Symbol {

    private Configuration configuration = null;
    private Vector keys = null;

    // -------------------------------------------------------------------------
    // constructors
    // -------------------------------------------------------------------------

    protected Symbol(Configuration config, String id) {
	configuration = config;
	keys = new Vector();
	// The identifier key must stay at index 0, because symbolId, putKeys and display all read or
	// skip that position.
	keys.addElement(new Key(this, "symbol-id", id));
    }

    // -------------------------------------------------------------------------
    // general methods
    // -------------------------------------------------------------------------

    public String getSymbol() {
	return symbolId();
    }

    public int getKeysCount() {
	return keys.size();
    }

    private boolean badIndex(int i) {
	return i < 0 || i >= keys.size();
    }

    private boolean badKey(Key k) {
	return (k == null);
    }

    public Key getKey(int i) {
	return badIndex(i) ? null : (Key)keys.elementAt(i);
    }

    public Key getKey(String k) {
	// A missing keyword gives -1 from keyIndex, which badIndex turns into null; a null keyword
	// throws inside keyIndex's equals call.
	return getKey(keyIndex(k));
    }

    public Key[] getKeys() {
	return (Key[])keys.toArray(new Key[keys.size()]);
    }

    // -------------------------------------------------------------------------
    // getValue functions
    // -------------------------------------------------------------------------

    public int getValuesCount(String k) {
	Key key = getKey(k);
	return badKey(key) ? 0 : key.getValuesCount();
    }

    public String getValue(String k) {
	Key key = getKey(k);
	return badKey(key) ? null : key.getValue();
    }

    public String getValue(String k, int i) {
	Key key = getKey(k);
	return badKey(key) ? null : key.getValue(i);
    }

    public String getValue(String k, String n) {
	Key key = getKey(k);
	return badKey(key) ? null : key.getValue(n);
    }

    protected String getValue(String k, int i, String n) {
	Key key = getKey(k);
	return badKey(key) ? null : key.getValue(i, n);
    }

    // -------------------------------------------------------------------------
    // key properties methods
    // -------------------------------------------------------------------------

    protected Key getKeyAt(int i) {
	return (Key)keys.elementAt(i);
    }

    protected void setConfiguration(Configuration c) {
	configuration = c;
    }

    protected String symbolId() {
	// Reads the first value of the key at index 0, which is the id given to the constructor.
	return keyAt(0).valueAt(0).getValue();
    }

    protected int keyIndex(String k) {
	// -2 means no key list and -1 means no match; getKeyIndex reports each with its own exception
	// message.
	if (keys == null)
	    return -2;
	for (int i = 0; i < keys.size(); i++)
	    if (k.equals(keyAt(i).getKeyword()))
		return i;
	return -1;
    }

    private int keyIndex(Key k) {
	return keyIndex(k.getKeyword());
    }

    protected Key key(String k) {
	int index = keyIndex(k);
	if (index == -1)
            return null;
        return keyAt(index);
    }

    private int getKeyIndex(String k) throws ConfigurationException {
	int index = keyIndex(k);
	switch(index) {
	case -2:
	    throw(new ConfigurationException("Symbol keywords set to null !"));
	case -1:
	    throw(new ConfigurationException("Keyword '" + k + "' not found in symbol '" + symbolId() + "'"));
	}
	return index;
    }

    protected Key putKey(String k) {
	Key key = key(k);
	if (key == null) {
	    key = new Key(k);
	    keys.addElement(key);
	    key.setSymbol(this);
	}
	return key;
    }

    protected void putKey(Key k) {
	// Matching is by keyword, so a replacement keeps the old key's position in the list.
	int index = keyIndex(k);
	if (index == -1)
	    keys.addElement(k);
	else
	    keys.setElementAt(k, index);
	k.setSymbol(this);
    }

    protected void putKeys(Symbol s) {
	// Starts at 1 to skip the source's identifier key; each copy is built for this symbol and
	// overwrites any key here with the same keyword.
	for (int i = 1; i < s.keys.size(); i++)
	    putKey(new Key(this, s.getKeyAt(i)));
    }

    private Key keyAt(int index) {
        return (Key)keys.elementAt(index);
    }

    // -------------------------------------------------------------------------
    // display methods
    // -------------------------------------------------------------------------

    protected void display(PrintStream out, String indent) {

	out.print(indent);
	out.print("define ");
	out.println(symbolId());

	// Starts at 1 because the identifier already appears on the define line; each key is indented
	// two more spaces.
	for (int i = 1; i < keys.size(); i++)
	    keyAt(i).display(out, indent + "  ");

	out.print(indent);
	out.println("end");

    }

    protected void display(String indent) {

	display(System.out, indent);

    }

}
