/*
 * Lets the user pick a metro station from two tabs, the full station list and the favourites, in
 * one of three modes read from the starting intent. Tapping a row stores the station in the App
 * slot for the mode (search, from or to) and slides in the action button. The button, or Back,
 * then leaves for MainScreen or restarts this activity in the other route mode. Each tab's list is
 * bound only inside the tab-change listener, so onCreate must switch tabs after that listener is
 * set. The App object holds all state shared between these screens.
 */
package com.blogspot.dordenix.undergroundfree;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.blogspot.dordenix.undergroundfree.commons.UICommons;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;
import com.blogspot.dordenix.undergroundfree.view.FavStationAdapter;
import com.blogspot.dordenix.undergroundfree.view.StationAdapter;

import java.util.List;

/**
 * This activity has 2 tabs. One of them allows user to find station by
 * typing it's name, another allows to select station from user's favorites
 * list. 
 */
public final class StationSearchScreen extends TabActivity {
	/**
	 * Intent extra key whose value picks the mode; only the next two values are recognised, and a
	 * missing or other value gives plain search.
	 */
	public static final String EXTRA_KEY_START_FOR = "start_for";
	public static final String EXTRA_START_FOR_STA = "start_for_sta";
	public static final String EXTRA_START_FOR_STB = "start_for_stb";
	/**
	 * Slides a view in from one of its own widths to the right to its place; onCreate sets its
	 * duration to 200 ms, and every reveal of the action button reuses it.
	 */
	final TranslateAnimation rightSlide = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 1.0f, 
			Animation.RELATIVE_TO_SELF, 0.0f, 
			Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f); 
	/**
	 * Tab tags, also compared in onTabChanged to decide which list to bind.
	 */
	static final String SEARCH_BY_STATION = "search_by_stations";
	static final String SEARCH_BY_FAV_STATION = "search_by_favourites";
	//this activity can start for:
	// null - plain station search, the station is passed to MainScreen
	// true - selecting the start station of a route, then the end station screen follows
	// false - selecting the end station of a route, then MainScreen builds the route
	Boolean selectA = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_search);
		// A missing intent, missing extras or an unknown value all leave selectA null. The title
		// changes only in the two route modes.
		Intent myPackageIntent = this.getIntent();
		if (null != myPackageIntent) {
			Bundle receivedData = myPackageIntent.getExtras();
			if (null != receivedData) {
				String onStartBy = receivedData.getString(EXTRA_KEY_START_FOR);
				if (EXTRA_START_FOR_STA.equals(onStartBy)) {
					this.selectA = true;
					setTitle(R.string.route_a_station_wnd_titile);
				} else if (EXTRA_START_FOR_STB.equals(onStartBy)) {
					this.selectA = false;
					setTitle(R.string.route_b_station_wnd_titile);
				} else {
					this.selectA = null;
				}
			} else {
				this.selectA = null;
			}
		} else {
			this.selectA = null;
		}

		final Resources res = getResources();
        final TabHost tabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;              // Resusable TabSpec for each tab
        final LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Tab contents are built by factories that inflate a layout, so the list views exist only
        // after their tab has been shown.
        spec = tabHost.newTabSpec(SEARCH_BY_STATION).setIndicator(
        		res.getString(R.string.search_tab_stations),
        		res.getDrawable(R.drawable.ic_tab_search_stations))
              .setContent(new TabHost.TabContentFactory() {
                   public View createTabContent(String tag) {
                       return inflater.inflate(R.layout.search_list,
                           (ViewGroup) findViewById(R.id.id_search_list_root));
                   }
               });
        tabHost.addTab(spec);
        
        spec = tabHost.newTabSpec(SEARCH_BY_FAV_STATION).setIndicator(
        		res.getString(R.string.search_tab_favourites),
        		res.getDrawable(R.drawable.ic_tab_search_favourites))
              .setContent(new TabHost.TabContentFactory() {
                   public View createTabContent(String tag) {
                       return inflater.inflate(R.layout.search_list_fav,
                           (ViewGroup) findViewById(R.id.id_search_list_fav_root));
                   }
               });
        tabHost.addTab(spec);

        tabHost.setCurrentTab(1);
        rightSlide.setDuration(200);
        
        // The button's label, icon and first visibility depend on the mode. It is shown only when
        // App already holds a station for the slot this mode fills. For example, in start-station
        // mode with a from station already set, it appears as "next" and slides in.
        final Button searchBtn = (Button)findViewById(R.id.id_search_station_btn);
        if (null == this.selectA) {
        	if (((App)this.getApplication()).getSearchStation() != null) {
				searchBtn.setVisibility(View.VISIBLE);
				searchBtn.startAnimation(rightSlide);
			} else {
				searchBtn.setVisibility(View.INVISIBLE);
			}
        } else if (false != this.selectA) {
        	searchBtn.setText(R.string.wizard_button_next);
        	Drawable drw = res.getDrawable(R.drawable.ic_button_next);
        	drw.setBounds(0, 0, drw.getIntrinsicWidth(), drw.getIntrinsicHeight());
        	searchBtn.setCompoundDrawables(null, null, drw, null);
        	if (((App)this.getApplication()).getFromStation() != null) {
				searchBtn.setVisibility(View.VISIBLE);
				searchBtn.startAnimation(rightSlide);
			} else {
				searchBtn.setVisibility(View.INVISIBLE);
			}
        } else {
        	searchBtn.setText(R.string.wizard_button_finish);
        	Drawable drw = res.getDrawable(R.drawable.ic_button_finish);
        	drw.setBounds(0, 0, drw.getIntrinsicWidth(), drw.getIntrinsicHeight());
        	searchBtn.setCompoundDrawables(null, null, drw, null);
        	if (((App)this.getApplication()).getToStation() != null) {
				searchBtn.setVisibility(View.VISIBLE);
				searchBtn.startAnimation(rightSlide);
			} else {
				searchBtn.setVisibility(View.INVISIBLE);
			}
        }
        tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// The hint button is looked up and given its listener again on every tab change;
				// tapping it opens the soft keyboard.
				final Button hintBtn = (Button) findViewById(R.id.id_searc_hint_hard_btn);
				hintBtn.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View arg0) {
						openKeyboard();
					}
				});
				if (SEARCH_BY_STATION.equals(tabId)) {
					final ListView lv = (ListView) findViewById(R.id.id_search_station_list);
					if (null != lv) {
						hintBtn.setVisibility(View.VISIBLE);
						lv.setAdapter(
							new StationAdapter(StationSearchScreen.this, R.layout.custom_list_row, 
									((App)getApplication()).getStations(), 
									(App)getApplication(), selectA));
						lv.setOnItemClickListener(new ListView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> l, View v, int position, long id) {
								// The item comes from the adapter rather than from App's list, so
								// a position in a list narrowed by the text filter still maps to
								// the row that was tapped.
								if (null == selectA) {
									((App)getApplication()).setSearchStation(((StationAdapter)lv.getAdapter()).getItem(position));
								} else if (false != selectA) {
				        			((App)getApplication()).setFromStation(((StationAdapter)lv.getAdapter()).getItem(position));
				        		} else {
				        			((App)getApplication()).setToStation(((StationAdapter)lv.getAdapter()).getItem(position));
				        		}
				        		// The button is revealed only from INVISIBLE, so the slide does
				        		// not replay on later taps.
				        		if (searchBtn.getVisibility() == View.INVISIBLE) {
				    				searchBtn.setVisibility(View.VISIBLE);
				    				searchBtn.startAnimation(rightSlide);
				    			}
				    			// The row marks are bound in getView, so the rows are bound again to show the new one.
				    			lv.invalidateViews();
							}
						});
						// Typed text filters this list, which is why the keyboard is opened for
						// it.
						lv.setTextFilterEnabled(true);						
					}
				} else if (SEARCH_BY_FAV_STATION.equals(tabId)) {
					final ListView lv = (ListView) findViewById(R.id.id_search_station_list_fav);
					final TextView emptyListMsg = (TextView) findViewById(R.id.id_stat_list_fav_empty);
					if (null != lv) {
						hintBtn.setVisibility(View.INVISIBLE);
						List<StationType> sts = ((App)getApplication()).getFavStations();
						// A null or empty favourites list shows the empty message instead of the
						// list. The adapter is still set, even with a null list.
						if (null == sts || sts.isEmpty()) {
							emptyListMsg.setVisibility(View.VISIBLE);
							lv.setVisibility(View.GONE);
						} else {
							emptyListMsg.setVisibility(View.GONE);
							lv.setVisibility(View.VISIBLE);
						}
						lv.setAdapter(
							new FavStationAdapter(StationSearchScreen.this, R.layout.custom_list_row,
									sts, 
									(App)getApplication(), selectA));
						lv.setOnItemClickListener(new ListView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> l, View v, int position, long id) {
								// The position indexes App's favourites list directly, which is
								// the same list given to the adapter above.
								if (null == selectA) {
									((App)getApplication()).setSearchStation(((App)getApplication()).getFavStations().get(position));
								} else if (false != selectA) {
				        			((App)getApplication()).setFromStation(((App)getApplication()).getFavStations().get(position));
				        		} else {
				        			((App)getApplication()).setToStation(((App)getApplication()).getFavStations().get(position));
				        		}
				        		if (searchBtn.getVisibility() == View.INVISIBLE) {
				    				searchBtn.setVisibility(View.VISIBLE);
				    				searchBtn.startAnimation(rightSlide);
				    			}
				    			lv.invalidateViews();
							}
						});
					}
				}
			}
		});
        tabHost.setCurrentTab(0);
        
        // Hides the keyboard first. Start-station mode moves on to the end-station screen; the
        // other two modes return to MainScreen.
        searchBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				final ListView lv = (ListView) findViewById(R.id.id_search_station_list);
				InputMethodManager imm = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
				if (null != lv && null != imm) {
					imm.hideSoftInputFromWindow(lv.getWindowToken(), 0);
				}
				if (null == selectA) {
					goToMainScreen();
				} else if (false != selectA) {
					goToBScreen();
        		} else {
        			goToMainScreen();
        		}
			}
		});
	}
	
	/**
	 * Back leaves this screen (to the main screen or to the start station
	 * screen), Search opens the soft keyboard.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back discards the current choice. Plain search clears the search station. Start-station
		// mode clears both from and to, which drops the route. End-station mode returns to the
		// start picker and keeps the from station.
		boolean keyProcessed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finish the activity on Back press
			if (null == this.selectA) {
				((App)this.getApplication()).setSearchStation(null);
				goToMainScreen();
			} else if (false != this.selectA) {
				((App)this.getApplication()).setFromStation(null);
				((App)this.getApplication()).setToStation(null);
				goToMainScreen();
			} else {
				goToAScreen();
			}
			keyProcessed = true;
		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			openKeyboard();
			keyProcessed = true;
        } else {
			// Any other key gets the default handling and result.
			keyProcessed = super.onKeyDown(keyCode, event);
		}
		return keyProcessed;
	}
	
	/**
	 * Open software keyboard for the station list and hides the tab buttons
	 * while it is shown (see onReceiveResult() and the insets listener).
	 * Also shows toast message if soft keyboard can't be opened.
	 */
	void openKeyboard() {
		final ListView lv = (ListView) findViewById(R.id.id_search_station_list);
		final View tabsTopButtons = findViewById(android.R.id.tabs);
		if (null != lv) {
			final InputMethodManager imm = (InputMethodManager)
			getSystemService(Context.INPUT_METHOD_SERVICE);
			// Results from the input method are delivered on the list's handler, so the views can
			// be changed directly in onReceiveResult.
			ResultReceiver r = new ResultReceiver(lv.getHandler()) {
				@Override
				protected void onReceiveResult(int resultCode, Bundle resultData) {
					super.onReceiveResult(resultCode, resultData);
					switch (resultCode) {
					// The keyboard has just appeared, so the tab strip is removed to leave room
					// for the list.
					case InputMethodManager.RESULT_SHOWN:
						if (null != tabsTopButtons) {
							tabsTopButtons.setVisibility(View.GONE);
						}
						break;
					// The keyboard was already up, so this call works as a toggle: it hides the
					// keyboard and restores the tabs.
					case InputMethodManager.RESULT_UNCHANGED_SHOWN:
						imm.hideSoftInputFromWindow(lv.getWindowToken(), 0);
						if (null != tabsTopButtons) {
							tabsTopButtons.setVisibility(View.VISIBLE);
						}
						break;
					// The keyboard stayed hidden. The toast sits at the bottom centre, 35 pixels
					// up.
					case InputMethodManager.RESULT_UNCHANGED_HIDDEN:
						UICommons.showErrToast(StationSearchScreen.this, 
								getResources().getString(R.string.soft_keyboard_disabled),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 
								0, 35);
						break;
					default:
						break;
					}
				}
			};
			// Back hides the keyboard without a result, so the tab buttons come back when the
			// window's insets no longer show it.
			if (null != tabsTopButtons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				// Set again on each call and only on API level R or later; it replaces any
				// listener set earlier on the decor view. It returns the view's default inset
				// handling so the layout is unchanged.
				getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
					@Override
					public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
						if (!insets.isVisible(WindowInsets.Type.ime())) {
							tabsTopButtons.setVisibility(View.VISIBLE);
						}
						return v.onApplyWindowInsets(insets);
					}
				});
			}
			// A false return gets the same toast as a RESULT_UNCHANGED_HIDDEN result.
			boolean isOk = imm.showSoftInput(lv, InputMethodManager.SHOW_FORCED, r);
			if (false == isOk) {
				UICommons.showErrToast(StationSearchScreen.this, 
						getResources().getString(R.string.soft_keyboard_disabled),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 
						0, 35);
			}
		}
	}

	/**
	 * Only end-station mode adds build_route, which asks MainScreen to build the route from the
	 * App's from and to stations. This screen finishes after starting MainScreen.
	 */
	void goToMainScreen() {
	    Intent myIntent = new Intent(this, MainScreen.class);
	    if (null != this.selectA && false == this.selectA) {
			myIntent.putExtra("build_route", true);
			myIntent.setAction("");
		}
	    startActivity(myIntent);
	    finish();
	    return;
	}
	
	/**
	 * Replaces this instance with a new one in start-station mode; App's station slots are left as
	 * they are.
	 */
	void goToAScreen() {
		finish();
		Intent myIntent = new Intent(this, StationSearchScreen.class);
		myIntent.putExtra(StationSearchScreen.EXTRA_KEY_START_FOR, 
		    		StationSearchScreen.EXTRA_START_FOR_STA);
		myIntent.setAction("");
		startActivity(myIntent);
		return;
	}
	
	/**
	 * Replaces this instance with a new one in end-station mode. It is reached from the button in
	 * start-station mode once a from station is set.
	 */
	void goToBScreen() {
		finish();
		Intent myIntent = new Intent(this, StationSearchScreen.class);
		myIntent.putExtra(StationSearchScreen.EXTRA_KEY_START_FOR, 
		    		StationSearchScreen.EXTRA_START_FOR_STB);
		myIntent.setAction("");
		startActivity(myIntent);
		return;
	}
}
