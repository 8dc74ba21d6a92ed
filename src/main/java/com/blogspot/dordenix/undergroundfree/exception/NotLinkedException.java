/*
 * Checked exception carrying an optional message and cause. getCause answers from a final field.
 */
package com.blogspot.dordenix.undergroundfree.exception;

public final class NotLinkedException extends Exception
{
	private static final long serialVersionUID = -2958296106522085892L;
	/**
	 * Assigned the cause only when the message-and-cause constructor is used. Otherwise it is
	 * null.
	 */
	private final Throwable throwable;
 
    public NotLinkedException() {
        super();
        throwable = null;
    }
 
    public NotLinkedException(final String message) {
        super(message);
        throwable = null;
    }
 
    public NotLinkedException(final String message, final Throwable cause) {
        super(message, cause);
        throwable = cause;
    }
 
    public Throwable getCause() {
        return throwable;
    }
}
