package any.any;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

/**
 * This class is there to convert a Trowable into a text that should not lose any informations
 */
public class ErrorUtil {
    
    /**
     * This method does the conversion from Trowable to a text
     *
     * @param e The thrown thowable
     * @return result The thowable converted to a String
     */
    public static String toText(Throwable e) {
        CharArrayWriter theCharStream=new CharArrayWriter();
        e.printStackTrace(new PrintWriter(theCharStream));
        return theCharStream.toString();
    }
}
