/*
 * Splash screen that reloads the countries data in the background while a fade-in image is shown,
 * then opens MainScreen or the StartupWizard. Two events must both happen before moving on: the
 * background reload finishing and the splash fading out. Each calls nextScreenPostOpen, which only
 * records the first call and navigates on the second. When the splash is disabled, goNext starts
 * as true, so the reload alone opens the next screen.
 */
package com.blogspot.dordenix.undergroundfree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.blogspot.dordenix.undergroundfree.async.AsyncCallback;
import com.blogspot.dordenix.undergroundfree.async.BackgroundTaskExecutor;
import com.blogspot.dordenix.undergroundfree.commons.Prefs;
import com.blogspot.dordenix.undergroundfree.commons.UICommons;
import com.blogspot.dordenix.undergroundfree.enums.AppPreference;
import com.blogspot.dordenix.undergroundfree.exception.VersionTooOldException;
import com.blogspot.dordenix.undergroundfree.timers.SplashCountdown;

public final class StartupScreen extends Activity implements View.OnTouchListener, AsyncCallback {

	/**
	 * Set when the fade-in ends; cleared by fadeOutIfEndedFadeIn so that the fade-out starts only
	 * once.
	 */
	private volatile boolean ended = false;
	/**
	 * Records that one of the two events needed by nextScreenPostOpen has already happened.
	 */
	private volatile boolean goNext = false;
	
	private ProgressDialog dlg = null;
	
	private boolean isAppOutOfDate = false;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

    	goNext = false;
    	ended = false;
		
		setContentView(R.layout.splash);
		
    	((App)getApplication()).clearApp();
    	//setting by prefs
    	((App)getApplication()).setForceRussian(
			(Prefs.isPrefExist(AppPreference.SET_FORCE_RUSSIAN, this) &&
					Prefs.readBoolean(AppPreference.SET_FORCE_RUSSIAN, this)  )
				);
    	final boolean disableSplash =
    		(Prefs.isPrefExist(AppPreference.SET_DISABLE_SPLASH, this) &&
    				Prefs.readBoolean(AppPreference.SET_DISABLE_SPLASH, this) );
		 
    	final ImageView splashImg = (ImageView) findViewById(R.id.splash_id);
    	
    	if(disableSplash) {
    		splashImg.setVisibility(View.GONE);
    		
    		// No fade-out will happen, so the splash's share of the two-event handshake counts as
    		// already done.
    		goNext = true;
    		
    		showProgressDlg();
    		
    		runWaitConfTimer();

    	} else {
    
			Animation fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			fadeInAnim.setAnimationListener(new Animation.AnimationListener() {
	
				public void onAnimationStart(final Animation animation) {
					// The reload starts at the same time as the fade-in, so loading overlaps with
					// the splash.
					runWaitConfTimer();					
				}
		
				public void onAnimationEnd(final Animation animation) {

					setEnded(true);
				}
	
				public void onAnimationRepeat(final Animation animation) {
					// do nothing
				}
			});
	
			splashImg.startAnimation(fadeInAnim);
			splashImg.setOnTouchListener(this);
			
			new SplashCountdown(5000, 5000, this).start();
    	}				
    }

    /**
     * A touch starts the fade-out only after the fade-in has ended; earlier touches are consumed
     * and ignored.
     */
    public boolean onTouch(final View view, final MotionEvent motionEvent) {

    	fadeOutIfEndedFadeIn();
	    return true;
    }

    private void goToNextScreen() {
    	    	
		// Opens MainScreen when App already has a current city, otherwise the setup wizard.
		Intent myIntent = (((App)getApplication()).getCurCity() != null) 
				? new Intent(StartupScreen.this, MainScreen.class)
				: new Intent(StartupScreen.this, StartupWizard.class);
				
		startActivity(myIntent);
		finish();
    }
    
    private void fadeOut() {
    	
    	final ImageView splashImg = (ImageView) findViewById(R.id.splash_id);
    	Animation fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(final Animation animation) {
				// do nothing
			}
	
			// The fade-out finishing is the splash's event in the handshake; the progress dialog
			// covers any wait that remains for the reload.
			public void onAnimationEnd(final Animation animation) {
				//wait conf
				showProgressDlg();
				
				nextScreenPostOpen();
			}
	
			public void onAnimationRepeat(final Animation animation) {
				// do nothing
			}});
		
		splashImg.startAnimation(fadeOutAnim);
    }
    
    void runWaitConfTimer() {
		
    	BackgroundTaskExecutor exec = new BackgroundTaskExecutor();
    	exec.execute(new AsyncCallback[]{this}); 
    }
    
    /**
     * Synchronized, and resets ended before fading, so repeated touches cannot start a second
     * fade-out.
     */
    public synchronized void fadeOutIfEndedFadeIn() {
    	    	    	    	
    	if (isEnded()) {
    		ended = false;
    		fadeOut();
    	}
    }
    
    boolean isEnded() {
    	return ended;
    }
    
       
    void setEnded(final boolean endd) {
    	ended = endd;
    }
    
    // opens the next screen on the second call (splash done and loading done)
    synchronized void nextScreenPostOpen() {
    	
    	if (goNext) {
			goToNextScreen();
			
		} else {
			goNext = true;
		}
    }
    
	void showProgressDlg() {
		
		dlg = ProgressDialog.show(this, "", 
				getResources().getString(R.string.wait_dialog_msg), true);
	} 
	
	@Override
	protected void onStop() {
		
		if (dlg != null) {
			dlg.dismiss();
		}
		
		super.onStop();
	}


	/**
	 * A missing package clears the selected city id, which can leave App without a current city; a
	 * version that is too old sets the flag read by onBackgroundTaskComlete.
	 */
	public void executeBackgroundTask() {
    	
    	//reInit
    	try {
    		((App)getApplication()).reInitCountries();
    		
    	} catch (PackageManager.NameNotFoundException e) {
    		
    		((App)getApplication()).setSelectCityId(0L);    		
    	 
    	} catch (VersionTooOldException e) {
    		isAppOutOfDate = true;
    	}
	}

	public void onBackgroundTaskComlete() {
		
    	// An out-of-date app shows an error toast and closes without going on to the next screen.
    	if (isAppOutOfDate) {
			// version too old !!!
			runOnUiThread(new Runnable() {
				public void run() {
					//toast
					UICommons.showErrToast(StartupScreen.this, 
						getResources().getString(R.string.old_version_error), 
						Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 35) ;
					finish();
                }
            });
			
		} else {
			nextScreenPostOpen();	                
		}
	}
}
