/*
 * Checked exception with an optional message and cause. getCause returns the cause stored in a
 * final field.
 */
package com.blogspot.dordenix.undergroundfree.exception;

public final class NotUniqueException extends Exception
{

	private static final long serialVersionUID = -5700603077468413331L;

	/**
	 * Receives the cause only through the two-argument constructor. The other constructors set
	 * null.
	 */
	private final Throwable throwable;

    public NotUniqueException() {
        super();
        throwable = null;
    }
 
    public NotUniqueException(final String message) {
        super(message);
        throwable = null;
    }
 
    public NotUniqueException(final String message, final Throwable cause) {
        super(message, cause);
        throwable = cause;
    }
 
    public Throwable getCause() {
        return throwable;
    }
}
