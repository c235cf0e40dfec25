/*
 * Reads a whole text file into memory and returns an iterator over its lines. A missing or
 * unreadable file yields an empty iterator, and read failures are wrapped in ExecutionException.
 */
package any.any;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class FileUtil {
	
	protected static final String M_READ="read(String fileName,boolean ignoreComments) - ";
	protected static final String M_EXEC="exec(String cmd) - ";
	protected static final String MSG_READ_FILE_ERROR="Error reading file ";
	protected static final String MSG_EMPTY_CMD="Empty command";
	protected static final String MSG_CLOSE_FILE_ERROR="Error closing file ";
	protected static final String MSG_FILE_NOT_READABLE=" does not exists or is not readable.";

	private static Logger log=Logger.getLogger(FileUtil.class);

	/**
	 * Reads a file and returns an Iterator of its contents line-by-line
	 *
	 * @param filePath Name of the file to be read (full path)
	 * @return result Iterator over the contents of the file
	 */
	public static Iterator readFile(String filePath) throws ExecutionException {
		try {
			File file=new File(filePath);
			if (!file.exists()||!file.canRead()) {
				// A missing or unreadable file is not treated as an error: callers get an empty
				// iterator rather than an exception.
				return Collections.EMPTY_LIST.iterator();
			} else { 
				BufferedReader in = null;
				String s = null;
				// All lines are buffered before returning, so the reader can be closed in the
				// finally block before the caller starts iterating.
				ArrayList list = new ArrayList();
				try {
					in = new BufferedReader(new FileReader(filePath));
			            while((s = in.readLine()) != null) {
			                list.add(s);
			            }
			            return list.iterator();
				} finally {
					// Close failures are only logged at debug level, so they never replace the
					// returned iterator or an IOException already in flight.
					try {
						in.close();
					} catch (Throwable t) {
						if (log.isDebugEnabled()) {
		                		log.debug(M_READ+MSG_CLOSE_FILE_ERROR+t);
					}
			            }
				}
			}
		} catch (IOException e) {
			throw new ExecutionException("Error reading "+filePath+" file",e);
		}	
	}
}
