/*
 * Checked exception with an optional message and an optional wrapped Exception; the cause lives in
 * its own field, which getCause returns.
 */
package any.any;

public class ExecutionException extends Exception {

	private Exception cause=null;
	
	public ExecutionException() {
		this(null,null);
	}
	
	public ExecutionException(String s) {
		this(s,null);
	}
	
	public ExecutionException(Exception cause) {
		this(null,cause);
	}
	
	public ExecutionException(String s,Exception cause) {
		super(s);
		this.cause=cause;
	}
	
	public void setCause(Exception cause) {
		this.cause=cause;
	}
	
	public Throwable getCause() {
		return this.cause;
	}
	
}
