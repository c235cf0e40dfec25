/*
 * Stores one key value as an ordered list of items, each an optional name with a text, kept in two
 * parallel Vectors whose indices always line up. The parser adds items through putInfo. They can
 * be read back by name or position, joined into one string by getValue, or written in
 * configuration syntax by display. A Value belongs to a Key, through which getSymbol reaches the
 * owning symbol.
 */
package com.ibm.configuration;

import java.io.PrintStream;
import java.util.Vector;

public class Value {

    /**
     * names holds null for an item given without a name, and infos holds each item's text at the
     * same index.
     */
    private Key key = null;
    private Vector names = null;
    private Vector infos = null;

    // -------------------------------------------------------------------------
    // constructors
    // -------------------------------------------------------------------------

    protected Value() {

	names = new Vector();
	infos = new Vector();

    }

    protected Value(Key k) {

	this();
	key = k;

    }

    protected Value(String v) {

	this();
	putInfo(v);

    }

    /**
     * Copies the item references into fresh Vectors, so later puts on either Value leave the other
     * unchanged.
     */
    protected Value(Key k, Value v) {

	key = k;
	names = new Vector();
	infos = new Vector();
	for (int i = 0; i < v.names.size(); i++) {
	    names.addElement(v.names.elementAt(i));
	    infos.addElement(v.infos.elementAt(i));
	}

    }

    // -------------------------------------------------------------------------
    // atomic methods
    // -------------------------------------------------------------------------

    protected String nameAt(int i) {

	if (names == null)
	    return null;
	return (String)names.elementAt(i);

    }

    protected String infoAt(int i) {

	if (infos == null)
	    return null;
	return (String)infos.elementAt(i);

    }

    /**
     * Returns -2 if the lists are absent, -1 if no item has the name, and otherwise the first
     * match; passing null finds the first unnamed item.
     */
    protected int indexOf(String n) {

	if (names == null)
	    return -2;
	return names.indexOf(n);

    }

    // -------------------------------------------------------------------------
    // info methods
    // -------------------------------------------------------------------------

    protected String getName(String n) {

	int i = indexOf(n);
	switch (i) {
	case -2: return null;
	case -1: return null;
	}
	return nameAt(i);

    }

    protected String getInfo(String n) {

	int i = indexOf(n);
	switch (i) {
	case -2: return null;
	case -1: return null;
	}
	return infoAt(i);

    }

    /**
     * Always appends, so repeated unnamed items are all kept, in order.
     */
    protected String putInfo(String v) {

	if (names == null || infos == null)
	    return null;
	names.addElement(null);
	infos.addElement(v);
	return v;

    }

    /**
     * A name already present has its info replaced in place, so putInfo("a","1") then
     * putInfo("a","2") leaves one item, a=2.
     */
    protected String putInfo(String n, String v) {

	int i = indexOf(n);
	switch (i) {
	case -2: return null;
	case -1: names.addElement(n);
		 infos.addElement(v);
		 return v;
	}
	names.setElementAt(n, i);
	infos.setElementAt(v, i);
	return v;

    }

    // -------------------------------------------------------------------------
    // value methods
    // -------------------------------------------------------------------------

    protected String getValue() {

	// Joins items with ", " and writes name= before named ones; names [null,"x"] with infos
	// ["a","b"] give "a, x=b", and no items give an empty string.
	if (infos == null)
	    return null;
	if (infos.size() == 0)
	    return "";
	StringBuffer v = new StringBuffer();
	if (names.elementAt(0) != null)
	    v.append(names.elementAt(0)).append("=");
	v.append(infos.elementAt(0));
	for (int i = 1; i < infos.size(); i++) {
	    v.append(", ");
	    if (names.elementAt(i) != null)
		v.append(names.elementAt(i)).append("=");
	    v.append(infos.elementAt(i));
	}
	return v.toString();

    }

    protected void setKey(Key k) {

	key = k;

    }

    protected Key getKey() {

	return key;

    }

    protected Symbol getSymbol() {

	return key.getSymbol();

    }

    // -------------------------------------------------------------------------
    // display methods
    // -------------------------------------------------------------------------

    private void displayInfo(PrintStream out, int i) {

        // Wraps the info in double quotes when Parser.displayAsString reports true for it.
        if (nameAt(i) != null) {
            out.print(nameAt(i));
            out.print("=");
        }
        if (Parser.displayAsString(infoAt(i))) {
            out.print("\"");
            out.print(infoAt(i));
            out.print("\"");
        } else {
            out.print(infoAt(i));
        }

    }

    /**
     * Writes the items separated by ", " and ends the line with ';'.
     */
    protected void display(PrintStream out) {

	displayInfo(out, 0);
	for (int i = 1; i < infos.size(); i++) {
	    out.print(", ");
	    displayInfo(out, i);
	}
	out.println(";");

    }

    protected void display() {

	display(System.out);

    }

}
