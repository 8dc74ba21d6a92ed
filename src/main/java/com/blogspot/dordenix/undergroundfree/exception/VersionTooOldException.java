/*
 * Checked exception thrown by Tag.fromValue when a tag string matches no constant. getCause
 * returns the cause held in a final field.
 */
package com.blogspot.dordenix.undergroundfree.exception;

public final class VersionTooOldException extends Exception
{

	private static final long serialVersionUID = -3715538644534082004L;

	/**
	 * Non-null only when the exception is built with both a message and a cause.
	 */
	private final Throwable throwable;

    public VersionTooOldException() {
        super();
        throwable = null;
    }
 
    public VersionTooOldException(final String message) {
        super(message);
        throwable = null;
    }
 
    public VersionTooOldException(final String message, final Throwable cause) {
        super(message, cause);
        throwable = cause;
    }
 
    public Throwable getCause() {
        return throwable;
    }
}
