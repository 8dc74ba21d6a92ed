package com.blogspot.dordenix.undergroundfree.timers;

import android.graphics.Matrix;
import android.os.CountDownTimer;

import com.blogspot.dordenix.undergroundfree.MainScreen;
import com.blogspot.dordenix.undergroundfree.enums.AnimationSpeed;

/**
 * Zoom animation
 */
public final class ZoomAnimator extends CountDownTimer
{
  //--------------------------------------------------
  private final MainScreen mainScr;
  
  private boolean stopMove = false;
  
  /** scale on one step */
  private float scale;
  /** target scale */
  private final float targetScale;
  
  /** center of the animation */
  private final float atX, atY;
  //--------------------------------------------------
  
  /**
   * Start zoom animation on the given main screen.
   */
  public ZoomAnimator(final MainScreen view, final float targetScale, final float atX, final float atY, final AnimationSpeed speed)
  {
    // ultimate timer value: 2sec, do by 30ms
    super(2000, 30);
    
    // create animator
    if (view == null) 
    {
      throw new IllegalArgumentException("view is null !!!"); //$NON-NLS-1$
    }
    this.mainScr = view;
    
    // Direction is fixed here from the scale at construction. Each tick then compares the live
    // scale against the target.
    this.targetScale = targetScale;

    float koef;
    // Per-tick zoom factor, larger for faster speeds. Any other value, including null, gets 1.06.
    // At NORMAL, going from 1.0 to 2.0 takes 24 ticks of 30 ms.
    if (speed == AnimationSpeed.VERY_SLOW) koef = 1.01f;
    else if (speed == AnimationSpeed.SLOW) koef = 1.02f;
    else if (speed == AnimationSpeed.NORMAL) koef = 1.03f;
    else if (speed == AnimationSpeed.FAST) koef = 1.04f;
    else if (speed == AnimationSpeed.VERY_FAST) koef = 1.05f;
    else koef = 1.06f;
    
    // how much do scale
    scale = mainScr.fmatrix[Matrix.MSCALE_X] < this.targetScale ? koef : 1.0f / koef;
    
    // set center of the animation
    this.atX = atX;
    this.atY = atY;
    
    stopMove = false;
  }

  @Override
  public void onTick(final long millisUntilFinished)
  {
    // The timer keeps ticking for the full 2 seconds. This flag makes the remaining ticks do
    // nothing once the target is reached.
    if (!stopMove)
    {
      if ( (scale > 1.0f) && (mainScr.fmatrix[Matrix.MSCALE_X] < targetScale) ) // zoom in
      {
        // last step: scale exactly to the target and stop
        if (mainScr.fmatrix[Matrix.MSCALE_X] * scale >= targetScale)
        {
          // Shrink the final factor so the scale lands exactly on the target. At 1.95 heading for
          // 2.0 with 1.03, the factor used is 2.0 / 1.95 ≈ 1.026.
          scale = this.targetScale / mainScr.fmatrix[Matrix.MSCALE_X];
          stopMove = true;
        }
        
        // do zoom
        mainScr.matrix.postScale(scale, scale, atX, atY);
        
        // refresh matrix
        mainScr.matrix.getValues(mainScr.fmatrix);
        mainScr.fixScrollBounds();  // call AFTER getValues !!!
        mainScr.matrix.setValues(mainScr.fmatrix);
        
        // commit
        mainScr.view.setImageMatrix(mainScr.matrix);
        
        // must hide all garbage-objects
        mainScr.hideSearchAni();
        mainScr.hideRouteStartPoint();
        mainScr.hideRouteFinishPoint();
        mainScr.hideNearestStation();
        mainScr.hideRoute();
        mainScr.hideFavs();
        mainScr.hideCw();
      }
      else if ( (scale < 1.0f) && (mainScr.fmatrix[Matrix.MSCALE_X] > targetScale) ) // zoom out
      {
        // last step: scale exactly to the target and stop
        if (mainScr.fmatrix[Matrix.MSCALE_X] * scale <= targetScale)
        {
          scale = this.targetScale / mainScr.fmatrix[Matrix.MSCALE_X];
          stopMove = true;
        }
        
        // do zoom
        mainScr.matrix.postScale(scale, scale, atX, atY);
        
        // refresh matrix
        mainScr.matrix.getValues(mainScr.fmatrix);         
        // fixScrollBounds works on fmatrix, so the values are read before it runs and written back
        // to the matrix after.
        mainScr.fixScrollBounds();
        mainScr.matrix.setValues(mainScr.fmatrix);         
        
        // commit
        mainScr.view.setImageMatrix(mainScr.matrix);
        
        // must hide all garbage-objects
        mainScr.hideSearchAni();
        mainScr.hideRouteStartPoint();
        mainScr.hideRouteFinishPoint();
        mainScr.hideNearestStation();
        mainScr.hideRoute();
        mainScr.hideFavs();
        mainScr.hideCw();
      }
      else // stop animation
      {
        // Reached when the scale is already at or past the target in the chosen direction.
        stopMove = true;
      }
      
      // Runs once, on the tick that stops the zoom. onFinish remaps again when the 2 seconds are
      // over.
      if (stopMove)
      {
        // remap all object-layers coordinates
        mainScr.syncObjectLayerToMain();
      }
      
    }
  }

  @Override
  public void onFinish()
  {
    // remap all object-layers coordinates
    mainScr.syncObjectLayerToMain();
  }

}
