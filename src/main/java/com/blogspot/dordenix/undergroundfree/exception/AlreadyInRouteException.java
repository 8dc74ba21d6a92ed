/*
 * Checked exception with an optional message and cause. getCause returns the cause kept in a final
 * field.
 */
package com.blogspot.dordenix.undergroundfree.exception;

public final class AlreadyInRouteException extends Exception
{
	
	private static final long serialVersionUID = -1703071736015317256L;

	/**
	 * Set only by the two-argument constructor. The other constructors store null, so getCause
	 * then returns null.
	 */
	private final Throwable throwable;

    public AlreadyInRouteException() {
        super();
        throwable = null;
    }
 
    public AlreadyInRouteException(final String message) {
        super(message);
        throwable = null;
    }
 
    public AlreadyInRouteException(final String message, final Throwable cause) {
        super(message, cause);
        throwable = cause;
    }
 
    public Throwable getCause() {
        return throwable;
    }
}
