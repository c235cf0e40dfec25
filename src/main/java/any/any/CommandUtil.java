package any.any;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * The Command class tries to make the execution of shell command easier.<br>
 * That includes dealing with most exceptions and additional error handling.<br>
 * 
 */
public class CommandUtil {
    private static Logger log=Logger.getLogger(CommandUtil.class);
    private static final String BIN_SH="/bin/sh";
    private static final String IMMEDIATE_MODE="-c";
    /**
     * Read once at class load. Later changes to the property are not seen.
     */
    private static final String DEFAULT_ENCODING=System.getProperty("file.encoding");
    protected static final String M_EXEC="exec(String cmd) - ";
    protected static final String MSG_EMPTY_CMD="Empty command";
    
    /**
     * Executes a shell command and returns an Iterator of its contents line-by-line.<br>
     * Note: this is currently providing the result as soon as all the output has been gathered, not a live feed.
     *
     * @param aCommand A string that represents the command to be executed.
     * @return result Iterator over the output of the command
     */
    public static Iterator execShellCommand(String aCommand) throws ExecutionException {
        try {
            // The whole command is passed as one argument to the shell, so quoting, pipes and
            // redirection work here, unlike the tokenized path.
            return exec(new String[]{BIN_SH,IMMEDIATE_MODE,aCommand});
        } catch (IOException e) {
            throw new ExecutionException("An error occurred running the command: "+BIN_SH+" "+IMMEDIATE_MODE+" "+aCommand,e);
        }    
    }
    
    /**
     * This code executes the script that is responsible for collecting various informations.
     *
     * @param aScriptName Name of the script, relative to the script command path of the collector
     * @return result Iterator over the output of the command
     */
    public static Iterator execScript(String aScriptName) throws ExecutionException {
        try {
            // The script path is joined directly to the name, so it must end with a separator. The
            // result is then split on whitespace.
            return exec(CollectorContext.getInstance().getScriptCommandPath()+aScriptName);
        } catch (IOException e) {
            throw new ExecutionException("An error occurred running the command: "+aScriptName,e);
        }
    }
    
    /**
     * Executes the specified string command in a separate process.
     *
     * @param cmd A string that represents the command to be executed.
     * @return result Iterator over the output of the command
     */
    private static Iterator exec(String cmd) throws IOException {
        // Only a zero-length string is rejected here.
        if(cmd.length() == 0) {
            throw new IllegalArgumentException(M_EXEC + MSG_EMPTY_CMD);
        }
        // Splits on whitespace only, with no quoting. For example, "df -k /tmp" becomes {"df",
        // "-k", "/tmp"}, and a path containing a space is split into two arguments.
        StringTokenizer st = new StringTokenizer(cmd);
        String[] cmdarray = new String[st.countTokens()];
        for (int i = 0; st.hasMoreTokens();  i++) {
            cmdarray[i] = st.nextToken();
        }
        return exec(cmdarray);
    }
    
    /**
     * Executes the specified command and arguments in a separate process.
     *
     * @param cmdarray Array containing the command to call and its arguments.
     * @return result Iterator over the output of the command
     */
    private static Iterator exec(String [] cmdarray) throws IOException {
        return exec(cmdarray, null, null);
    }

    /**
     * Executes the specified command and arguments in a separate process with
     * the specified environment.
     *
     * @param cmdarray Array containing the command to call and its arguments.
     * @param envp Array of strings, each element of which has environment
     * variable settings in format <i>name</i> = <i>value</i> or <tt>null</tt>.
     * @param enc is the encoding used to read the output of the command.
     *            If it is null, default charset assumed.
     * @return result Iterator over the output of the command
     */
    private static Iterator exec(String[] cmdarray, String[] envp,String enc) throws IOException {
        Process process = null;
        BufferedReader in = null;
        String s = null;
        ArrayList list = new ArrayList();
        String text="";
        try {
            if (enc == null) {
                enc = DEFAULT_ENCODING;
            }

            // Used only for the debug log line.
            for (int j=0; j<cmdarray.length; j++) {
               text=text+cmdarray[j]+" ";
            }

            log.debug("The command to be executed: "+text);

            process = Runtime.getRuntime().exec(cmdarray, envp);
            final InputStream err = process.getErrorStream();
            // The exit status is never read, and error output is thrown away. A failing command
            // therefore returns whatever it wrote to stdout, which may be nothing.
            new Thread() { // drains the error stream, so that the command never blocks on it
                public void run() {
                    try {
                        while (err.read() != -1);
                    } catch (IOException e) {
                        // the stream was closed when the command ended
                    }
                }
            }.start();
            in = new BufferedReader(new InputStreamReader(process.getInputStream(), enc));
            // All output is gathered before returning, so memory grows with output size.
            while((s = in.readLine()) != null) {
                list.add(s);
            }
            return list.iterator();
        } finally {
            if (in != null)in.close();
            if (process != null) process.destroy();
        }
    }
    
    private static Iterator exec(String [] cmdarray, String enc) throws IOException {
        return exec(cmdarray, null, enc);
    }    
}
