package com.blogspot.dordenix.undergroundfree.timers;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.CountDownTimer;

import com.blogspot.dordenix.undergroundfree.MainScreen;
import com.blogspot.dordenix.undergroundfree.enums.TouchState;

/**
 * Called if long click shall be recognized
 *
 */
public final class ContextMenuTimer extends CountDownTimer
{
	private MainScreen mainActivity = null;
	private float startX = -1f;
	private float startY = -1f;

	/**
	 * Fires once, 1 s after start, because the interval equals the duration. The activity must be
	 * a MainScreen or the cast throws.
	 */
	public ContextMenuTimer(final Activity mActivity)
	{
		super(1000L, 1000L);
		mainActivity = (MainScreen) mActivity;
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		// nothing do to
	}
	
	@Override
	public void onFinish()
	{
		final float endX = mainActivity.fmatrix[Matrix.MTRANS_X];
		final float endY = mainActivity.fmatrix[Matrix.MTRANS_Y];
		// show the menu only if the map has not moved more than 20 px since start
		if ( (mainActivity.mode != TouchState.NONE     ) && 
			 (endX < (startX+20f)) && 
			 (endX > (startX-20f)) && 
		     (endY < (startY+20f)) && 
			 (endY > (startY-20f)) )
		{
			mainActivity.ctxBuilder.showMapMainCtxMenu(mainActivity);
		}
	}
	
	/**
	 * Must be called when the touch starts, before start(). Otherwise the comparison runs against
	 * -1.
	 */
	public void initStartXY()
	{
		this.startX = this.mainActivity.fmatrix[Matrix.MTRANS_X];
		this.startY = this.mainActivity.fmatrix[Matrix.MTRANS_Y];
	}
	
}
