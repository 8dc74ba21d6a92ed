package com.blogspot.dordenix.undergroundfree;

/**
 * An interface that enables us to get notified
 * when contents of favourites database
 * tables were changed...
 * 
 */
public interface OnDatabaseChanged
{
	/**
	 * One callback per favourites table, each signalling that table's contents changed.
	 */
	public void favStationsChanged ();
	public void closedWalksChanged ();
	public void favRoutesChanged ();
}
