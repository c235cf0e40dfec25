package com.ibm.configuration;

import java.io.PrintStream;
import java.util.Vector;

/**
 * Holds one keyword and an ordered list of Value objects; every value stored through setValue,
 * addValue or setValues gets this key set as its owner.
 */
public class Key {
    private Symbol symbol = null;
    private String keyword = null;
    private Vector values = null;

    //
    // Construct a simple key with only one keyword
    //
    protected Key(String k) {
        keyword = k;
        values = new Vector();
    }

    //
    // Construct a key with a keyword and values
    //
    protected Key(String k, Vector v) {
        keyword = k;
        setValues(v);
    }

    //
    // Construct a key with a keyword and one value
    //
    protected Key(String k, String v) {
        this(k);
        setValue(new Value(v));
    }

    //
    // Construct a simple key with only one keyword in symbol s
    //
    protected Key(Symbol s, String k) {
        this(k);
        symbol = s;
    }

    //
    // Construct a key with one keyword and one value in symbol s
    //
    protected Key(Symbol s, String k, String v) {
        this(k, v);
        symbol = s;
    }

    //
    // Copy constructor
    //
    protected Key(Symbol s, Key k) {
        symbol = s;
        keyword = k.keyword;
        values = new Vector();

        for (int i = 0; i < k.values.size(); i++) {
            // Each source value goes into a new Value created with this key, so the copy's values
            // belong to the copy.
            values.addElement(new Value(this, k.valueAt(i)));
        }
    }

    //
    // Get the key name
    //
    public String getKeyword() {
        return keyword;
    }

    //
    // Get the number of values for this key
    //
    public int getValuesCount() {
        return values.size();
    }

    //
    // Return true if position i is out of bounds
    //
    private boolean badIndex(int i) {
        return i < 0 || i >= values.size();
    }

    //
    // Get the unique value of this key. If none return null
    //
    public String getValue() {
        return getValue(0);
    }

    //
    // Get the value at position i for this key. If i out of range return null
    //
    public String getValue(int i) {
        // Out-of-range indexes give null here, whereas getInfo throws for them.
        return badIndex(i) ? null : valueAt(i).getValue();
    }

    //
    // Get named information of the first value
    //
    public String getValue(String info) {
        return getValue(0, info);
    }

    //
    // Get named information of the value at index i.
    //
    // If i is out of range return null; if the value has no such info,
    // fall back to the value of the containing symbol
    //
    public String getValue(int i, String info) {
        if (badIndex(i)) {
            return null;
        }

        String v = valueAt(i).getInfo(info);
        return v == null ? getSymbol().getValue(info) : v;
    }

    //
    // Get value at index
    //
    protected Value valueAt(int index) {
        return (Value) values.elementAt(index);
    }

    //
    // Set the symbol containing this key.
    //
    protected void setSymbol(Symbol s) {
        symbol = s;
    }

    //
    // Get the symbol containing this key.
    //
    protected Symbol getSymbol() {
        return symbol;
    }

    //
    // Set the unique value of this key (used by parser)
    //
    protected void setValue(Value v) {
        if (values == null) {
            values = new Vector();
        }

        if (values.size() == 0) {
            values.addElement(v);
        } else {
            if (values.size() > 1) {
                // Extra values are dropped, so after this call the key has exactly one value.
                values.setSize(1);
            }

            values.setElementAt(v, 0);
        }

        v.setKey(this);
    }

    //
    // Add a value to the values list of this key (used by parser)
    //
    protected void addValue(Value v) {
        if (values == null) {
            values = new Vector();
        }

        values.addElement(v);
        v.setKey(this);
    }

    //
    // Set values of this key (used by parser)
    //
    protected void setValues(Vector v) {
        // The given vector is kept as is, not copied, so later changes to it show through this
        // key.
        values = v;

        for (int i = 0; i < values.size(); i++) {
            ((Value) values.elementAt(i)).setKey(this);
        }
    }

    //
    // Make sure we have values and indexing is correct
    //
    private Value getValueAt(int i) throws ConfigurationException {
        if (values == null) {
            throw new ConfigurationException("Keyword values set to null");
        }

        if (i >= 0 && i < values.size()) {
            return (Value) values.elementAt(i);
        } else {
            throw new ConfigurationException("Index " + i + " out of range [0.." + values.size() + "]");
        }
    }

    //
    // Get the value of information n from first value
    //
    protected String getInfo(String n) throws ConfigurationException {
        // A null list yields null, but an empty list throws from getValueAt, since index 0 is then
        // out of range.
        if (values == null) {
            return null;
        } else {
            return getValueAt(0).getInfo(n);
        }
    }

    //
    // Get the value of information n from value i
    //
    protected String getInfo(int i, String n) throws ConfigurationException {
        return getValueAt(i).getInfo(n);
    }

    //
    // Display the key and its values
    //
    protected void display(PrintStream out, String indent) {
        // print first value
        out.print(indent);
        out.print(keyword);
        // Two spaces before "=" when more values follow, so "k  = " lines up with the "k += "
        // lines printed below it.
        out.print(values.size() > 1 ? "  = " : " = ");
        if (values.size() == 0) {
            // A key with no values prints as "k = ;".
            out.println(";"); // a key without value
        } else {
            valueAt(0).display(out);
        }

        // print other values
        for (int i = 1; i < values.size(); i++) {
            out.print(indent);
            out.print(keyword);
            out.print(" += ");
            valueAt(i).display(out);
        }
    }

    //
    // Display the key and its values on standard output
    //
    protected void display(String indent) {
        display(System.out, indent);
    }
}
