package any.any;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class is a collection of static helpers made to log in a normalized fashion the JAC objects
 */
public class LoggerUtil {
	
	private static final String COLUMN_SEPARATOR=" | ";
    private static SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,S");
	
    /**
     * This method logs the primary information of a CollectorV2 instance</br>
     * It includes: General runtime information</br>
     * It includes: For each parameter it shows: name, value</br>
     * It includes: Compatible OS, Release Number</br>
     *
     * @param aLogger The logger previously instantiated
     * @param aCollector The collector previously instantiated
     */
    public static void logCollectorEntryInformation(Logger aLogger,CollectorV2 aCollector) {
    	    	
    	aLogger.debug("<<<### ----- Collector entry information BEGINS ----- ###>>>");
    	//general runtime information
    	aLogger.debug("General runtime information: ");
    	aLogger.debug("Timestamp: "+dateFormat.format(new Date()));
    	aLogger.debug("\tJava vendor: "+System.getProperty("java.vendor"));
    	aLogger.debug("\tJava version: "+System.getProperty("java.version"));
    	aLogger.debug("\tClass version: "+System.getProperty("java.class.version"));
    	aLogger.debug("\tOS name: "+System.getProperty("os.name"));
    	aLogger.debug("\tOS arch: "+System.getProperty("os.arch"));
    	aLogger.debug("\tOS vers: "+System.getProperty("os.version"));
    	aLogger.debug("\tUser name: "+System.getProperty("user.name"));
    	
    	try { 
			Class versionClass=Class.forName("com.ibm.jac.Version"); 
			Object version=versionClass.newInstance(); 
			Method m=versionClass.getMethod("getBuildInfo",null); 
			Object result=m.invoke(version,null); 
			aLogger.debug("\tV. build info: "+result.toString()); 
			
			m=versionClass.getMethod("getCMVCInfo",null); 
			result=m.invoke(version,null); 
			aLogger.debug("\tV. CMVC info : "+result.toString()); 
			
			m=versionClass.getMethod("getFix",null); 
			result=m.invoke(version,null); 
			aLogger.debug("\tV. fix       : "+result.toString());
		} catch (Exception e) {
			   aLogger.debug("client Version class not available in runtime");
		}  	
    	
    	aLogger.debug("Collector Name: "+aCollector.getClass().getName());
    	aLogger.debug("Collector parameter status: ");
    	    	
    	Vector params = aCollector.getParameters();
    	for (Iterator paramsIterator=params.iterator();paramsIterator.hasNext();){
    		String parameterName=(String)paramsIterator.next();
    		aLogger.debug("\tname: "+parameterName);
    		for (Iterator valuesIterator=aCollector.getParameterValues(parameterName).iterator();valuesIterator.hasNext();){
        		String parameterValue=(String)valuesIterator.next();
        		aLogger.debug("\tvalue: "+parameterValue);
        	}
    		if (aCollector.getParameterValues(parameterName).size()==0){
    			aLogger.debug("\tvalue: #NO_VALUES_PROVIDED#");
    		}
    	}
    	aLogger.debug("Supported OSes: ");
    	
    	String[] supportedOSes=aCollector.getCompatibleOS();
    	for (int i=0;i<supportedOSes.length;i++){
    		aLogger.debug("\tplatform: "+supportedOSes[i]);
    	}	
    	aLogger.debug("Collector release number: "+aCollector.getReleaseNumber());
    	aLogger.debug("<<<### ----- Collector entry information ENDS ----- ###>>>");
    }
    /**
     * This method logs the returned tables (headers and rows) of a com.ibm.jac.CollectorV2 implementation
     *
     * @param aLogger The logger previously instantiated
     * @param result The result messages returned by the collector
     */
    public static void logResultMessages(Logger aLogger,Message[] result) {
    	aLogger.debug("<<<%%% ----- Collector EXIT information BEGINS ----- %%%>>>");
    	aLogger.debug("Timestamp: "+dateFormat.format(new Date()));
	
	    for (int i=0;i<result.length;i++) {
	    	Message m= result[i];
	    	Vector dataVector=m.getDataVector();
	    	    	 
	    	aLogger.debug("Table: "+m.getTable());
	    		
	    	String[] headers=(String[])dataVector.elementAt(0);
	    	StringBuffer headersString=new StringBuffer();
	    	for (int j=0;j<headers.length;j++) {
	    	    if (headersString.length()>0) {
	    	        headersString.append(COLUMN_SEPARATOR);    
	    	    }
	    		headersString.append(headers[j]);
	    	}
	    	aLogger.debug("\tTable headers: "+headersString);
	    		
	    	for (int r=1;r<dataVector.size();r++) {
	    		Object[] values=(Object[])dataVector.elementAt(r);//header excluded
	    		StringBuffer rowString=new StringBuffer();
	    		for (int k=0;k<values.length;k++) {
	    		    if (rowString.length()>0) {
	    		        rowString.append(COLUMN_SEPARATOR);
	    		    }
	    		    rowString.append(values[k]);
	    		}
	    		aLogger.debug("\t    Table row: "+rowString);
	    	}
	    		
	    	aLogger.debug("<<<%%% ----- Collector EXIT information ENDS ----- %%%>>>");

	   }	
    }		
}
