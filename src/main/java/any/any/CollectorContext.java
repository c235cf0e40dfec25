package any.any;

import com.ibm.jac.CollectorV2;

import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This class is the cornerstone of the collector.
 * Its main purpose is to act as a central "sink" for once discovered information for a specific Thread.<br>
 * As the collectors themselves are not allowed to have class variables because that could lead to unpredicatable consequences in
 * an application server environment, the information is stored in a ThreadLocal variable. Nevertheless the class uses the Singleton
 * pattern to make sure the information discovery is done once and only once.<br>
 * Currently the collector, the script path and the host information are stored.
 */
public class CollectorContext {
    private static Logger log=Logger.getLogger(CollectorContext.class);
    /**
     * The script where the informations about the host are gathered
     */
    private static final String HOST_INFO_SCRIPT="host_info.sh";
    
    /**
     * Singleton instances
     */
    private static ThreadLocal contexts=new ThreadLocal();

    
    private CollectorV2 collector;
    private String scriptCommandPath; // e.g scripts/com.ibm.itcam.wrm.CollectorWRM/
    private Host host;
    
    /**
     * Get static instance
     *
     * @return The instance for this thread if already available or a unititialized new instance.
     */
    public static CollectorContext getInstance() {
        CollectorContext theContext=(CollectorContext)contexts.get();
        if (theContext==null) { // we don't have anything create and store for future use
            theContext=new CollectorContext();
            contexts.set(theContext);
        }
        return theContext;
    }
    
    /**
     * This method should be called at the beginning of the collector
     */
    public void init(CollectorV2 collector) {
        this.collector=collector;
        this.scriptCommandPath="scripts/"+getCollectorName()
                +"/";
    }
    
    /**
     * This method should be called at the end of the collector
     */
    public void destroy() {
        contexts.set(null);
    }
    
    public CollectorV2 getCollector() {
        return collector;
    }
    
    /**
     * Method yielding the collector name
     *
     * @return The collector name used for scripts
     */
    public String getCollectorName() {
        return collector.getClass().getName();
    }

    /**
     * Returns the script command path as referred by collector data set
     */
    public String getScriptCommandPath() {
        return scriptCommandPath;
    }
    
    public Host getHostInfo() throws ExecutionException {
        if (host!=null) { // Already done 
            return host;   
        } else {
            String theOSName=null;
            String theOSVersion=null;
            String theHostName=null;
            String theLine=null;
            Iterator theOutputIterator=CommandUtil.execScript(HOST_INFO_SCRIPT);
            while (theOutputIterator.hasNext()) {
                theLine=(String)theOutputIterator.next();
                log.debug("executeV2() - "+theLine);
                theLine=theLine.toLowerCase();
                if (theLine.startsWith("hostname")) {
                    theHostName=theLine.substring(theLine.indexOf("=")+1).trim();
                } else
                if (theLine.startsWith("os version")) {
                    theOSVersion=theLine.substring(theLine.indexOf("=")+1).trim();
                } else
                if (theLine.startsWith("os")) {
                    theOSName=theLine.substring(theLine.indexOf("=")+1).trim();
                }
            }  
            return (host=new Host(theHostName,theOSName,theOSVersion));
        }    
    }
}
