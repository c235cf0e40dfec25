/*
 * Stand-in for the host client's SDK class com.ibm.jac.Message, which no
 * registry serves: a table name and its data rows (see README.md).
 */
package com.ibm.jac;

import java.util.Vector;

public class Message {

    private String table;
    private Vector dataVector = new Vector();

    public Message(String table) {
        this.table = table;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    /**
     * @return the rows: the String[] headers first, then an Object[] a row
     */
    public Vector getDataVector() {
        return dataVector;
    }
}
