/*
 * Waits the given time, then asks the startup screen to fade out if its fade-in has ended; the
 * activity must be a StartupScreen, or onFinish throws ClassCastException.
 */
package com.blogspot.dordenix.undergroundfree.timers;

import android.app.Activity;
import android.os.CountDownTimer;

import com.blogspot.dordenix.undergroundfree.StartupScreen;

public final class SplashCountdown extends CountDownTimer
{
	private Activity splashActivity = null;

	public SplashCountdown(final long millisInFuture, final long countDownInterval, final Activity splshActivity)
	{
		super(millisInFuture, countDownInterval);
		if (splshActivity==null)
		{
			throw new IllegalArgumentException("splshActivity is null !!!");
		}
		this.splashActivity = splshActivity;
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		// nothing do to
	}
	
	@Override
	public void onFinish()
	{
		((StartupScreen) this.splashActivity).fadeOutIfEndedFadeIn();
	}
	
}
