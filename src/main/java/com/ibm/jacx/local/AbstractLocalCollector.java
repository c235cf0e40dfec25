package com.ibm.jacx.local;

import com.ibm.jacx.AbstractCollector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Base class for collectors that read local files, run local commands
 * and search local directories.
 */
public abstract class AbstractLocalCollector extends AbstractCollector
{
    private static Logger log = Logger.getLogger(AbstractLocalCollector.class);

    /** PRIVATE STRING DEFINITIONS */
    private static final String M_FIND = "find(String absolutePath,FileFilter fileFilter,List files) - ";

    private static final String MSG_OMIT_RECURSION = "omitting recursion for ";

    /**
     * Read once at class load. exec() uses it when no encoding is given.
     */
    private static final String DEFAULT_ENCODING = System.getProperty("file.encoding");

    /** PROTECTED STRING DEFINITIONS */
    protected static final String M_READ = "read(String fileName,boolean ignoreComments) - ";

    protected static final String M_EXEC = "exec(String cmd) - ";

    protected static final String MSG_READ_FILE_ERROR = "Error reading file ";

    protected static final String MSG_EMPTY_CMD = "Empty command";

    protected static final String MSG_CLOSE_FILE_ERROR = "Error closing file ";

    protected static final String MSG_FILE_NOT_READABLE = " does not exists or is not readable.";

    /** CONFIGURATION FILES PARAMETER */
    protected static final String UMASK_FILES_PARAMETER = "UMASK_FILES";

    /**
     * Reads all lines of a file, optionally skipping lines starting with '#'.
     *
     * @throws IOException if the file does not exist, is not readable or cannot be read
     * @return Iterator over the lines
     */
    protected Iterator readFile(String fileName, boolean ignoreComments)
        throws IOException
    {
        // The whole file is read into memory before the iterator is returned, so the file is
        // already closed while the caller iterates. FileReader decodes with the platform encoding.
        File file = new File(fileName);

        if ( file.exists() && file.canRead() )
        {
            BufferedReader in = null;
            String s = null;
            ArrayList list = new ArrayList();
            try
            {
                in = new BufferedReader( new FileReader(fileName) );
                while ( (s = in.readLine()) != null )
                {
                    // Only a '#' in the first column marks a comment, so indented comment lines
                    // are kept.
                    if (ignoreComments && s.startsWith(HASH))
                    {
                        continue;
                    }
                    list.add(s);
                }
                return list.iterator();
            }
            finally
            {
                try
                {
                    // Errors while closing are only logged at debug level. They never replace the
                    // result or an exception from reading.
                    in.close();
                }
                catch (Throwable e)
                {
                    if (log.isDebugEnabled())
                    {
                        log.debug( M_READ+MSG_CLOSE_FILE_ERROR+e );
                    }
                }
            }
        }//if
        else
        {
            throw new IOException( M_READ+MSG_READ_FILE_ERROR+fileName+MSG_FILE_NOT_READABLE );
        }
    }//readFile


    /**
     * Runs a command given as one string, split at whitespace.
     *
     * @throws IOException if the command cannot be run or its output read
     * @return Iterator over the output lines
     */
    protected Iterator exec(String cmd)
        throws IOException
    {
        // Only a zero-length string is rejected here.
        if ( cmd.length() == 0 )
        {
            throw new IllegalArgumentException( M_EXEC+MSG_EMPTY_CMD );
        }

        // Splits at spaces, tabs and line breaks with no quoting, e.g. "ls -l /tmp" becomes {"ls",
        // "-l", "/tmp"}. Pass an argument that contains spaces through exec(String[]) instead.
        StringTokenizer st = new StringTokenizer( cmd );
        String[] cmdarray = new String[ st.countTokens() ];

        for (int count = 0; st.hasMoreTokens(); count++)
        {
            cmdarray[count] = st.nextToken();
        }

        return exec(cmdarray);
    }//exec


    /**
     * Runs a command with the default environment and encoding.
     *
     * @throws IOException if the command cannot be run or its output read
     * @return Iterator over the output lines
     */
    protected Iterator exec(String[] cmdarray)
        throws IOException
    {
        return exec(cmdarray, null, null);
    }//exec


    /**
     * Runs a command with the given environment and reads its standard output
     * with the given encoding (the platform encoding if null).
     *
     * @throws IOException if the command cannot be run or its output read
     * @return Iterator over the output lines
     */
    protected Iterator exec(String[] cmdarray, String[] envp, String enc)
        throws IOException
    {
        Process process = null;
        BufferedReader in  = null;

        String s = null;
        ArrayList list = new ArrayList();

        try
        {
            if (enc == null)
            {
                enc = DEFAULT_ENCODING;
            }

            // A null envp makes the child inherit this process's environment.
            process = Runtime.getRuntime().
                exec(cmdarray, envp);

            // drain the error stream, so that the command never blocks on it
            final InputStream err = process.getErrorStream();
            // The thread is not joined. It ends at end of stream or when the stream is closed by
            // destroy().
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        while ( err.read() != -1 );
                    }
                    catch (IOException e)
                    {
                        // the stream was closed when the command ended
                    }
                }
            }.start();

            in = new BufferedReader(
                new InputStreamReader( process.getInputStream(), enc ) );

            // An unsupported enc fails when the reader is built, after the process has started,
            // and the finally block still destroys the process. Reading ends when the child closes
            // its standard output.
            while ( (s = in.readLine()) != null )
            {
                list.add(s);
            }
            return list.iterator();
        }
        finally
        {
            if (in != null)
            {
                in.close();
            }
            if (process != null)
            {
                // Runs on every exit path, so a child still running when reading fails is killed.
                // The exit status is never read.
                process.destroy();
            }
        }
    }//exec


    /**
     * Runs a command with the default environment and the given encoding.
     *
     * @throws IOException if the command cannot be run or its output read
     * @return Iterator over the output lines
     */
    protected Iterator exec(String[] cmdarray, String enc)
        throws IOException
    {
        return exec(cmdarray, null, enc);
    }//exec


    /**
     * Return a list of all files in a directory which match a prefix
     * filter.
     *
     * @param absolutePath absolute path of directory to begin the search.
     * @param prefixFilter string filter to match against all files in the directory.
     *
     * @return List (File objects)
     */
    protected List find(String absolutePath, String prefixFilter)
    {
        if (prefixFilter == null)
        {
            // An empty prefix matches every name, so a null prefix finds all files below the
            // directory.
            prefixFilter = EMPTY;
        }

        class PrefixFilter implements FileFilter
        {
            private String prefix;

            PrefixFilter(String prefix)
            {
                this.prefix = prefix;
            }

            public boolean accept(File pathname)
            {
                // Directories are always accepted so the search descends whatever the prefix. The
                // prefix is tested against file names only, at every depth.
                return ( pathname.isDirectory() ||
                         pathname.getName().startsWith(prefix) );
            }
        }
        return find( absolutePath,
                     new PrefixFilter(prefixFilter),
                     new ArrayList() );
    }//find


    /**
     * Return a list of all files in a directory which matches
     * the specified file filter.
     *
     * @param absolutePath absolute path of directory to begin the search.
     * @param fileFilter specified file filter.
     * @param files The list of each file that is accepted by the File filter.
     */
    private List find(String absolutePath,
                      FileFilter fileFilter,
                      List files)
    {
        try
        {
            File[] entries = (new File(absolutePath)).listFiles(fileFilter);

            if (entries == null)
            {
                // not a directory or not readable
                return files;
            }

            List list = Arrays.asList( entries );

            ListIterator  iterator = list.listIterator();

            while ( iterator.hasNext() )
            {
                File file = (File) iterator.next();

                if ( file.isDirectory() )
                {
                    // The same list is passed down and filled in place, so results come depth
                    // first in listing order.
                    files = find( file.getAbsolutePath(), fileFilter, files );
                }
                else
                {
                    // Only files end up in the list. Directories are never added.
                    files.add(file);
                }
            }//while
        }
        catch (SecurityException se)
        {
            // A SecurityException ends the walk of this directory only. Files collected so far are
            // kept and returned.
            if (log.isDebugEnabled())
            {
                log.debug( M_FIND+MSG_OMIT_RECURSION+absolutePath );
            }
            log.warn(se);
        }
        return files;
    }//find
}//class
