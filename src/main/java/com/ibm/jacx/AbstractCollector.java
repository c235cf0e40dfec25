package com.ibm.jacx;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.JACException;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Base class for collectors: sets up Log4J from the collector's config
 * directory and checks the operating system against the compatible ones.
 */
public abstract class AbstractCollector extends CollectorV2
{
    /** BEGIN COMMON STRING DEFINITIONS   */
    /** LOG FILE NAME. */
    protected static final String LOG_FILE_NAME = "Log4j.properties";

    private static final String MSG_LOG4J_INIT_SUCCESS = "Log4J has been successfully initialized.";

    private static final String MSG_INCOMPATIBLE_OS = "Incompatible OS: ";

    protected static final String M_EXECUTE_V2 = "executeV2() - ";

    protected static final String MSG_START_EXEC = "starting execution";

    protected static final String MSG_EXECUTION_ERROR = "Execution of collector instance has failed: ";

    protected int RELEASE = 1;

    /**
     * Maps os.name values to the names getOsName() returns. Any os.name not listed here looks up
     * as null.
     */
    private static final HashMap OS = new HashMap();

    protected static final String USR_DIR  = "user.dir";

    /**
     * Read once at class load, so a later change to user.dir does not move the config directory.
     */
    protected static final String SYSTEM_USR_DIR  = System.getProperty(USR_DIR);

    protected static final String OS_NAME  = "os.name";

    protected static final String HOST_NAME = "host.name";

    protected static final String DIR_CONFIG  = "config";

    protected static final String DIR_SCRIPTS  = "scripts";

    protected static final String FILE_SEPARATOR  = "file.separator";

    protected static final String SYSTEM_FILE_SEPARATOR  = System.getProperty(FILE_SEPARATOR);

    protected static final String ASTERISK  = "*";

    protected static final String DOT  = ".";

    protected static final String EMPTY  = "";

    protected static final String HASH  = "#";

    protected static final String SLASH  = "/";

    protected static final String COLON  = ":";

    protected static final String SEMICOLON  = ";";

    protected static final String UNDERSCORE  = "_";

    protected static final String COMMA  = ",";

    protected static final String BACKSLASH  = "\\";

    protected static final String RIGHT_PARENTHESIS  = ")";

    protected static final String IP_ADDRESS  = "IP_ADDRESS";

    protected static final String NEW_LINE  = "\n";

    protected static final String PIPE  = "|";

    protected static final String QUIT  = "quit";

    protected static final String TRUE = "true";

    protected static final String FALSE = "false";

    protected static final String NOT_NULL = "not null";

    protected static final String OS_SOLARIS  = "SunOS";

    protected static final String OS_AIX  = "AIX";

    protected static final String OS_LINUX  = "Linux";

    protected static final String OS_WINNT  = "Windows NT";

    protected static final String OS_W2K  = "Windows 2000";

    protected static final String OS_WINXP  = "Windows XP";

    private static Logger log;
    /** END COMMON STRING DEFINITIONS   */

    protected String configDir;

    /**
     * start() sets this to true, and executeV2() checks it before calling initLog4j().
     */
    protected boolean isNotInitialized = true;

    static
    {
        // maps the "os.name" property to the supported OS names
        OS.put(OS_SOLARIS, OS_SOLARIS);
        OS.put(OS_AIX, OS_AIX);
        OS.put(OS_LINUX, OS_LINUX);
        OS.put(OS_W2K, OS_W2K);
        OS.put(OS_WINNT, OS_WINNT);
        OS.put(OS_WINXP, OS_WINXP);
    }//static


    /**
     * Marks the collector as not yet initialized, so the Log4J environment
     * is set up again on the next execution.
     *
     * @throws JACException declared by <code>CollectorV2.start()</code>.
     *
     * @see com.ibm.jac.CollectorV2#start
     */
    public void start()
        throws JACException
    {
        // Makes initLog4j() run again on the next execution, so Log4J is reconfigured from the
        // properties file.
        isNotInitialized = true;

    }//start


    /**
     * Begin initialization by locating, parsing, and initializing the log4j
     * properties file.  When you derive from <code>AbstractCollector</code>,
     * you should make sure you call this method so logging is turned on for
     * your collector.
     * <p>
     * 1) Locate the file 'Log4j.properties' in the <code>config/</code>
     * directory of the collector.
     * <p>
     * 2) Set the host name property and configure Log4J from the file.
     * <p>
     * 3) set Collector debug trace ON, if necessary.
     * <p>
     * 4) initialize the static Log4j <code>log</code> variable.
     */
    protected void initLog4j()
    {
        //determine the config directory.
        configDir = SYSTEM_FILE_SEPARATOR
            + DIR_SCRIPTS
            + SYSTEM_FILE_SEPARATOR
            + getClass().getName()
            + SYSTEM_FILE_SEPARATOR
            + DIR_CONFIG
            + SYSTEM_FILE_SEPARATOR;

        // Example: for class linux.any.UmaskExtV1 with user.dir /opt/c on Linux, this is
        // /opt/c/scripts/linux.any.UmaskExtV1/config/Log4j.properties.
        String propFile = (SYSTEM_USR_DIR  + configDir + LOG_FILE_NAME);

        File propertiesFile = new File(propFile);

        // Without the file nothing below runs: Log4J is left unconfigured and log is not assigned.
        if (propertiesFile.exists())
        {
            try
            {
                // host.name must be set before configure(), because Log4J substitutes ${host.name}
                // from the system properties while it parses the file.
                setLog4jEnv();

                // Configure Log4J.
                PropertyConfigurator.configure(propFile);
            }
            catch (Throwable t)
            {
                // Failures are only printed and the debug switch and logger setup below still run.
                // If setLog4jEnv() throws, configure() is skipped.
                t.printStackTrace();
            }

            // Turned on by -Dcollector.debug=true in any case. When the property is absent it
            // counts as false.
            if ( TRUE.equalsIgnoreCase(System.getProperty("collector.debug", FALSE)) )
            {
                // Get the Log4J root logger.
                Logger rootLogger = Logger.getRootLogger();

                rootLogger.setLevel(Level.DEBUG);

                // Only loggers that exist now are changed. Loggers created later with no level of
                // their own inherit DEBUG from the root.
                Enumeration e = LogManager.getCurrentLoggers();

                // Set debug on all loggers.
                if (e != null)
                {
                    while (e.hasMoreElements())
                    {
                        Logger l = (Logger) e.nextElement();
                        l.setLevel(Level.DEBUG);
                    }
                }
            }

            log = Logger.getLogger(AbstractCollector.class);

            if (log.isDebugEnabled())
            {
                log.debug( MSG_LOG4J_INIT_SUCCESS );
            }
        }// if
    }

    private void setLog4jEnv()
        throws UnknownHostException
    {
        // Throws UnknownHostException when the local name cannot be resolved. initLog4j() catches
        // it and then skips configuration.
        InetAddress addr = InetAddress.getLocalHost();

        String hostname = addr.getHostName();

        int idx = -1;

        // Keeps the part before the first dot, e.g. "alpha.beta.gamma" becomes "alpha". A name
        // without a dot is kept whole.
        if ( (idx = hostname.indexOf(DOT)) > -1 )
        {
            // sets hostname to be a simple host name without forwarding domain names.
            hostname = hostname.substring(0, idx);
        }
        System.setProperty(HOST_NAME, hostname);
    }//setLog4jEnv

    /**
     * Returns the formatted OS name, ignoring any version.of the operating system.
     *
     * @throws IOException if the OS is incompatible.
     * @return the OS name.
     */
    protected String getOsName()
        throws IOException
    {
        boolean isIncompatible = true;

        // os is null when os.name is not in the OS map. No compatible entry then equals it, so the
        // IOException below carries "null".
        String os = (String) OS.get( System.getProperty(OS_NAME) );

        String[] compatible = getCompatibleOS();

        for (int i = 0; i < compatible.length; i++)
        {
            // Exact, case-sensitive match against the subclass's getCompatibleOS() entries.
            if ( compatible[i].equals(os) )
            {
                isIncompatible = false;
                break;
            }
        }

        if (isIncompatible)
        {
            throw new IOException(MSG_INCOMPATIBLE_OS+os);
        }
        return os;
    }//getOsName


    /**
     * Returns a <code>int</code> that identifies the release of the collector
     * instance.
     *
     * @return the revision number of the collector.
     */
    public int getReleaseNumber()
    {
        // A subclass that declares its own RELEASE must also override this method, because its
        // field hides this one instead of replacing it.
        return RELEASE;
    }
    //getReleaseNumber


    /**
     * Overrides <code>getParameters()</code> so it returns an empty vector,
     * so subclasses can say:
     * <p>
     * <code>public Vector getParameters() { return super.getParameters(); }</code>.
     *
     * @return empty vector
     */
    public Vector getParameters()
    {
        // A new empty Vector on each call, so a caller may modify it.
        return new Vector();
    }//getParameters
}//class
