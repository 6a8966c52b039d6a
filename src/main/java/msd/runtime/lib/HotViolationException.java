package msd.runtime.lib;

/**
 * This exception is thrown when a hot violation occurres
 */
public class HotViolationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	 public HotViolationException(){
		super();
		System.err.println("HotViolationException. Program aborts.");
		// Constructing this exception ends the JVM with status 1, so no handler or finally block
		// ever sees it thrown.
		System.exit(1);
	}
}
