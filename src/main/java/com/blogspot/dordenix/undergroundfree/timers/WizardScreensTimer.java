/*
 * After 100 ms, moves the wizard to its next screen, or to its previous one when it was
 * constructed with next set to false.
 */
package com.blogspot.dordenix.undergroundfree.timers;

import android.os.CountDownTimer;

import com.blogspot.dordenix.undergroundfree.StartupWizard;

public final class WizardScreensTimer extends CountDownTimer
{
	private StartupWizard wiz = null;
	private boolean goNext = false;
	
	public WizardScreensTimer(final StartupWizard wiza, final boolean next)
	{
		super(100L, 100L);
		this.wiz = wiza;
		this.goNext = next;
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		// nothing do to
	}
	
	@Override
	public void onFinish()
	{
		if (this.goNext)
		{
			this.wiz.nextScreen();
		}
		else
		{
			this.wiz.prevScreen();
		}		
	}
	
}
