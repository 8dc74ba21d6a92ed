/*
 * Checked exception holding an optional message and cause. getCause reads the cause from its own
 * final field.
 */
package com.blogspot.dordenix.undergroundfree.exception;

public final class FinishedException extends Exception
{

	private static final long serialVersionUID = 5426946166277557255L;

	/**
	 * Holds the cause passed to the message-and-cause constructor. Otherwise it holds null.
	 */
	private final Throwable throwable;

    public FinishedException() {
        super();
        throwable = null;
    }
 
    public FinishedException(final String message) {
        super(message);
        throwable = null;
    }
 
    public FinishedException(final String message, final Throwable cause) {
        super(message, cause);
        throwable = cause;
    }
 
    public Throwable getCause() {
        return throwable;
    }
}
