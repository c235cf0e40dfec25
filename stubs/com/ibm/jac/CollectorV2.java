/*
 * Stand-in for the host client's SDK class com.ibm.jac.CollectorV2, which no
 * registry serves. It holds only the members that this project calls, so that
 * the collectors build and run outside the host (see README.md).
 */
package com.ibm.jac;

import java.util.Hashtable;
import java.util.Vector;

public abstract class CollectorV2 {

    private Hashtable parameterValues = new Hashtable();

    /**
     * A table that a collector fills: a name and its columns, in order.
     */
    public static class CollectorTable {

        /**
         * A column of a table (SQL type from java.sql.Types); only its name is kept here.
         */
        public static class Column {
            private String name;

            public Column(String name, int sqlType, int length) {
                this.name = name;
            }

            public String getName() {
                return name;
            }
        }

        private String tableName;
        private Vector columns = new Vector();

        public CollectorTable(String name) {
            this.tableName = name;
        }

        public String getTableName() {
            return tableName;
        }

        public void addColumn(Column column) {
            columns.addElement(column);
        }

        public Vector getColumns() {
            return columns;
        }
    }

    /**
     * Called by the host to hand in the values of a parameter.
     */
    public void setParameterValues(String name, Vector values) {
        parameterValues.put(name, values);
    }

    /**
     * @return the values that the host set for the parameter, an empty Vector when none
     */
    public Vector getParameterValues(String name) {
        Vector values = (Vector) parameterValues.get(name);
        return values == null ? new Vector() : values;
    }

    /**
     * @return an ERROR_LOG message carrying the text as its only row
     */
    public Message errorMessage(String text) {
        Message message = new Message("ERROR_LOG");
        message.getDataVector().addElement(new String[]{text});
        return message;
    }

    public abstract Vector getParameters();

    public abstract String[] getCompatibleOS();

    public abstract int getReleaseNumber();

    public abstract CollectorTable[] getTables();

    public abstract Message[] executeV2();

    public abstract void start() throws JACException;
}
