/*
 * Runs the first AsyncCallback given to execute: its task, then its completion hook, both on
 * AsyncTask's background thread.
 */
package com.blogspot.dordenix.undergroundfree.async;

import android.os.AsyncTask;

public final class BackgroundTaskExecutor extends AsyncTask<AsyncCallback, Long, Long> {
	
	@Override
    protected Long doInBackground(AsyncCallback ... callbacks) {
		// Needs at least one callback; any callbacks after the first are ignored.
		callbacks[0].executeBackgroundTask();
		callbacks[0].onBackgroundTaskComlete();
        return 0l;
    }
	
}
