package linux.any;

import any.any.CollectorContext;
import any.any.CollectorUtil;
import any.any.ErrorUtil;
import any.any.ExecutionException;
import any.any.FileUtil;
import any.any.Host;
import any.any.LoggerUtil;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;
import com.ibm.jacx.local.AbstractLocalCollector;

import java.io.File;
import java.sql.Types;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This extended-linux example collector reports the umask commands found in
 * the files listed in the UMASK_FILES parameter.
 *
 * Return the value of umask and the line at which the command appears
 * In order to trap all the occurrences of the umask command the file in
 * the UMASK_FILES parameter must be called in the order in which they
 * are run by the account that executes the collector. This means that,
 * if bash does not read some of the local .bash files then the list of files
 * must exclude them.
 * The files listed in the UMASK_FILES parameter should be the ones that are
 * called by the logged in user in the order of execution
 *
 * The parameter contains file paths; the vector should have items:
 * item #1 = filename
 * item #2 = filename
 * ...
 * item #n = filename
 *
 * DON'T forget to configure the UMASK_FILES parameter
 */
public class UmaskExtV1 extends AbstractLocalCollector
{
    /***************************************************************************
     * BEGIN COLLECTOR PROGRAMMABLE CONSTANTS
     */

    /**
     * Set this int to the currently published version number.
     */
    private static final int RELEASE = 10;

    /**
     * Describes the purpose of the collector.
     */
    private static final String DESCRIPTION = "Description: Collects umask values.";

    /**
     * Set the compatible OS strings for the collector(s).
     */
    private static final String[] COMPATIBLE_OS = {"Linux"};

    /**
     * END COLLECTOR PROGRAMMABLE CONSTANTS
     * ***************************************************************************
     */

    /**
     * BEGIN OVERRIDDEN INTERFACE METHODS
     */

    /**
     * Get the compatible platforms where this collector can be run
     * Don't change this method...
     * @return String[]
     */
    public String[] getCompatibleOS()
    {
        // Entries must equal names in AbstractCollector's OS map exactly, because getOsName()
        // compares against them.
        return COMPATIBLE_OS;
    }//getCompatibleOS

    /**
     * Get the revision number of the current class
     * Don't change this method...
     * @return int
     */
    public int getReleaseNumber()
    {
        // Overridden because this class's RELEASE hides the inherited field rather than replacing
        // it.
        return RELEASE;
    }

    /**
     * Get the description of the current class
     * Don't change this method...
     * @return String
     */
    public String getDescription()
    {
        return DESCRIPTION;
    }

    /**
     * Gets the parameter names that this collector knows how to process.
     * Don't change this method...
     *
     * @return Vector a vector of the parameter names
     */
    public Vector getParameters()
    {
        // A fresh Vector each call. The single name is the one executeV2Internal() reads with
        // getParameterValues().
        return new Vector(Arrays.asList(PARAMETERS));
    }

    /**
     * Returns an array with table definitions, this array is read on construction
     * and not on execution to allow other code to read the definition without
     * needing to invoke the collector.
     */
    private static final String[] TABLENAME =
        {
        "LINUX_UMASK_EXT_V1"
    };
    /**
     * Now the fields. Each row in this array describes the columns of one table.
     *********** TABLE TEMPLATE ***************** */
    private static final CollectorV2.CollectorTable.Column[][] TABLE_DEFINITION =
        {
        {
            new CollectorV2.CollectorTable.Column("PATH", Types.VARCHAR, 256),
            new CollectorV2.CollectorTable.Column("UMASK", Types.VARCHAR, 4),
            new CollectorV2.CollectorTable.Column("LINE_NUMBER", Types.BIGINT, 0),
        }
    };

    /**
     * Array with the parameter names
     */
    private static final String[] PARAMETERS =
        {
        "UMASK_FILES"
    };

    /**
     * Matched case-insensitively at the start of a trimmed line.
     */
    private static final String UMASK = "umask";

    public static Logger log = Logger.getLogger(UmaskExtV1.class);

    /**
     * Gets the CollectorTable objects managed by this collector, or null if the collector does
     * not return tables. A collector that does not return tables can return
     * messages of type ERROR_LOG or TAB_DELIMITED.
     */
    public CollectorV2.CollectorTable[] getTables()
    {
        // TABLENAME and TABLE_DEFINITION pair up by index, and the first table becomes
        // messages[0]. Column order PATH, UMASK, LINE_NUMBER must match the array built in
        // createEntry().
        return CollectorUtil.createTables(TABLENAME, TABLE_DEFINITION);
    }

    /**
     * This is the main entry point into the collector.
     * First it initializes Log4j, if needed.
     * Then it initializes the context, a singleton that gives access to
     * the host information.
     * Then it logs the collector information, creates the Message(s) for the
     * tables, fills them and logs the result.
     * In case of error it returns an ERROR_LOG message instead, so that a
     * failing collector does not stop the other collectors.
     */
    public com.ibm.jac.Message[] executeV2()
    {
        // Fetched outside the try so the finally block can destroy it on every path, including a
        // failure in initLog4j().
        CollectorContext theContext = CollectorContext.getInstance();

        try
        {
            try
            {
                if (isNotInitialized)
                {
                    // Failures are wrapped below in ExecutionException, so they become an error
                    // message like any other.
                    initLog4j();
                }
            }
            catch (Exception e)
            {
                // Logger is not initialized yet
                throw new ExecutionException("Error in the initLog4j() method.", e);
            }

            // Must run before executeV2Internal(), which reads the host information from the
            // context.
            theContext.init(this);

            LoggerUtil.logCollectorEntryInformation(log, this);

            Message[] stats = CollectorUtil.createMessages(getTables());

            executeV2Internal(stats);

            LoggerUtil.logResultMessages(log, stats);

            log.info(M_EXECUTE_V2 + "successfull ending execution.");

            return stats;
        }
        catch (ExecutionException e)
        {
            // With a cause, the message holds the cause's class and both messages, e.g.
            // "executeV2() - java.io.IOException: <outer>, <cause>".
            if (e.getCause() != null)
            {
                log.debug(M_EXECUTE_V2 + "Handled exception:\n" + ErrorUtil.toText(e.getCause()));
                return new Message[]{errorMessage(M_EXECUTE_V2 + e.getCause().getClass().getName() + ": " + e.getMessage() + ", " + e.getCause().getMessage())};
            }
            else
            {
                log.debug(M_EXECUTE_V2 + "Handled exception:\n" + ErrorUtil.toText(e));
                return new Message[]{errorMessage(M_EXECUTE_V2 + e.getClass().getName() + ": " + e.getMessage())};
            }
        }
        catch (Exception e)
        {
            // Every other exception also becomes a single error message, so no Exception escapes
            // this method.
            log.debug(M_EXECUTE_V2 + "Unhandled exception:\n" + ErrorUtil.toText(e));
            return new Message[]{errorMessage(M_EXECUTE_V2 + e.getClass().getName() + ": " + e.getMessage())};
        }
        finally
        {
            theContext.destroy();
        }
    }

    /**
     * This is the real method implementing the functionality.
     * First it gets the host information, it relies on host.isLinux()
     * Then it gets the parameter values, which are already Strings.
     */
    public void executeV2Internal(Message[] messages)
        throws ExecutionException
    {
        CollectorContext theContext = CollectorContext.getInstance();

        Host theHost = theContext.getHostInfo();

        // Each value is taken as one file path.
        Vector umaskFiles = getParameterValues(PARAMETERS[0]);

        // On a non-Linux host no rows are added, and the empty messages are still returned. Files
        // are scanned in parameter order and rows are appended in that order, so the last row is
        // the effective umask only if that order matches the shell's.
        if (theHost.isLinux())
        {
            executeForLinux(messages, umaskFiles);
        }
    }

    /**
     * linux OS implementation
     * Parses all the UMASK_FILES, reading and searching for the umask
     */
    private void executeForLinux(Message[] messages, Vector umaskFiles)
        throws ExecutionException
    {
        // getting the umasks

        for (int i = 0; i < umaskFiles.size(); i++)
        {
            // gets the next file path and read it, validation included
            gatherUmasks(messages[0], umaskFiles.get(i).toString());
        }
    }

    /**
     * linux OS implementation
     * This is the method that implements the search for umasks in a given file
     * First it tries to build a reference to the file and it check that exists
     * Then, if the file exists, try to get information from it
     * Iterates through all the lines and adds an entry for every occurrence of
     * the umask command, together with the line where it occurs
     * In that case it has supposed that the umask is one single string with no spaces
     */
    private void gatherUmasks(Message message, String aFilePath)
        throws ExecutionException
    {
        // Holds the last umask found and is used only for the summary log after the loop.
        String theFoundUmask = null;

        File theFile = new File(aFilePath);

        // A missing file is only logged. It adds no row and is not an error.
        if (theFile.exists())
        {
            log.debug("File " + aFilePath + " was found");
            Iterator theIterator = FileUtil.readFile(aFilePath);

            // A 1-based count of the lines FileUtil.readFile returns. Each row stores the count of
            // its matching line.
            int lineNumber = 0;

            while (theIterator.hasNext())
            {
                String theLine = (String) theIterator.next();

                lineNumber++;

                // Leading blanks are removed so indented commands match. A line like "# umask 022"
                // still starts with '#' and does not match.
                theLine = theLine.trim();

                // A line counts only if it begins with umask, in any case, even when more letters
                // follow directly. A umask placed after another command on the same line is not
                // found.
                if (theLine.toLowerCase().startsWith(UMASK))
                {
                    String theUmask = null;

                    log.debug("Line with umask: " + theLine);

                    // Example: "umask 027   # tighter" gives "027   # tighter" here, then "027"
                    // once the tail comment is cut. A bare "umask" line yields an empty value,
                    // which is still recorded.
                    theUmask = theLine.substring(UMASK.length()).trim();

                    // this is for taking out the "tail" comments of the umask line

                    int theHashIndex = theUmask.indexOf('#');

                    if (theHashIndex != -1)
                    {
                        theUmask = theUmask.substring(0, theHashIndex).trim();
                    }

                    theFoundUmask = theUmask;
                    log.debug("umask was found in the file " + aFilePath + ": " + theUmask + " line: " + lineNumber);
                    // Every match gives its own row, so a file that sets umask twice yields two
                    // rows.
                    createEntry(message, aFilePath, theFoundUmask, lineNumber);
                }
            }

            if (theFoundUmask == null)
            {
                log.debug("umask could not be found in the file " + aFilePath);
            }
            else
            {
                log.debug("the last umask in the file " + aFilePath + ": " + theFoundUmask + " line: " + lineNumber);
            }
        }
        else
        {
            log.debug("File " + aFilePath + " could not be found");
        }
    }

    /**
     * This is for creating the entry in the table Message
     * The method receives the file path from which it reads
     * The lineNumber from where the umask has been found
     * and the umask itself
     * Then it creates an element according the definition of the columns
     * and adds it to the data vectors
     */
    private void createEntry(Message message, String aFilePath, String anUmask, int lineNumber)
    {
        // Values follow the column order PATH, UMASK, LINE_NUMBER, with the line number boxed as
        // Integer for the BIGINT column.
        message.getDataVector().add(new Object[]{
            aFilePath, anUmask, Integer.valueOf(lineNumber)
        });
    }

    public Vector getParametersValues()
    {
        // Returns the parameter names, the same content as getParameters().
        return new Vector(Arrays.asList(PARAMETERS));
    }
}
