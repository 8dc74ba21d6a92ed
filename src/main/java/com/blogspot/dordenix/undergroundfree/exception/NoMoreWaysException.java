/*
 * Checked exception with an optional message and cause. The cause is returned by getCause from a
 * final field.
 */
package com.blogspot.dordenix.undergroundfree.exception;

public final class NoMoreWaysException extends Exception
{

	private static final long serialVersionUID = 7680599787754126215L;

	/**
	 * Only the two-argument constructor fills this field. The no-argument and message-only forms
	 * leave getCause returning null.
	 */
	private final Throwable throwable;

    public NoMoreWaysException() {
        super();
        throwable = null;
    }
 
    public NoMoreWaysException(final String message) {
        super(message);
        throwable = null;
    }
 
    public NoMoreWaysException(final String message, final Throwable cause) {
        super(message, cause);
        throwable = cause;
    }
 
    public Throwable getCause() {
        return throwable;
    }
}
