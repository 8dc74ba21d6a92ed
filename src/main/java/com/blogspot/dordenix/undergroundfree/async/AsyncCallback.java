/*
 * Contract for work run off the UI thread, followed by a completion hook.
 */
package com.blogspot.dordenix.undergroundfree.async;

public interface AsyncCallback {
	void executeBackgroundTask();
	void onBackgroundTaskComlete();
	
}
