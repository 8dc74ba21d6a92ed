package com.blogspot.dordenix.undergroundfree.timers;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.blogspot.dordenix.undergroundfree.App;
import com.blogspot.dordenix.undergroundfree.R;
import com.blogspot.dordenix.undergroundfree.commons.Prefs;
import com.blogspot.dordenix.undergroundfree.enums.AppPreference;
import com.blogspot.dordenix.undergroundfree.jaxb.Way;

import java.util.List;

/**
 * Timer for zoom buttons fade-in-out
 */
public final class ZoomButtons extends CountDownTimer
{
  Activity mainActivity = null;
  ImageButton zoomInButton = null;
  ImageButton zoomOutButton = null;
  ImageButton clearRouteButton = null;
  ImageButton listRoutesButton = null;
  ImageButton voiceSearchButton = null;
  ImageButton prevRouteButton = null;
  ImageButton nextRouteButton = null;

  /** parental view for all other buttons */
  private View zoomButtons = null;
  
  /**
   * Starts true because the constructor shows the buttons. showZoomButtons does nothing until a
   * finished fade-out clears this.
   */
  boolean inProgress = true;
  Animation fadeOutAnim = null;
  Animation setAlphaAnim = null;
  
  /**
   * Starts true, so onFinish fades nothing after a plain start(). Only start2 clears it.
   */
  private boolean canceled = true;
  
  /**
   * [Main screen setting] disable to use zoom buttons by user ?
   */
  private boolean disableZoom = false;
  
  /**
   * Timer for zoom buttons fade-in-out
   * 
   * @param millisInFuture The number of millis in the future from the call
   *            to {@link #start()} until the countdown is done and {@link #onFinish()}
   *            is called.
   * @param countDownInterval The interval along the way to receive
   *            {@link #onTick(long)} callbacks.
   */
  public ZoomButtons(final long millisInFuture, final long countDownInterval, final Activity mActivity)
  {
    super(millisInFuture, countDownInterval);
    
    if (mActivity == null) 
    {
      throw new IllegalArgumentException("mActivity is null !!!"); //$NON-NLS-1$
    }
    
    this.mainActivity = mActivity;
    zoomButtons = mainActivity.findViewById(R.id.zoom_buttons);
    
    zoomInButton = (ImageButton)mainActivity.findViewById(R.id.id_btn_zoom_in);
    zoomOutButton = (ImageButton)mainActivity.findViewById(R.id.id_btn_zoom_out);
    // Read once here. A missing preference counts as not disabled.
    disableZoom = (Prefs.isPrefExist(AppPreference.SET_DISABLE_ZOOM_BTNS, mainActivity)) && 
        (Prefs.readBoolean(AppPreference.SET_DISABLE_ZOOM_BTNS, mainActivity));
    
    clearRouteButton = (ImageButton)mainActivity.findViewById(R.id.id_btn_clear_route);
    listRoutesButton = (ImageButton)mainActivity.findViewById(R.id.id_btn_list_routes);
    voiceSearchButton = (ImageButton)mainActivity.findViewById(R.id.id_btn_voice_search);
    prevRouteButton = (ImageButton)mainActivity.findViewById(R.id.id_btn_prev_route);
    nextRouteButton = (ImageButton)mainActivity.findViewById(R.id.id_btn_next_route);
  
    // disable navy-route buttons for now
    prevRouteButton.setEnabled(false);
    // Both start disabled. enableNavyRouteButtons below enables them by position, and only when a
    // selected route exists.
    nextRouteButton.setEnabled(false);
    
    // correct visibility
    if (disableZoom)
    {
      zoomInButton.setVisibility(View.GONE);
      zoomOutButton.setVisibility(View.GONE);
    }
    else
    {
      zoomInButton.setVisibility(View.VISIBLE);
      zoomOutButton.setVisibility(View.VISIBLE);
    }
    listRoutesButton.setVisibility(View.VISIBLE);
    voiceSearchButton.setVisibility(View.VISIBLE);
    
    // show route-navy-buttons only if one is present
    if (isRouteButtonsMustBeVisible())
    {
      // With no selected route, or a null or empty route list, these three keep whatever
      // visibility they had.
      clearRouteButton.setVisibility(View.VISIBLE);
      prevRouteButton.setVisibility(View.VISIBLE);
      nextRouteButton.setVisibility(View.VISIBLE);
      enableNavyRouteButtons();
    }

    // load animations
    fadeOutAnim = AnimationUtils.loadAnimation(mainActivity, R.anim.buttons_f_out);
    // Loaded once and reused for every show and every fade-out.
    setAlphaAnim = AnimationUtils.loadAnimation(mainActivity, R.anim.set_alpha);
  }

  @Override
  public void onTick(final long millisUntilFinished)
  {
    // ignore on tick
  }

  @Override
  public void onFinish()
  {
    // hide buttons on finish, only if not canceled by #cancel2()  
    if (!canceled)
    {
      // Set on each finish, replacing the listener left on the same animation by the previous run.
      fadeOutAnim.setAnimationListener(new AnimationListener()
      {
        
        @Override
        public void onAnimationStart(final Animation animation)
        {
        }
        
        @Override
        public void onAnimationRepeat(final Animation animation)
        {
        }
        
        @Override
        public void onAnimationEnd(final Animation animation)
        {
          // Hides every button once the fade ends, including those hidden by the zoom preference.
          // Prev/next are also disabled, so they come back disabled until recomputed.
          zoomInButton.setVisibility(View.GONE);
          zoomOutButton.setVisibility(View.GONE);
          clearRouteButton.setVisibility(View.GONE);
          listRoutesButton.setVisibility(View.GONE);
          voiceSearchButton.setVisibility(View.GONE);
          prevRouteButton.setVisibility(View.GONE);
          nextRouteButton.setVisibility(View.GONE);
          prevRouteButton.setEnabled(false);
          nextRouteButton.setEnabled(false);
          
          // Cleared only here, after the fade completes, so a showZoomButtons call during the fade
          // is ignored.
          inProgress = false;
        }
      });
      
      zoomButtons.startAnimation(fadeOutAnim);
    }
  }

  /**
   * Temporally show zoom buttons
   */
  public void showZoomButtons()
  {
    // Calls made while the buttons are shown neither restart the alpha animation nor touch
    // visibility.
    if (!inProgress)
    {
      inProgress = true;
      
      zoomButtons.startAnimation(setAlphaAnim);
      
      // Zoom buttons stay hidden when the preference disables them.
      if (!disableZoom)
      {
        zoomInButton.setVisibility(View.VISIBLE);
        zoomOutButton.setVisibility(View.VISIBLE);
      }
      listRoutesButton.setVisibility(View.VISIBLE);
      voiceSearchButton.setVisibility(View.VISIBLE);

      if (isRouteButtonsMustBeVisible())
      {
        clearRouteButton.setVisibility(View.VISIBLE);
        prevRouteButton.setVisibility(View.VISIBLE);
        nextRouteButton.setVisibility(View.VISIBLE);
        enableNavyRouteButtons();
      }
    }    
  }
  
  /**
   * Initialize all listeners (first letter of method [init] correspond to
   * ImageButton name [id_btn_].
   * 
   */
  public void initListeners(
      final OnClickListener zoomInListener, final OnClickListener zoomOutListener, final OnClickListener clearRouteListener, 
      final OnClickListener listRoutesListener, final OnClickListener prevRouteListener, final OnClickListener nextRouteListener, 
      final OnClickListener voiceSearchListener)
  {    
    // The click* methods below fire these same listeners through performClick. Until this is
    // called the buttons have no listeners.
    zoomInButton.setOnClickListener(zoomInListener);
    zoomOutButton.setOnClickListener(zoomOutListener);
    clearRouteButton.setOnClickListener(clearRouteListener);
    listRoutesButton.setOnClickListener(listRoutesListener);
    voiceSearchButton.setOnClickListener(voiceSearchListener);
    prevRouteButton.setOnClickListener(prevRouteListener);
    nextRouteButton.setOnClickListener(nextRouteListener);
  }

  /**
   * Disable zoom in button
   */
  public void disableZoomInButton()
  {
    zoomInButton.setEnabled(false);
  }

  /**
   * Enable zoom in button
   */
  public void enableZoomInButton()
  {
    zoomInButton.setEnabled(true);
  }
  
  /**
   * Disable zoom out button
   */
  public void disableZoomOutButton()
  {
    zoomOutButton.setEnabled(false);
  }

  /**
   * Enable zoom out button
   */
  public void enableZoomOutButton()
  {
    zoomOutButton.setEnabled(true);
  }
  
  /**
   * Disable clear route button
   */
  public void disableClearRouteButton()
  {
    clearRouteButton.setEnabled(false);
  }

  /**
   * Enable clear route button
   */
  public void enableClearRouteButton()
  {
    clearRouteButton.setEnabled(true);
  }
  
  /**
   * Disable list route button
   */
  public void disableListRoutesButton()
  {
    listRoutesButton.setEnabled(false);
  }

  /**
   * Enable list route button
   */
  public void enableListRoutesButton()
  {
    listRoutesButton.setEnabled(true);
  }
  
  /**
   * Disable voice search button
   */
  public void disableVoiceSearchButton()
  {
    voiceSearchButton.setEnabled(false);
  }

  /**
   * Enable voice search button
   */
  public void enableVoiceSearchButton()
  {
    voiceSearchButton.setEnabled(true);
  }
  
  /**
   * Disable prev route button
   */
  public void disablePrevRouteButton()
  {
    prevRouteButton.setEnabled(false);
  }

  /**
   * Enable prev route button
   */
  public void enablePrevRouteButton()
  {
    prevRouteButton.setEnabled(true);
  }
  
  /**
   * Disable next route button
   */
  public void disableNextRouteButton()
  {
    nextRouteButton.setEnabled(false);
  }

  /**
   * Enable next route button
   */
  public void enableNextRouteButton()
  {
    nextRouteButton.setEnabled(true);
  }
  
  /**
   * Clicks on crutch "zoom in" - kludge, very bad solution (calling zoom-in button by code!!!)
   */
  public void clickZoomIn()
  {
    // performClick runs the listener set by initListeners, as a user tap would.
    zoomInButton.performClick();
  }

  /**
   * Clicks on crutch "zoom out" - kludge, very bad solution (calling zoom-out button by code!!!)
   */
  public void clickZoomOut()
  {
    zoomOutButton.performClick();
  }
  
  /**
   * Clicks on crutch "clear route" - kludge, very bad solution (calling clear-route button by code!!!)
   */
  public void clickClearRoute()
  {
    clearRouteButton.performClick();
  }
  
  /**
   * Clicks on crutch "list routes" - kludge, very bad solution (calling list-routes button by code!!!)
   */
  public void clickListRoutes()
  {
    listRoutesButton.performClick();
  }

  /**
   * Clicks on crutch "voice search" - kludge, very bad solution (calling voice-search button by code!!!)
   */
  public void clickVoiceSearch()
  {
    voiceSearchButton.performClick();
  }
  
  /**
   * Clicks on crutch "prev route" - kludge, very bad solution (calling prev-route button by code!!!)
   */
  public void clickPrevRoute()
  {
    prevRouteButton.performClick();
  }

  /**
   * Clicks on crutch "next route" - kludge, very bad solution (calling next-route button by code!!!)
   */
  public void clickNextRoute()
  {
    nextRouteButton.performClick();
  }
  
  /**
   * @return true, when one current-selected-route exists and routeList is not empty 
   */
  private boolean isRouteButtonsMustBeVisible()
  {
    // Reads the app-wide selected route and route list on every call, so the result follows their
    // current state.
    final App app = (App)mainActivity.getApplication();
    final Way curSelectedRoute = app.getSelectedRoute();
    final List<Way> allRoutes = app.getRoutes();
    return ( (curSelectedRoute != null) && (allRoutes != null) && (!allRoutes.isEmpty()) );
  }
  
  /**
   * Maintains correspond state: enabled/disabled for [prev - next] navy route-buttons
   */
  public void enableNavyRouteButtons()
  {
    // get current selected route
    final App app = (App)mainActivity.getApplication();
    final Way curSelectedRoute = app.getSelectedRoute();
    final List<Way> allRoutes = app.getRoutes();
    
    // current selected route and list of all routes must not be null and empty
    if ((curSelectedRoute == null) || (allRoutes == null) || (allRoutes.isEmpty()))
    {
      disablePrevRouteButton();
      disableNextRouteButton();
    }
    else
    {
      // get current route index of all routes
      final int curIdx = allRoutes.indexOf(curSelectedRoute);
      
      // selected route is not in the list
      if (curIdx < 0)
      {
        disablePrevRouteButton();
        disableNextRouteButton();
      }
      else
      {
        // if current route is first - disable previous
        if (curIdx == 0) disablePrevRouteButton();
        else enablePrevRouteButton();
        
        // if current route is last - disable next
        if (curIdx == allRoutes.size() - 1) disableNextRouteButton();
        else enableNextRouteButton();
      }
    }
  }
  
  public boolean isInProgress()
  {
    return inProgress;
  }
  
  public void setInProgress(final boolean inProgress)
  {
    // Setting false lets the next showZoomButtons call show the buttons again without a fade-out
    // having run.
    this.inProgress = inProgress;
  }
  
  public void cancel2()
  {
    // The flag is set before cancel(), so an onFinish that still arrives skips the fade-out.
    canceled = true;
    cancel();
  }
  
  public void start2()
  {
    // Clear the flag before start() so the coming onFinish fades the buttons out.
    canceled = false;
    start();
  }

}
