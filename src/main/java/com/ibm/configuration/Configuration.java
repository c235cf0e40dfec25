package com.ibm.configuration;

import com.ibm.blowfish.BFInputStream;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.Vector;

public class Configuration {

    private static Parser parser = null;
    static {
        parser = new Parser();
    }

    private Vector symbols = null;

    private String parserFile = null;
    private BufferedReader parserReader = null;
    private String parserLine = null;
    private int parserCount = 0;

    public Configuration() {
        symbols = new Vector();
    }

    //
    // Parse a configuration string
    //
    public void parseString(String s) throws Exception {
        StringBufferInputStream is = new StringBufferInputStream(s);
        parser.parseStream(is, this);
    }

    //
    // Parse a configuration file
    //
    public void parseFile(String filepath) throws Exception {
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(filepath);
            parser.parseStream(fis, this);
        } catch (IOException e) {
            throw e;
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    //
    // Parse an encrypted configuration file
    //
    public void parseEncryptedFile(String filepath, byte[] key) throws Exception {
        InputStream is = null;
        BFInputStream bfis = null;

        try {
            is = new FileInputStream(filepath);
            bfis = key == null ? new BFInputStream(is) : new BFInputStream(key, is);
            is = bfis;
            parser.parseStream(bfis, this);
        } catch (IOException e) {
            throw e;
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    //
    // Parse an encrypted configuration file without an explicit key
    //
    public void parseEncryptedFile(String filepath) throws Exception {
        parseEncryptedFile(filepath, null);
    }

    //
    // Return the number of symbols found
    //
    public int getSymbolsCount() {
        return symbols.size();
    }

    //
    // Get the symbol at index i. If none, return null
    //
    public Symbol getSymbol(int i) {
        if (i >= 0 && i < symbols.size()) {
            return (Symbol) symbols.elementAt(i);
        } else {
            return null;
        }
    }

    //
    // Get the symbol identified by s. If none, return null
    //
    public Symbol getSymbol(String s) {
        int i = symbolIndex(s);

        if (i >= 0) {
            return symbolAt(i);
        } else {
            return null;
        }
    }

    //
    // return a Symbol[] from a Vector
    //
    private Symbol[] symbolsArray(Vector v) {

        // v cannot be null
        Symbol[] symbols = new Symbol[v.size()];

        for (int i = 0; i < v.size(); i++) {
            symbols[i] = (Symbol) v.elementAt(i);
        }

        return symbols;
    }

    //
    // Return an array of all symbols
    //
    public Symbol[] getSymbols() {
        return symbolsArray(symbols);
    }

    //
    // Return an array of symbols containing one keyword k
    //
    public Symbol[] getSymbols(String k) {
        Vector r = new Vector();

        for (int i = 0; i < symbols.size(); i++) {
            Symbol s = symbolAt(i);

            if (s.keyIndex(k) >= 0) {
                r.addElement(s);
            }
        }

        return symbolsArray(r);
    }

    //
    // Return an array of symbols containing one keyword k with value = v
    //
    public Symbol[] getSymbols(String k, String v) {
        Vector r = new Vector();

        for (int i = 0; i < symbols.size(); i++) {
            Symbol s = symbolAt(i);
            Key key = s.key(k);

            if (key != null && key.getValue() != null && key.getValue().equals(v)) {
                r.addElement(s);
            }
        }

        return symbolsArray(r);
    }

    //
    // Get the symbol at index 'index'
    //
    private Symbol symbolAt(int index) {
        return (Symbol) symbols.elementAt(index);
    }

    //
    // Get the index of symbol 's' in symbols list. If not present, return -1.
    // If internal symbols list is null return -2.
    //
    private int symbolIndex(String s) {
        if (symbols == null) {
            return -2;
        }

        for (int i = 0; i < symbols.size(); i++) {
            if (s.equals(symbolAt(i).symbolId())) {
                return i;
            }
        }

        return -1;
    }

    //
    // Get the index of symbol 's' in symbols list. If not present, return -1.
    // If internal symbols list is null return -2.
    //
    private int symbolIndex(Symbol s) {
        return symbolIndex(s.symbolId());
    }

    //
    // Set symbol s in symbols list.
    // If already present replace it, if not add it.
    //
    protected void setSymbol(Symbol s) {
        int index = symbolIndex(s);

        if (index == -1) {
            symbols.addElement(s);
        } else {
            symbols.setElementAt(s, index);
        }

        s.setConfiguration(this);
    }

    //
    // Display the configuration
    //
    public void display() {
        for (int i = 0; i < symbols.size(); i++) {
            symbolAt(i).display("");
        }

    }
}
