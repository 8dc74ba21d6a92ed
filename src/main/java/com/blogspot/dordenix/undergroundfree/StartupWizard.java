/*
 * Runs a four-screen setup wizard where the user picks a country and a city, and checks whether
 * that city's map package is installed. Two stacks of layout ids hold the screens still ahead and
 * the screens already shown; nextScreen and prevScreen move the top entry between them, redraw,
 * and re-bind buttons and lists. Choices are stored on the App object, which the list click
 * handlers, the map check and the final save all read. On the last screen, Next starts
 * BackgroundTaskExecutor with this activity as the AsyncCallback. executeBackgroundTask saves the
 * choices and reloads the countries, and onBackgroundTaskComlete opens MainScreen or reports an
 * outdated version.
 */
package com.blogspot.dordenix.undergroundfree;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blogspot.dordenix.undergroundfree.async.AsyncCallback;
import com.blogspot.dordenix.undergroundfree.async.BackgroundTaskExecutor;
import com.blogspot.dordenix.undergroundfree.commons.SubwaySearch;
import com.blogspot.dordenix.undergroundfree.commons.UICommons;
import com.blogspot.dordenix.undergroundfree.enums.AppPreference;
import com.blogspot.dordenix.undergroundfree.exception.VersionTooOldException;
import com.blogspot.dordenix.undergroundfree.jaxb.CityType;
import com.blogspot.dordenix.undergroundfree.jaxb.CountryType;
import com.blogspot.dordenix.undergroundfree.timers.WizardScreensTimer;
import com.blogspot.dordenix.undergroundfree.view.CityAdapter;
import com.blogspot.dordenix.undergroundfree.view.CountryAdapter;

import java.util.Collection;
import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Wizard activity, that helps user to select country and city.
 * */
public final class StartupWizard extends Activity implements AsyncCallback {
    
    /**
     * Bundle keys under which onSaveInstanceState stores the two screen stacks and onCreate reads
     * them back.
     */
    private static final String NEXT_SCR = "NEXT_SCR";
    private static final String PREV_SCR = "PREV_SCR";

    /**
     * The top of wizardNextScreens is the next screen to show, and the top of wizardPrevScreens is
     * the screen on display, so the size of wizardPrevScreens is the 1-based position of the
     * current screen.
     */
    private final Stack<Integer> wizardNextScreens = new Stack<Integer>();
    private final Stack<Integer> wizardPrevScreens = new Stack<Integer>();
    
    /**
     * Button ids for each screen, indexed by the size of wizardPrevScreens minus one; for example,
     * on the third screen the size is 3 and index 2 is used.
     */
    private final int[] nextButtons = new int[]{
            R.id.setup_button_next_01, 
            R.id.setup_button_next_02,
            R.id.setup_button_next_03,
            R.id.setup_button_next_04
    };
    
    private final int[] prevButtons = new int[]{
            R.id.setup_button_prev_01, 
            R.id.setup_button_prev_02,
            R.id.setup_button_prev_03,
            R.id.setup_button_prev_04
    };
    
    /**
     * Title resources, indexed by screen position in the same way as the button arrays.
     */
    private final int[] screenTitles = new int[]{
            R.string.wizard_1st_screen_welcome_01,
            R.string.wizard_1st_screen_welcome_02, 
            R.string.wizard_1st_screen_welcome_03, 
            R.string.wizard_1st_screen_welcome_04 
    };

    
    /**
     * Slides a view in from one own-width to the right to its resting place; the 200 ms duration
     * is set in onCreate.
     */
    final TranslateAnimation rightSlide = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, +1.0f, Animation.RELATIVE_TO_SELF,
            +0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    
    /**
     * Mirror of rightSlide, sliding in from one own-width to the left.
     */
    final TranslateAnimation leftSlide = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
            +0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    
    /**
     * Lets onResume skip its re-check on the resume that directly follows onCreate, because
     * onCreate has already drawn the screen.
     */
    private boolean justCreated = false;
    
    /**
     * Kept so onStop can dismiss the progress dialog that the last screen's Next button opens.
     */
    private ProgressDialog dlg = null;
    
    /**
     * Set by executeBackgroundTask on VersionTooOldException and read by onBackgroundTaskComlete
     * to choose between the error and the main screen.
     */
    private boolean isAppOutOfDate = false;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState) {     
        super.onCreate(savedInstanceState);

        justCreated = true;
       
        rightSlide.setDuration(200);
        leftSlide.setDuration(200);
       
        // Both stacks are cleared so that only the restored or fresh sequence below fills them.
        wizardNextScreens.clear();
        wizardPrevScreens.clear();
        
        // On re-creation both stacks are restored in order, and the screen on display is moved
        // back onto the next stack so nextScreen shows it again. For example, prev [welcome,
        // country] and next [download, city] become prev [welcome] and next [download, city,
        // country].
        if (savedInstanceState != null && savedInstanceState.getSerializable(NEXT_SCR) != null) {
            wizardNextScreens.addAll(
                    (Collection<Integer>)savedInstanceState.getSerializable(NEXT_SCR));
            wizardPrevScreens.addAll(
                    (Collection<Integer>)savedInstanceState.getSerializable(PREV_SCR));
            wizardNextScreens.push(wizardPrevScreens.pop());
        }else {
            // Pushed in reverse so the welcome layout is on top and is shown first.
            wizardNextScreens.push(R.layout.wizard04_download_map);
            wizardNextScreens.push(R.layout.wizard03_select_city); 
            wizardNextScreens.push(R.layout.wizard02_select_country);
            wizardNextScreens.push(R.layout.wizard01_welcome);
        }
        
        nextScreen();
    }
    
    
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // Stack extends Vector, which is Serializable, so each stack fits in the Bundle as it is.
        outState.putSerializable(NEXT_SCR, wizardNextScreens);
        outState.putSerializable(PREV_SCR, wizardPrevScreens);
    }

    /**
     * Moves the top of the next stack onto the shown stack and displays it. It then decides
     * whether Next may show: it stays hidden until a country or city is chosen, or while the map
     * package is missing. It also binds the list, the title and both buttons for that screen.
     */
    public synchronized void nextScreen() {

        try {
            // With no screen ahead, pop throws and the method returns with both stacks and the
            // display unchanged.
            setContentView(wizardPrevScreens.push(wizardNextScreens.pop()));
        } catch (EmptyStackException error) {
            return;
        }

        // Each layout has its own button ids, so the ids are looked up for the screen just shown.
        final Button nextBtn = (Button)findViewById(nextButtons[wizardPrevScreens.size() - 1]);
        final Button prevBtn = (Button)findViewById(prevButtons[wizardPrevScreens.size() - 1]);

        if (prevBtn.getVisibility() == View.VISIBLE) {
            prevBtn.startAnimation(leftSlide);
        }
        
        
        // Starts true and is cleared by the checks below; it only decides whether Next animates in
        // or is hidden.
        boolean showNext = true;
        final ListView lv = (ListView) findViewById(R.id.wiz_countries_list);
        if (lv != null) {  // country selection screen
            // An id below 1 means nothing is chosen yet, so Next is hidden until a row is clicked.
            if (((App)getApplication()).getSelectCountryId() < 1) {
                showNext = false;
            }
            lv.setAdapter(new CountryAdapter(this, R.layout.custom_list_row, 
                    ((App)getApplication()).getCountries().getCountry(), (App)getApplication()));
            // Picking a country resets the city to 0, so a city from another country cannot carry
            // over to the city screen.
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(final AdapterView<?> adapterView, final View view, 
                                final int position, final long id) {
                    ((App)getApplication()).setSelectCountryId(
                            ((App)getApplication()).getCountries().getCountry().get(position)
                                .getId().getId());
                    
                    ((App)getApplication()).setSelectCityId(0L);
                    // The row marks are bound in getView, so the rows are bound again to show the new one.
                    lv.invalidateViews();
                    // Next is revealed only the first time, while it is still hidden, so later
                    // clicks do not replay the slide.
                    if (nextBtn.getVisibility() == View.INVISIBLE) {
                        nextBtn.setVisibility(View.VISIBLE);
                        nextBtn.startAnimation(rightSlide);
                    }
                }
            });
        } else {
            final ListView citiesList = (ListView) findViewById(R.id.wiz_cities_list);
            if (citiesList != null) { //  cities selection screen
                if (((App)getApplication()).getSelectCityId() < 1) {
                    showNext = false;
                }
                // Lists only the cities of the country chosen on the previous screen.
                citiesList.setAdapter(new CityAdapter(this, R.layout.custom_list_row, 
                        SubwaySearch.findCitiesByCountryId(
                                ((App)getApplication()).getSelectCountryId(), 
                                ((App)getApplication()).getCountries()), (App)getApplication()));
                // The clicked position is read from the city list of the selected country.
                citiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(final AdapterView<?> adapterView, final View view,
                                    final int position, final long id) {
                        ((App)getApplication()).setSelectCityId(
                                SubwaySearch.findCountryById(
                                        ((App)getApplication()).getSelectCountryId(), 
                                        ((App)getApplication()).getCountries()
                                    ).getCity().get(position).getId().getId());
                        citiesList.invalidateViews();
                        if (nextBtn.getVisibility() == View.INVISIBLE) {
                            nextBtn.setVisibility(View.VISIBLE);
                            nextBtn.startAnimation(rightSlide);
                        }
                    }
                });
            }
        }
        
        // A size of 4 means the download screen, the last one, is on display.
        if (wizardPrevScreens.size() == 4) {
            final TextView wiz4Text1 = (TextView) findViewById(R.id.id_text_download1);
            final TextView wiz4Text2 = (TextView) findViewById(R.id.id_text_download2);
            final Button wiz4Button = (Button) findViewById(R.id.id_btn_download);
            final String needePkgName = getSelCityNeedDownloadPackage();
            final LinearLayout successLayout = (LinearLayout) findViewById(R.id.id_succes_wizard); 
            // A null package name means either no city was found or its map package is already
            // installed, so success is shown and Next may go on.
            if (needePkgName == null) {
                successLayout.setVisibility(View.VISIBLE);
                wiz4Text1.setText(R.string.wizard_map_installed);
                wiz4Button.setVisibility(View.GONE);
                showNext = true;
            } else {
                successLayout.setVisibility(View.GONE);
                wiz4Text1.setText(R.string.wizard_map_not_installed1);
                wiz4Text2.setText(R.string.wizard_map_not_installed2);
                wiz4Button.setVisibility(View.VISIBLE);
                // Next stays hidden while the map is missing; onResume redraws this screen so the
                // check runs again after the user comes back.
                showNext = false;
                
                wiz4Button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view) {
                        // Opens the market page for the missing package through a market: URI with
                        // ACTION_VIEW.
                        final Uri marketUri = Uri.parse("market://details?id=" + needePkgName);
                        final Intent intent =
                            new Intent(Intent.ACTION_VIEW, marketUri);
                        try {
                            startActivity(intent);
                        } catch (final ActivityNotFoundException e) {
                            //there are no apps capable of displaying market links...
                            UICommons.showErrToast(
                                    StartupWizard.this, 
                                    getResources().getString(R.string.market_not_found_msg),
                                    Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 35);
                        }
                    }
                });
            }
        }
       
        // When showNext is true the button is only animated and its visibility is not changed
        // here.
        if (showNext) {
            nextBtn.startAnimation(rightSlide);
        } else {
            nextBtn.setVisibility(View.INVISIBLE);
        }
        
        
        
        
        setTitle(screenTitles[wizardPrevScreens.size() - 1]);
        
        // An empty next stack means this is the last screen. Next then disables both buttons
        // against double taps, shows the wait dialog and runs the background task instead of
        // stepping forward.
        if (wizardNextScreens.isEmpty()) {
            nextBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    nextBtn.setEnabled(false);
                    prevBtn.setEnabled(false); 
                    showProgressDlg();
                    new BackgroundTaskExecutor().execute(StartupWizard.this); 
                }
            });
        } else {
            nextBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    postNext();
                }
            });
        }
        
        // On the first screen Prev gets a listener that does nothing, since there is nothing to go
        // back to.
        if (wizardPrevScreens.size() == 1) {
            prevBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    
                }
            });
        } else {
            prevBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    postPrev(); 
                }
            });
        }
    }
    
    
    
    
    /**
     * With one screen shown, as when a second Back comes before the first step back has run, pop
     * succeeds but peek then throws, and the popped screen is put back.
     */
    public synchronized void prevScreen() {
        try {
            wizardNextScreens.push(wizardPrevScreens.pop());
            setContentView(wizardPrevScreens.peek());
        } catch (EmptyStackException error) {
            wizardPrevScreens.push(wizardNextScreens.pop());
            return;
        }

        // Looked up after the step back, so these are the ids of the screen now on display.
        final Button nextBtn = (Button)findViewById(nextButtons[wizardPrevScreens.size() - 1]);
        final Button prevBtn = (Button)findViewById(prevButtons[wizardPrevScreens.size() - 1]);
        
        // After stepping back there is always a screen ahead, so Next is animated in without the
        // selection checks nextScreen makes.
        nextBtn.startAnimation(rightSlide);
        if (prevBtn.getVisibility() == View.VISIBLE) {
            prevBtn.startAnimation(leftSlide);
        }
        
        // Country and city lists are bound again as in nextScreen. These click handlers only store
        // the choice and redraw rows, because Next is not hidden on this path.
        final ListView lv = (ListView) findViewById(R.id.wiz_countries_list);
        if (lv != null) {  // country selection screen
            lv.setAdapter(new CountryAdapter(this, R.layout.custom_list_row,
                    ((App)getApplication()).getCountries().getCountry(), (App)getApplication()));
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(final AdapterView<?> adapterView, final View view,
                                final int position, final long id) {
                    ((App)getApplication()).setSelectCountryId(((App)getApplication())
                            .getCountries().getCountry().get(position).getId().getId());
                    ((App)getApplication()).setSelectCityId(0L);
                    lv.invalidateViews();
                }
            });
        } else {
            final ListView citiesList = (ListView) findViewById(R.id.wiz_cities_list);
            if (citiesList != null) { //  cities selection screen
                citiesList.setAdapter(new CityAdapter(this, R.layout.custom_list_row,
                        SubwaySearch.findCitiesByCountryId(
                                ((App)getApplication()).getSelectCountryId(),
                                ((App)getApplication()).getCountries()), (App)getApplication()));
                citiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(final AdapterView<?> adapterView, final View view,
                                    final int position, final long id) {
                        ((App)getApplication()).setSelectCityId(
                                SubwaySearch.findCountryById(
                                        ((App)getApplication()).getSelectCountryId(),
                                        ((App)getApplication()).getCountries()
                                    ).getCity().get(position).getId().getId());
                        citiesList.invalidateViews();
                    }
                });
            }
        }
       
      
        setTitle(screenTitles[wizardPrevScreens.size() - 1]);
        
      
        if (wizardPrevScreens.size() == 1) {
            prevBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    
                }
            });
        } else {
            prevBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    postPrev(); 
                }
            });
        }
        
        // Next always steps forward here, because the last screen, whose Next runs the background
        // task, cannot be reached by stepping back.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                postNext(); 
            }
        });
    }
    
    /**
     * Hands a forward step to WizardScreensTimer, with true for forward.
     */
    void postNext() {
        new WizardScreensTimer(this, true).start();
    }

    /**
     * Same as postNext, with false for a backward step.
     */
    void postPrev() {
        new WizardScreensTimer(this, false).start();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is always reported as handled; other keys get the result of the default handling.
        boolean consumed = true;
        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the first screen Back moves the task to the background instead of finishing the
            // wizard; on later screens it steps back one screen.
            if (wizardPrevScreens.size() == 1) {
                moveTaskToBack(true);
            } else {
                postPrev();
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        
        return consumed;
    }
    
    /**
     * Returns the map package name of the selected city only when that package is not installed,
     * and null when no city matches the id or the package is present.
     */
    private String getSelCityNeedDownloadPackage() {
        final App app = (App)getApplication();
        final Long selectedCityId = app.getSelectCityId();
        final CityType selectedCity = 
            SubwaySearch.findCityById(selectedCityId, app.getCountries());
        
        String selectedCityPkgName;
        if (selectedCity == null) {
            selectedCityPkgName = null;
        } else {
            selectedCityPkgName = 
                selectedCity.getSubway().getExtMapPackage();
            // getResourcesForApplication serves as the install check: success means installed, so
            // null is returned, and NameNotFoundException leaves the name to be returned.
            try {
                getPackageManager().getResourcesForApplication(
                        selectedCityPkgName);
                selectedCityPkgName = null;
            } catch (PackageManager.NameNotFoundException nnfe) {}
            
        }
        return selectedCityPkgName;
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        /* Re-check the map package when coming back to the last screen */
       
        if (!justCreated && wizardPrevScreens.size() == 4) {
            // Puts the download screen back on the next stack so nextScreen shows it again and
            // checks whether a package installed meanwhile is now present.
            wizardNextScreens.push(wizardPrevScreens.pop());
            nextScreen();
        }
        // Cleared on every resume, so only the first resume after onCreate skips the re-check.
        justCreated = false;

    }
    
    /**
     * Indeterminate dialog with an empty title; the reference is kept for onStop.
     */
    void showProgressDlg() {
        dlg = ProgressDialog.show(
            this,
            "",
            getResources().getString(R.string.wait_dialog_msg),
            true);
    }
    
    /**
     * Go to main screen.
     * */
    public void goToMainScreen() {
        // The wizard finishes after starting MainScreen, so Back from there does not return to it.
        final Intent myIntent  = new Intent(this, MainScreen.class);
                        
        startActivity(myIntent);
        finish();
    }
    
    @Override
    protected void onStop() {
        // Null until the last screen's Next has been pressed, so this dismisses the dialog only if
        // one was opened.
        if (dlg != null) {
            dlg.dismiss();
        }
        
        super.onStop();
    }


    /**
     * Saves the chosen country and city ids as strings in the default shared preferences, then
     * reloads the country data through App.reInitCountries, recording failures for
     * onBackgroundTaskComlete.
     */
    public void executeBackgroundTask() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
      // commit writes the preferences synchronously before the reload below runs.
      prefs.edit()
          .putString(AppPreference.SET_SEL_COUNTRY.getValue(), 
                  ((App)getApplication()).getSelectCountryId().toString())
          .putString(AppPreference.SET_SEL_CITY.getValue(), 
                  ((App)getApplication()).getSelectCityId().toString()).commit();
      
      
      // If the map package is not found, the selected city is reset to 0; if the version is too
      // old, isAppOutOfDate is set so the completion step shows the error.
      try {
          ((App)getApplication()).reInitCountries();
          
      } catch (PackageManager.NameNotFoundException e) {
          //  City map package not found
          ((App)getApplication()).setSelectCityId(0L);
      } catch (VersionTooOldException vtoe) {
          isAppOutOfDate = true;
      }
      
    }


    /**
     * Called when the background task is done: an outdated version shows an error toast and closes
     * the wizard, otherwise MainScreen is opened.
     */
    public void onBackgroundTaskComlete() {
        if (isAppOutOfDate) {
            // The toast and finish are posted with runOnUiThread, so this path also works when the
            // callback runs off the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    UICommons.showErrToast(
                            StartupWizard.this, 
                            StartupWizard.this
                            .getResources().getString(R.string.old_version_error),
                            Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 35);
                    StartupWizard.this.finish();
                }
            });
        } else {
            goToMainScreen();
        }
        
    }
}
