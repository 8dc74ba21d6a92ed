/*
 * Animates the map view in two phases on a CountDownTimer that ticks every 30 ms for 10 s. First
 * it zooms about the screen centre by a fixed factor per tick until the scale reaches the target.
 * Then it pans in fixed steps until a given map point sits near the screen centre. Both phases
 * change the screen's shared matrix, copy it into fmatrix, push it to the view and hide overlays.
 * The object layer is synced once panning ends and again when the timer finishes, if a city is
 * loaded.
 */
package com.blogspot.dordenix.undergroundfree.timers;

import android.graphics.Matrix;
import android.os.CountDownTimer;

import com.blogspot.dordenix.undergroundfree.App;
import com.blogspot.dordenix.undergroundfree.MainScreen;
import com.blogspot.dordenix.undergroundfree.enums.AnimationSpeed;

public final class MoveZoomAnimator extends CountDownTimer
{
	private final MainScreen mainScr;
	private final float targetScale;
	private float scale;
	/**
	 * Remaining distance in screen pixels from the target point to the screen centre, set by
	 * calcMoveData and reduced by each pan step.
	 */
	private float dX = -1f;
	private float dY = -1f;
	private float moveX = 0f;
	private float moveY = 0f;
	private final float dmove; // pixels
	private boolean modeZoom = true;
	private boolean stopMove = false;
	
	// px,py based on scale = 1.0, use fmatrix to calc screen
	private final float map100pX;  // x map of city without x,y offsets
	private final float map100pY;  // y map of city without x,y offsets
	
	private final float zoomScreenX;
	private final float zoomScreenY;

	public MoveZoomAnimator(final MainScreen ms, final float ts, final float mapX, final float mapY, final AnimationSpeed aspeed)
	{
		super(10000L, 30L);
		modeZoom = true;
		if (ms==null)
		{
			throw new IllegalArgumentException("view is null !!!");
		}
		this.mainScr = ms;
		this.targetScale = ts;
		// A scale near zero means the matrix values were never filled; treating it as 1 keeps the
		// ratio targetScale / current scale finite.
		if ( (this.mainScr.fmatrix[Matrix.MSCALE_X] < 0.001f) && (this.mainScr.fmatrix[Matrix.MSCALE_X] > -0.001f) )
		{
			this.mainScr.fmatrix[Matrix.MSCALE_X] = 1.0f;
			this.mainScr.fmatrix[Matrix.MSCALE_Y] = 1.0f;
		}
		
		// Per-tick zoom factor by speed, e.g. NORMAL uses 1.05, so zooming from 1 to 2 takes about
		// 15 ticks, roughly 450 ms; any other speed uses 1.08.
		float koef;
		if (aspeed==AnimationSpeed.VERY_SLOW)
		{
			koef = 1.02f;
		}
		else if (aspeed==AnimationSpeed.SLOW)
		{
			koef = 1.03f;
		}
		else if (aspeed==AnimationSpeed.NORMAL)
		{
			koef = 1.05f;
		}
		else if (aspeed==AnimationSpeed.FAST)
		{
			koef = 1.06f;
		}
		else if (aspeed==AnimationSpeed.VERY_FAST)
		{
			koef = 1.07f;
		}
		else
		{
			koef = 1.08f;
		}
		this.dmove = (aspeed==AnimationSpeed.VERY_SLOW) ? 5f : (aspeed==AnimationSpeed.SLOW) ? 7f : (aspeed==AnimationSpeed.NORMAL) ? 10f : (aspeed==AnimationSpeed.FAST) ? 15f : (aspeed==AnimationSpeed.VERY_FAST) ? 20f : 25f;
		// The zoom direction is chosen once; if the current scale already equals the target,
		// 1/koef is picked and the first tick finds nothing to shrink, so it goes straight to
		// panning.
		this.scale = (this.mainScr.fmatrix[Matrix.MSCALE_X] < this.targetScale) ? koef : (1.0f / koef);		
		this.map100pX = mapX;
		this.map100pY = mapY;
		this.zoomScreenX = (this.mainScr.screenWidth / 2.0f);
		this.zoomScreenY = (this.mainScr.screenHeight / 2.0f);
		this.stopMove = false;
	}

	@Override
	public void onTick(long millisUntilFinished)
	{		
		if (this.modeZoom)
		{
			// IMPORTANT: don't re-init fmatrix on each tick, else floating point calculation error will raise	
			if (this.scale > 1.0f)
			{
				if ( (this.mainScr.fmatrix[Matrix.MSCALE_X] < this.targetScale) )
				{
					// Example at NORMAL: at scale 1.98 the next factor would give 2.079, so the
					// factor becomes 2 / 1.98 ≈ 1.0101 and the scale lands exactly on 2.
					if ( (this.mainScr.fmatrix[Matrix.MSCALE_X] * this.scale) >= this.targetScale )
					{
						// in the last step, adjust targetScale exactly to targetScale
						this.scale = this.targetScale / this.mainScr.fmatrix[Matrix.MSCALE_X];
						this.modeZoom = false;
					}
					this.mainScr.matrix.postScale(this.scale, this.scale, this.zoomScreenX, this.zoomScreenY); // screen center
					this.mainScr.matrix.getValues(this.mainScr.fmatrix);
					this.mainScr.view.setImageMatrix(this.mainScr.matrix);
				}
				else
				{
					this.modeZoom = false;
				}
				if (!this.modeZoom)
				{
					calcMoveData();
				}
			}
			else if (this.scale < 1.0f)
			{
				if ( (this.mainScr.fmatrix[Matrix.MSCALE_X] > this.targetScale) )
				{
					if ( (this.mainScr.fmatrix[Matrix.MSCALE_X] * this.scale) <= this.targetScale )
					{
						// in the last step, adjust targetScale exactly to targetScale
						this.scale = this.targetScale / this.mainScr.fmatrix[Matrix.MSCALE_X];
						this.modeZoom = false;
					}
					this.mainScr.matrix.postScale(this.scale, this.scale, this.zoomScreenX, this.zoomScreenY); // screen center
					this.mainScr.matrix.getValues(this.mainScr.fmatrix);
					// Zooming out can expose area outside the map, so bounds are fixed on the
					// fmatrix copy and written back with setValues before the view gets the
					// matrix.
					this.mainScr.fixScrollBounds();  // call AFTER getValues !!!
					this.mainScr.matrix.setValues(this.mainScr.fmatrix);
					this.mainScr.view.setImageMatrix(this.mainScr.matrix);
				}
				else
				{
					this.modeZoom = false;
				}
				if (!this.modeZoom)
				{
					calcMoveData();
				}
			}
			
			// set non-visible during animation
			this.mainScr.hideSearchAni();
			this.mainScr.hideRouteStartPoint();
			this.mainScr.hideRouteFinishPoint();
			this.mainScr.hideNearestStation();
			this.mainScr.hideRoute();
			this.mainScr.hideFavs();
			this.mainScr.hideCw();
		}
		else
		{
			// Panning continues while either axis is outside the band of (dmove + 1) ×
			// targetScale; e.g. NORMAL at scale 2 gives 20 px steps and a 22 px band, so dX = 100
			// moves four times and stops at 20.
			if ( (this.dX > ( (this.dmove+1.0f)*this.targetScale)) || 
					(this.dX < (-(this.dmove+1.0f)*this.targetScale)) || 
					(this.dY > ( (this.dmove+1.0f)*this.targetScale)) || 
					(this.dY < (-(this.dmove+1.0f)*this.targetScale)) )
			{
				this.mainScr.matrix.postTranslate(this.moveX, this.moveY);	
				this.mainScr.matrix.getValues(this.mainScr.fmatrix);
				this.mainScr.fixScrollBounds();  // call AFTER getValues !!!
				this.mainScr.matrix.setValues(this.mainScr.fmatrix);
				this.mainScr.view.setImageMatrix(this.mainScr.matrix);
				// The remaining distance is reduced by the intended step, not by the clamped
				// movement, so the loop still ends when fixScrollBounds holds the map at an edge.
				this.dX += (this.moveX * -1f);
				this.dY += (this.moveY * -1f);
				
				if ( (this.dX < ( (this.dmove+1.0f)*this.targetScale)) && (this.dX > (-(this.dmove+1.0f)*this.targetScale)) )
				{
					this.moveX = 0f;
				}
				if ( (this.dY < ( (this.dmove+1.0f)*this.targetScale)) && (this.dY > (-(this.dmove+1.0f)*this.targetScale)) )
				{
					this.moveY = 0f;
				}
				
				// set non-visible during animation
				this.mainScr.hideSearchAni();
				this.mainScr.hideRouteStartPoint();
				this.mainScr.hideRouteFinishPoint();
				this.mainScr.hideNearestStation();
				this.mainScr.hideRoute();
				this.mainScr.hideFavs();
				this.mainScr.hideCw();
			}
			else
			{
				// stopMove makes the sync run once, on the first tick after panning ends; the
				// timer keeps ticking until its 10 s are up.
				if (!this.stopMove)
				{
					this.stopMove = true;
					
					// SYNC LAYERS AGAIN
					this.mainScr.syncObjectLayerToMain();			
				}
			}
		}
	}
	
	@Override
	public void onFinish()
	{	
		// run this only when data loaded
		if (((App) mainScr.getApplication()).getCity()!=null)
		{				
			// NOTE: call this AFTER the animation is finished
			this.mainScr.syncObjectLayerToMain();
		}
	}
	
	private void calcMoveData()
	{
		// MSCALE_X serves both axes because each postScale uses the same factor for x and y; the
		// target's screen position is the translation plus the scale-1 map coordinate times the
		// current scale.
		float offX = this.map100pX * this.mainScr.fmatrix[Matrix.MSCALE_X];
		float offY = this.map100pY * this.mainScr.fmatrix[Matrix.MSCALE_X];

		final float targetCurPosX = this.mainScr.fmatrix[Matrix.MTRANS_X] + offX;
		final float targetCurPosY = this.mainScr.fmatrix[Matrix.MTRANS_Y] + offY;
		this.dX = this.zoomScreenX - targetCurPosX;
		this.dY = this.zoomScreenY - targetCurPosY;
		// Each axis gets a step of plus or minus dmove × targetScale toward the centre, or zero if
		// it is already within the band.
		this.moveX =  (this.dX > ( (this.dmove+1.0f)*this.targetScale)) ?  (this.dmove*this.targetScale) : (this.dX < (-(this.dmove+1.0f)*this.targetScale)) ? (-this.dmove*this.targetScale) : 0f;
		this.moveY =  (this.dY > ( (this.dmove+1.0f)*this.targetScale)) ?  (this.dmove*this.targetScale) : (this.dY < (-(this.dmove+1.0f)*this.targetScale)) ? (-this.dmove*this.targetScale) : 0f;
	}
}
