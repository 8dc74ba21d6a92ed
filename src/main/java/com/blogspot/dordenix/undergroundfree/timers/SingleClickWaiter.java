/*
 * Delays handling of a tap by 300 ms; if the screen's single-click flag is still set when the time
 * runs out, the flag is cleared and the tap is processed at the coordinates stored at
 * construction.
 */
package com.blogspot.dordenix.undergroundfree.timers;

import android.app.Activity;
import android.os.CountDownTimer;

import com.blogspot.dordenix.undergroundfree.MainScreen;

/**
 * Wait 0.3 sec for check sign up for a double-click
 * 
 *
 */
public final class SingleClickWaiter extends CountDownTimer
{
	private final MainScreen mainActivity;
	private final float x;
	private final float y;
	
	public SingleClickWaiter(final Activity mActivity, final float clickX, final float clickY)
	{
		super(300L, 300L);
		// The activity must be a MainScreen, or the cast throws ClassCastException.
		this.mainActivity = (MainScreen) mActivity;
		this.x = clickX;
		this.y = clickY;
	}
	
	@Override
	public void onTick(long millisUntilFinished)
	{
		// nothing do to
	}
	
	@Override
	public void onFinish()
	{
		if (this.mainActivity.isSingleClick())
		{
			this.mainActivity.setSingleClick(false);
			this.mainActivity.processSingleClick(this.x, this.y);
		}
	}
	
}
