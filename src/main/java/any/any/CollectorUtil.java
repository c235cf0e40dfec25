package any.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.util.Vector;

public class CollectorUtil{

	/**
	 * Method creating a simple define table
	 * that contains a mapping of collector tables to column definitions
	 *
	 * @param aTables Array of CollectorTable
	 * @return result Message[] containing the definition
	 */
	public static Message[] createMessages(CollectorV2.CollectorTable[] aTables) {
		Vector[] columns=new Vector[aTables.length];
		Message[] stats=new Message[aTables.length];
		for (int i=0;i<aTables.length;i++) {
			stats[i]=new Message(aTables[i].getTableName()); 
			columns[i]=aTables[i].getColumns(); // Keep track of columns of this table
			String[] headers=new String[columns[i].size()];
			for (int j=0;j<columns[i].size();j++) {
				headers[j]=((CollectorV2.CollectorTable.Column)columns[i].elementAt(j)).getName();
			}
			stats[i].getDataVector().addElement(headers);
		}
		return stats;
	}
	
	/**
	 * Method to avoid the repetetive task of building tables
	 *
	 * @param aTableNames Names of the tables to create.
	 * @param aTableDefinition Miltidimensional array holding the column definitions of each table.
	 * @return result CollectorTable[] array of CollectorTable objects that have columns added.
	 */
	public static CollectorV2.CollectorTable[] createTables(String[] aTableNames,CollectorV2.CollectorTable.Column[][] aTableDefinition) {
		CollectorV2.CollectorTable[] tables=new CollectorV2.CollectorTable[aTableNames.length];
		for (int i=0;i<aTableNames.length;i++) {
			tables[i]=new CollectorV2.CollectorTable(aTableNames[i]);
			for (int j=0;j<aTableDefinition[i].length;j++) { 
					tables[i].addColumn(aTableDefinition[i][j]); 
			}
		}
		return tables;
	}	
}
