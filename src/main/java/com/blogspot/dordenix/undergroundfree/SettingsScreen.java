/*
 * Settings screen for choosing a country, a city, the walk time and the map animation speed, which
 * applies the choices when the user presses Back. On start it fills the country, city and speed
 * lists from the countries data held by App. A preference listener, registered only while the
 * screen is resumed, rebuilds the city list after each country or city change. On Back it stores
 * the walk time and checks the chosen city. If the city differs from the one stored at creation,
 * it checks that the city's map package is installed, then reloads the data in a background task
 * before opening MainScreen.
 */
package com.blogspot.dordenix.undergroundfree;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;

import com.blogspot.dordenix.undergroundfree.async.AsyncCallback;
import com.blogspot.dordenix.undergroundfree.async.BackgroundTaskExecutor;
import com.blogspot.dordenix.undergroundfree.commons.Prefs;
import com.blogspot.dordenix.undergroundfree.commons.SubwaySearch;
import com.blogspot.dordenix.undergroundfree.commons.UICommons;
import com.blogspot.dordenix.undergroundfree.enums.AlertedDialog;
import com.blogspot.dordenix.undergroundfree.enums.AnimationSpeed;
import com.blogspot.dordenix.undergroundfree.enums.AppPreference;
import com.blogspot.dordenix.undergroundfree.exception.VersionTooOldException;
import com.blogspot.dordenix.undergroundfree.jaxb.CityType;
import com.blogspot.dordenix.undergroundfree.jaxb.CountriesType;
import com.blogspot.dordenix.undergroundfree.jaxb.CountryType;

import java.util.ArrayList;
import java.util.List;

public final class SettingsScreen extends PreferenceActivity implements AsyncCallback {

	/**
	 * Stored values for the animation-speed list; index i here pairs with the label at index i of
	 * MZ_TEXTS.
	 */
	private static final String[] MZ_IDS = {
		AnimationSpeed.VERY_SLOW.getValue(),
		AnimationSpeed.SLOW.getValue(),
		AnimationSpeed.NORMAL.getValue(),
		AnimationSpeed.FAST.getValue(),
		AnimationSpeed.VERY_FAST.getValue()
	};
	
	/**
	 * Labels for MZ_IDS; initMooveZoomSpeeds overwrites all five with localized strings before
	 * they are shown.
	 */
	private static final String[] MZ_TEXTS = {"1","2","3","4","5"};
	
	
	private ListPreference countriesPrefs = null;	
	private ListPreference citiesPrefs = null;
	private ListPreference mzAnimationSpeed = null;


	/**
	 * Country id read from preferences by initCountries; 0 means no country is chosen, and
	 * initCities then leaves the city list untouched.
	 */
	private Long selCouId = 0L;
	private SharedPreferences prefs = null;
	
	/**
	 * Forwards each changed preference key to redraw; only the country and city keys cause any
	 * work.
	 */
	private final SharedPreferences.OnSharedPreferenceChangeListener prefLis = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
			redraw(s);
		}
	};

	private ProgressDialog dlg = null;
	
	/**
	 * City id stored when the screen was created; on Back, a city equal to this skips the data
	 * reload.
	 */
	private Long initTimeCityId = null;
	
	private boolean isAppOutOfDate = false;
			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
    
         
        countriesPrefs = (ListPreference) findPreference(AppPreference.SET_SEL_COUNTRY.getValue());               
        citiesPrefs = (ListPreference) findPreference(AppPreference.SET_SEL_CITY.getValue());
        mzAnimationSpeed = (ListPreference) findPreference(AppPreference.SET_MZ_ANI_SPEED.getValue());

        
        // The preference stores the id as a string, with "0" when no city has been chosen yet.
        initTimeCityId = Long.valueOf( 
        		prefs.getString(AppPreference.SET_SEL_CITY.getValue(), "0") );
	}	
	
	@Override
    protected void onResume() {
    	super.onResume();
    	// Registered here and removed in onPause, so changes are only handled while the screen is
    	// in the foreground.
    	prefs.registerOnSharedPreferenceChangeListener(prefLis);
    }
		
	@Override
	protected void onStart() {
		super.onStart();
		// Countries must be read before cities, because initCities depends on selCouId, which is
		// set here.
		initCountries();
		initCities();
		initMooveZoomSpeeds();	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		prefs.unregisterOnSharedPreferenceChangeListener(prefLis);
	}

	
	
	
  /**
   * Refreshes the stored country id and the country summary on every call, but fills the country
   * entries only while the list has none.
   */
  private void initCountries() {
    
	  final 
	  CountriesType xmlCountries = 
		((App)SettingsScreen.this.getApplication()).getCountries();
	  
	  final 
	  String[] texts =
	   new String[
	       xmlCountries.getCountry().size()
	       ];
	   
	  final
	   String[] ids =
	    new String[ 
	          xmlCountries.getCountry().size()
	               ];

	  List<CountryType> ccs = xmlCountries.getCountry();
	  String selectedCountryId =
		prefs.getString(AppPreference.SET_SEL_COUNTRY.getValue(), "0");
	  
	  selCouId = Long.valueOf(selectedCountryId);
	  
	  int i = 0;
	  boolean sumSets = false;
	  for (final CountryType countryType:ccs) {
	   ids[i] = countryType.getId().getId().toString();
	   texts[i] = countryType.getName().getName();
	   // The first country whose id matches gives the summary; if none matches, the prompt is
	   // shown and the city list is disabled so that no city can be picked without a country.
	   if (!sumSets && selCouId.equals(countryType.getId().getId())) {
		  countriesPrefs.setSummary(texts[i]);
		  sumSets = true;
	   }
	   i++;
	  } 
	  if (sumSets) {
		 citiesPrefs.setEnabled(true);
	  } else {
		 countriesPrefs.setSummary(R.string.settings_select_country_sum);
		 citiesPrefs.setEnabled(false);
	  }
	  
	  // Entries are set only once, so later calls after a country change keep the existing list.
	  if (countriesPrefs.getEntryValues() == null || countriesPrefs.getEntryValues().length==0 ) {
		  countriesPrefs.setEntryValues(ids);
	      countriesPrefs.setEntries(texts);
	  }
  }
  
  
  /**
   * Runs when the country preference changes.
   */
  private void changedCountries() {
	  initCountries();
	  // Committing "0" fires the listener with the city key only when the stored city was not
	  // already "0", so the city list for the new country and the select-city prompt are rebuilt
	  // here as well.
	  prefs.edit().putString( AppPreference.SET_SEL_CITY.getValue(), "0" ).commit();	  
	  // Called directly because the commit above may fire no change event.
	  initCities();
  }
  
  
  private void initCities() {
	  
	  // With no country chosen, the city list keeps whatever entries it already had.
	  if (selCouId.equals(0L)) {
		  // do nothing 
		return;
		
	  } else {
		  final CountriesType xmlCountries =
				  ((App)SettingsScreen.this.getApplication()).getCountries();
		
		  List<CountryType> ccs = xmlCountries.getCountry();
		  // Stays empty if no country has the selected id, which leads to empty entry arrays and
		  // the select-city prompt.
		  List<CityType> cities = new ArrayList<CityType>();
		  
		  for (final CountryType country:ccs) {
		  	if ( country.getId().getId().equals(selCouId) ) {
		  		cities = country.getCity();
		  		break;
		  	}
		  }
		  
		  
          final 
          String[] texts =
              new String[
                  cities.size()
                  ];
          
          final
          String[] ids =
           new String[
                  cities.size()
                      ];
          
          final
          String selectedCityId =
        		  prefs.getString( AppPreference.SET_SEL_CITY.getValue(), "0");
          
          Long selCitId = Long.valueOf(selectedCityId);
          int i = 0;
          boolean sumSets = false;
          for(final CityType cityType:cities) {
        	  ids[i] = cityType.getId().getId().toString();
        	  texts[i] = cityType.getName().getName();
        	  // The city summary shows the stored city only if that city belongs to the selected
        	  // country; a city left from another country, or "0", gets the prompt.
        	  if (!sumSets && selCitId.equals(cityType.getId().getId())) {
        		  citiesPrefs.setSummary(texts[i]);
        		  sumSets = true;
        	  }
        	  i++;
          }  
         
          if (!sumSets) {
        	  citiesPrefs.setSummary(R.string.settings_select_city_sum);
          }
          
          // The entries are replaced on every call so that the list always holds the cities of the
          // current country.
          citiesPrefs.setEntryValues(ids);
          citiesPrefs.setEntries(texts);
	  }
  }

  
  private void initMooveZoomSpeeds() {
	  Resources res = getResources();
	  MZ_TEXTS[0] = res.getString(R.string.settings_zm_ani_speed_0);
	  MZ_TEXTS[1] = res.getString(R.string.settings_zm_ani_speed_1);
	  MZ_TEXTS[2] = res.getString(R.string.settings_zm_ani_speed_2);
	  MZ_TEXTS[3] = res.getString(R.string.settings_zm_ani_speed_3);
	  MZ_TEXTS[4] = res.getString(R.string.settings_zm_ani_speed_4);
	  
	  mzAnimationSpeed.setEntryValues(MZ_IDS);
	  mzAnimationSpeed.setEntries(MZ_TEXTS);
  }
  
  
  /**
   * Dispatches a changed preference key: a country change resets and rebuilds both lists, while a
   * city change only refreshes the city summary and entries.
   */
  void redraw(final String key) {
	  

	   if (AppPreference.SET_SEL_COUNTRY.getValue().equals(key)) {
			  changedCountries();
	   } else if (AppPreference.SET_SEL_CITY.getValue().equals(key)) {
			  initCities();
			  // Forces the list view to draw again so the new city summary appears.
			  getListView().invalidate();
		}
	    
  }
  
  
  /**
   * Intercepts Back so the settings are applied before leaving, and consumes the key in every
   * branch the method handles.
   */
  @Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	
	    	App app = ((App)getApplication());
	    	
	    	//walk-time 	    	
	    	String strWalkTime = 
	    		Prefs.readString(AppPreference.SET_WALK_TIME, this);
	    	
	    	// An empty walk-time setting counts as 0.
	    	Long walkTime = Long.valueOf( 
		    		("".equals(strWalkTime) ? "0" : strWalkTime) ); 
	    	
	    	// minutes to seconds, 300 seconds when not set
	    	if (walkTime.equals(0L)) {	    		
	    		// For example, an unset value gives 300 seconds, and "7" gives 7 * 60 = 420
	    		// seconds.
	    		walkTime = 300L;
	    	
	    	} else {
	    		walkTime *= 60;
	    	}
	    	
	    	
	    	app.updateTransitionTime(walkTime);
	    	
	    	
	    	// city
	    	
	    	Long cityId = 
	    		Long.valueOf( prefs.getString(AppPreference.SET_SEL_CITY.getValue(), "0") );
	    	
	    	// With no city chosen, a dialog is shown and the user stays on this screen.
	    	if(cityId.equals(0L)) {
	    		
	    		AlertDialog.Builder builder = new AlertDialog.Builder(SettingsScreen.this);
	    		
	    		builder.setTitle(R.string.dialog_city_not_sel_title);
	    		builder.setMessage(R.string.dialog_city_not_sel_msg);
	    		builder.setCancelable(false);
	    		builder.setIcon(R.drawable.ic_dialog_error);
	    		builder.setPositiveButton(R.string.dialog_city_not_sel_ok_btn, 
	    				   new DialogInterface.OnClickListener() {
	    		       public void onClick(DialogInterface dialog, int id) {
	    		           dialog.dismiss();
	    		              return;
	    		       }
	    		   });
	    	AlertDialog alert = builder.create();
	    	alert.show();
	    	
	    	return true;
	    	
	    	} else {
	    		// check map
	    	
	    		if(initTimeCityId.equals(cityId)) {
	    			// if everything ok - go to main app
	    			Intent myIntent = new Intent(SettingsScreen.this, MainScreen.class);
	    			SettingsScreen.this.startActivity(myIntent);
	    			finish();
	    			return true;
	    		} 
	    			
	    		final 
	    		CityType city = SubwaySearch.findCityById(cityId, app.getCountries());
	    		
	    		final
	    		List<ApplicationInfo> ainf = 
	    			getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
	    		
	    		boolean success = false;
	    		
	    		// Looks for the city's external map package among the installed applications.
	    		for (ApplicationInfo info:ainf) {
	    			if (info.packageName.equals(city.getSubway().getExtMapPackage())) {
	    				success = true;
	    				break;
	    			}
	    		}
	    		
	    		// If the map package is missing, the user is offered its store page, and the data
	    		// reload does not start.
	    		if (!success) {
	    			AlertDialog.Builder builder = new AlertDialog.Builder(SettingsScreen.this);
		    		
		    		builder.setTitle(R.string.dialog_downl_map_title);
		    		builder.setMessage(R.string.dialog_downl_map_msg);
		    		builder.setCancelable(false);
		    		builder.setIcon(R.drawable.ic_dialog_map);
		    		builder.setPositiveButton(
		    				R.string.dialog_downl_map_ok_btn, 
	    				   new DialogInterface.OnClickListener() {
	    		       public void onClick(DialogInterface dialog, int id) {
	    		           dialog.dismiss();
	    		           
	    		           // go to Market 
	   		        	   Uri marketUri = Uri.parse("market://details?id=" 
							   + city.getSubway().getExtMapPackage());
					  
					  Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
					  // If no app can open the market URI, an error toast is shown instead.
					  try {
						  SettingsScreen.this.startActivity(intent);
					  
					  } catch(ActivityNotFoundException e) {
						  UICommons.showErrToast(SettingsScreen.this,
						  		getResources().getString(R.string.market_not_found_msg), 
						  		Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 35) ;
					  }
	    		       }
	    		   }); 
		    		
		    		builder.setNegativeButton(R.string.dialog_downl_map_cancel_btn, 
	    				   new DialogInterface.OnClickListener() {
	    		       public void onClick(DialogInterface dialog, int id) {
	    		           dialog.dismiss();
	    		              return;
	    		       }
	    		   });
	    	
		    		AlertDialog alert = builder.create();
		    		alert.show();
		    		
		    		return true;
	    		}
	    		
	    		
	    		// reinit db with city
	    		
	    		showProgressDlg();
	    		
	    		// Starts the reload. executeBackgroundTask does the work, and
	    		// onBackgroundTaskComlete then opens MainScreen or closes this screen.
	    		BackgroundTaskExecutor exec = new BackgroundTaskExecutor();
		    	exec.execute(this); 
		    	
		    	return true;
	    	}
	    	
	    }

	    return super.onKeyDown(keyCode, event);
	}

  
  
  // Async callbacks
	public void executeBackgroundTask() {
		
    	// reInit
    	final App app = ((App)getApplication());
    	
    	try {
    		app.reInitCountries();
    		
    	} catch (PackageManager.NameNotFoundException e) {
    		
    		app.setSelectCityId(0L);    		
    	 
    	} catch (VersionTooOldException e) {
    		isAppOutOfDate = true;
    	}
	}
	
	/**
	 * Dismisses the progress dialog, then acts on the result of the reload.
	 */
	public void onBackgroundTaskComlete() {
		
		if (dlg != null) {
			dlg.dismiss();
		}
		
    	// When the data needs a newer version of the app, an error toast is shown and the screen
    	// closes without opening MainScreen.
    	if (isAppOutOfDate) {
			// version too old !!!
			runOnUiThread(new Runnable() {
				public void run() {
					//toast
					UICommons.showErrToast(SettingsScreen.this,
					  		getResources().getString(R.string.old_version_error),
					  		Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 35) ;
					finish();
              }
            });
			
		} else {
			// reset session state
	    	final App app = ((App)getApplication());
	    	// Clears stations, routes, the alerted dialog and favourites in App, since they refer
	    	// to the previous city's data.
	    	app.setSearchStation(null);
	    	app.setFromStation(null);
	    	app.setToStation(null);
	    	app.setSelectedRoute(null);
	    	app.setRoutes(null);
	    	app.setNearestStation(null);
	    	app.setNearestStationDistance(null);
	    	app.setAlertedDialog(AlertedDialog.NONE);
	    	app.setClickedStation(null);
	    	app.clearFav();    		
	    	
	      	//goto Main Activity

			Intent myIntent = new Intent(SettingsScreen.this, MainScreen.class);
			SettingsScreen.this.startActivity(myIntent);
			finish();
		}
	}
	
	void showProgressDlg() {
		
		dlg = ProgressDialog.show(this, "", 
				getResources().getString(R.string.wait_dialog_msg), true);
	}
	
	@Override
	protected void onStop() {
		
		// Keeps the progress dialog from staying open after the activity stops.
		if (dlg != null) {
			dlg.dismiss();
		}
		
		super.onStop();
	}
  
}
