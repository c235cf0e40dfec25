/*
 * Renames the parent collector's tables and relabels its messages to match. The constructor
 * computes the renamed table names once from the parent's tables. getTables rebuilds each parent
 * table under its new name with the same columns, and executeV2 relabels each message by index,
 * except those bound for ERROR_LOG.
 */
package linux.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

/**
 * Test variant of {@link UmaskExtV1} that writes to tables whose
 * "_V" version marker is replaced by "_T".
 */
public class UmaskExtV1test extends UmaskExtV1
{

    private String[] tableNames;

    private String modifyTableName(String tableName)
    {
        int idx = tableName.lastIndexOf("_V");

        // Without a "_V" marker, only the first character is swapped for "$".
        if (idx == -1)
        {
            return "$" + tableName.substring(1);
        }

        // For "ABC_V1", idx is 3, giving "ABC_" + "T" + "1" = "ABC_T1".
        StringBuffer sb = new StringBuffer();
        sb.append(tableName.substring(0, idx + 1));
        sb.append("T");
        sb.append(tableName.substring(idx + 2));
        return sb.toString();
    }

    public UmaskExtV1test()
    {
        CollectorV2.CollectorTable[] stockTables = super.getTables();
        tableNames = new String[stockTables.length];

        for (int i = 0; i < stockTables.length; i++)
        {
            tableNames[i] = modifyTableName(stockTables[i].getTableName());
        }
    }

    public CollectorV2.CollectorTable[] getTables()
    {
        CollectorV2.CollectorTable[] stockTables = super.getTables();
        CollectorV2.CollectorTable[] newTables = new CollectorV2.CollectorTable[stockTables.length];

        for (int i = 0; i < newTables.length; i++)
        {
            newTables[i] = new CollectorV2.CollectorTable(tableNames[i]);

            for (int j = 0; j < stockTables[i].getColumns().size(); j++)
            {
                // Adds the parent's column objects in their original order.
                newTables[i].addColumn((CollectorV2.CollectorTable.Column) stockTables[i].getColumns().get(j));
            }
        }

        return newTables;
    }

    public com.ibm.jac.Message[] executeV2()
    {
        com.ibm.jac.Message[] stockMessages = super.executeV2();

        for (int i = 0; i < stockMessages.length; i++)
        {
            if (!stockMessages[i].getTable().equals("ERROR_LOG"))
            {
                // Message i takes table name i, so there must be no more messages than tables.
                stockMessages[i].setTable(tableNames[i]);
            }
        }

        return stockMessages;
    }

}
