/*
 * Checked exception carrying a message and an integer severity, which callers test through four
 * predicates that each compare it with one fixed level from 1 to 4.
 */
package com.ibm.blowfish;

/**
* <b>DCBAconvertionException</b><br>
*
* A convertion exception. Thrown when a data conversion is not possible
*/

public class DCBAconvertionException extends Exception {
    private final int FATAL = 4;
    private final int ERROR = 3;
    private final int WARN  = 2;
    private final int WRONG = 1;
    private int severity ;

    /**
     * Severity 0 matches no level, so every predicate returns false.
     */
    public DCBAconvertionException(String message) {
      super(message);
      severity = 0;
    }

    /**
     * Any int is stored unchecked; values outside 1 to 4 also make all predicates false.
     */
    public DCBAconvertionException(String message,int sev) {
    	super(message);
      	severity = sev;
    }
    
    public boolean isFatal() {
    	if ( severity == FATAL ) return true;
    	return false;
    }
    
    public boolean isError() {
    	if ( severity == ERROR ) return true;
    	return false;
    }
    
    public boolean isWarn() {
    	if ( severity == WARN ) return true;
    	return false;
    }
    
    public boolean isWrong() {
    	if ( severity == WRONG ) return true;
    	return false;
    }
}
