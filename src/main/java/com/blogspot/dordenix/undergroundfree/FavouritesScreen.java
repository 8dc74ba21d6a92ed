/*
 * Shows the user's favourites in three tabs: favourite routes, favourite stations and closed
 * walks. Each tab's list is filled from the App object. A tap stores the item in a selection
 * field, and a long tap also opens the context menu from ContextMenuBuilder. The options menu
 * either hands the current tab's selection to MainScreen through App state and then finishes, or
 * deletes it after a confirmation dialog. The current tab and the three selections survive
 * recreation through the instance-state bundle. App's alerted-dialog flag lets the delete
 * confirmation come back when the window regains focus.
 */
package com.blogspot.dordenix.undergroundfree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.blogspot.dordenix.undergroundfree.commons.ContextMenuBuilder;
import com.blogspot.dordenix.undergroundfree.commons.SubwaySearch;
import com.blogspot.dordenix.undergroundfree.commons.UICommons;
import com.blogspot.dordenix.undergroundfree.enums.AlertedDialog;
import com.blogspot.dordenix.undergroundfree.jaxb.ClosedWalk;
import com.blogspot.dordenix.undergroundfree.jaxb.FavRoute;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;
import com.blogspot.dordenix.undergroundfree.view.ClosedWalksListAdapter;
import com.blogspot.dordenix.undergroundfree.view.FavRoutesListAdapter;
import com.blogspot.dordenix.undergroundfree.view.FavStatListAdapter;

import java.util.List;

/**
 * In this activity user can manage his favourites...
 * 
 */
public final class FavouritesScreen extends TabActivity
{
	/**
	 * Unique string tabs labels
	 */
	static final String FAV_ROUTES = "fav_routes", FAV_STATIONS = "fav_stations",
			CLOSED_WALKS = "closed_walks";
	/**
	 * Selected list elements...
	 */
	Long selectedFavStation = null;
	/**
	 * Set by taps in the routes tab and cleared after that route is deleted. showOnMap and delete
	 * read it only while the routes tab is current.
	 */
	FavRoute selectedFavRoute = null;
	/**
	 * Set by taps in the closed-walks tab. Only its station A id is used when showing it on the
	 * map, while deletion uses both ids.
	 */
	ClosedWalk selectedClosedWalk = null;

	/**
	 * Selected tab label
	 */
	String selectedTab = FAV_ROUTES;
	
	/**
	 * Common dialog reference
	 */
	public Dialog alert = null;
	
	/**
	 * Tabs are added in the order routes, stations, closed walks, so they sit at indices 0, 1 and
	 * 2, which is the mapping tabNameToIndex returns.
	 */
	public TabHost tabHost = null;
	
	/**
	 * Created in onCreate before any tab is filled, because every list's long-click listener calls
	 * it.
	 */
	public ContextMenuBuilder ctxBuilder = null;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.favourites);
		
		ctxBuilder = new ContextMenuBuilder ((App) getApplication ());
		
		Resources res = getResources(); // Resource object to get Drawables

		// The keys read here must match those written in onSaveInstanceState. Otherwise the
		// restored tab name would be unrecognized and tabNameToIndex would throw.
		if (savedInstanceState != null)
		{
			selectedFavStation = (Long) savedInstanceState.getSerializable ("selectedFavStation");
			selectedFavRoute = (FavRoute) savedInstanceState.getSerializable ("selectedFavRoute");
			selectedClosedWalk = (ClosedWalk) savedInstanceState.getSerializable ("selectedClosedWalk");
			selectedTab = (String) savedInstanceState.getSerializable ("selectedTab");
		}
		else
		{
			// A fresh start opens on the routes tab with nothing selected in any list.
			selectedFavStation = null;
			selectedFavRoute = null;
			selectedClosedWalk = null;
			selectedTab = FAV_ROUTES;
		}
		
		tabHost = getTabHost(); // The activity TabHost
		
		final LayoutInflater inflater = (LayoutInflater)getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
		
		// Each factory inflates its tab's layout only when TabHost asks for that tab's content.
		// Until then the tab's list view is not in the hierarchy, so the reInit methods find null
		// and do nothing.
		spec = tabHost.newTabSpec(FAV_ROUTES)
				.setIndicator(res.getString(R.string.fav_scr_fav_routes_tab_title),
						res.getDrawable(R.drawable.ic_tab_fav_routes))
				.setContent(new TabHost.TabContentFactory()
				{
					public View createTabContent(String tag)
					{
						return inflater.inflate (R.layout.routes_list,
								(ViewGroup) findViewById (R.id.id_routes_list_fav_root));
					}
				});
		tabHost.addTab(spec);
		
		spec = tabHost.newTabSpec(FAV_STATIONS)
				.setIndicator(res.getString(R.string.fav_scr_fav_stations_tab_title),
						res.getDrawable(R.drawable.ic_tab_fav_stations))
				.setContent(new TabHost.TabContentFactory()
				{
					public View createTabContent(String tag)
					{
						return inflater.inflate (R.layout.search_list_fav,
								(ViewGroup) findViewById (R.id.id_search_list_fav_root));
					}
				});
		tabHost.addTab(spec);
		
		spec = tabHost.newTabSpec(CLOSED_WALKS)
				.setIndicator(res.getString(R.string.fav_scr_closed_walks_title),
						res.getDrawable(R.drawable.ic_tab_closed_walks))
				.setContent(new TabHost.TabContentFactory()
				{
					public View createTabContent(String tag)
					{
						return inflater.inflate (R.layout.closed_walks,
								(ViewGroup) findViewById (R.id.id_closed_walks_root));
					}
				});
		tabHost.addTab(spec);
		
		// No listener is attached yet, so this switch refills no list.
		tabHost.setCurrentTab(1);
		
		// From here on, every tab switch refills the newly shown list from App, so the lists stay
		// current after edits elsewhere.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			@Override
			public void onTabChanged (String tabId)
			{
				// Only the tab name changes; the selections of the other tabs are kept and are
				// used again when the user returns to those tabs.
				selectedTab = tabId;
				
				if (FAV_ROUTES.equals (selectedTab))
				{
					reInitFavRoutesTab ();
				}
				else if (FAV_STATIONS.equals (selectedTab))
				{
					reInitFavStatTab ();
				}
				else if (CLOSED_WALKS.equals (selectedTab))
				{
					reInitClosedWalksTab ();
				}
				
			}
		});
		
		// The explicit refill below is needed when the restored index is 1. The tab is already
		// current, so setCurrentTab does nothing and the listener never fires. For 0 or 2 the
		// listener fires and the list is filled twice, which is harmless.
		final int idx = tabNameToIndex (selectedTab);
		
		tabHost.setCurrentTab(idx);
		
		if (idx == 2)
		{
			reInitClosedWalksTab ();
		}
		else if (idx == 1)
		{
			reInitFavStatTab ();
		}
		else if (idx == 0)
		{
			reInitFavRoutesTab ();
		}
	}
		
	@Override
	protected void onPause ()
	{
		final App app = (App)getApplication ();
		
		// Only the nearest-station flag is cleared here. The delete-confirmation flag stays set,
		// so onWindowFocusChanged shows that dialog again when the screen returns.
		if (alert != null && app.getAlertedDialog() != AlertedDialog.NONE)
		{
			if (app.getAlertedDialog() == AlertedDialog.DLG_SEL_NEAREST_STAT)
				app.setAlertedDialog (AlertedDialog.NONE);
			
			alert.dismiss();
		}
		
		super.onPause ();
	}
	
	/**
	 * Resolves the current tab's selection to stations in App's station list and stores them in
	 * App for MainScreen. For example, a selected route puts its station A as the from-station and
	 * station B as the to-station, and clears any earlier routes. With nothing selected in the
	 * current tab, it shows an error toast and stays on this screen.
	 */
	public void showOnMap ()
	{
		boolean show = true;
		
		Intent myIntent = new Intent(this, MainScreen.class);
				
		if (FAV_ROUTES.equals (selectedTab))
		{
			if (selectedFavRoute != null)
			{
				StationType from = SubwaySearch.findStationById (
						selectedFavRoute.getStationAId (),
						((App) getApplication ()).getStations ());
				StationType to = SubwaySearch.findStationById (
						selectedFavRoute.getStationBId (),
						((App) getApplication ()).getStations ());
				((App) getApplication ()).setToStation(null);
				((App) getApplication ()).setFromStation(from);
				((App) getApplication ()).setToStation(to);
				((App) getApplication ()).setRoutes(null);
				((App) getApplication ()).setSelectedRoute(null);
				
				// Only route selections add this extra and the empty action. Station and
				// closed-walk selections rely solely on the search station set in App.
				myIntent.putExtra("build_route", true);
				myIntent.setAction("");				
			}
			else
				show = false;
		}
		else if (FAV_STATIONS.equals (selectedTab))
		{
			if (selectedFavStation != null)
			{
				StationType st = SubwaySearch.findStationById (
						selectedFavStation,
						((App) getApplication ()).getStations ());
				((App) getApplication ()).setSearchStation (st);
			}
			else
				show = false;
		}
		else if (CLOSED_WALKS.equals (selectedTab))
		{
			if (selectedClosedWalk != null)
			{
				StationType st = SubwaySearch.findStationById (
						selectedClosedWalk.getStationAId (),
						((App) getApplication ()).getStations ());
				((App) getApplication ()).setSearchStation (st);
			}
			else
				show = false;
		}
		else
			throw new IllegalStateException ("Selected tab is unknown!");
		
		if (show)
		{			
			// Finishing right after the start means this screen is not left on the back stack
			// under MainScreen.
			startActivity(myIntent);
			this.finish ();
		}
		else
	    	UICommons.showErrToast (this,
	    			getResources ().getString (R.string.fav_scr_not_selected_msg),
	    			Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 35);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    boolean handled = false;
	    
	    // Back always opens MainScreen explicitly and finishes this screen, rather than falling
	    // back to whatever activity was below it.
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {	
	    	Intent myIntent = new Intent(this, MainScreen.class);
	    	
	    	startActivity(myIntent);
		    this.finish ();
	        
	        handled = true;
	    }	    
	    else
	        handled = super.onKeyDown(keyCode, event);
	    
	    return handled;
	}
	
	public Long getSelectedFavStation ()
	{
		return selectedFavStation;
	}
	
	public FavRoute getSelectedFavRoute ()
	{
		return selectedFavRoute;
	}
	
	/**
	 * @return the selectedClosedWalk
	 */
	public ClosedWalk getSelectedClosedWalk() {
		return selectedClosedWalk;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.fav_menu, menu);
	    return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		// Both menu actions act on whichever tab is current, as recorded by the tab-change
		// listener.
		switch (item.getItemId())
	    {
			case R.id.fav_menu_show_on_map:
				showOnMap ();
				return true;
				
			case R.id.fav_menu_del:
				// Passing true shows the confirmation even when no dialog flag is set in App.
				showIfNeededDelFavDlg (true);
				return true;
				
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged (boolean hasFocus)
	{
		super.onWindowFocusChanged (hasFocus);
		
		// With force false, the dialog appears only if App still holds the delete-confirmation
		// flag, for example after the screen was paused while the dialog was open.
		if (hasFocus)
			showIfNeededDelFavDlg (false);
	}
	
	/**
	 * Deletes the current tab's selected item from the database, clears that selection, and
	 * refills the tab's list. With nothing selected, it shows the not-selected toast instead of
	 * the success toast.
	 */
	void delete ()
	{
		boolean del = true;
		
		if (FAV_ROUTES.equals (selectedTab))
		{
			if (selectedFavRoute != null)
			{
				((App) getApplication ()).getS24Database().deleteFavRoute (
						selectedFavRoute.getStationAId (), selectedFavRoute.getStationBId ());
				// Clearing the selection means a second delete without a new tap reports that
				// nothing is selected, instead of deleting the same route again.
				selectedFavRoute = null;
				reInitFavRoutesTab ();
			}
			else
				del = false;
		}
		else if (FAV_STATIONS.equals (selectedTab))
		{
			if (selectedFavStation != null)
			{				
				((App) getApplication ()).getS24Database().deleteFavStation (
						selectedFavStation
						);
				selectedFavStation = null;
				reInitFavStatTab ();
			}
			else
				del = false;
		}
		else if (CLOSED_WALKS.equals (selectedTab))
		{
			if (selectedClosedWalk != null)
			{				
				((App) getApplication ()).getS24Database().deleteClosedWalk (
						selectedClosedWalk.getStationAId (),
						selectedClosedWalk.getStationBId ());
				// must be deleted in symmetric way
				((App) getApplication ()).getS24Database().deleteClosedWalk (
						selectedClosedWalk.getStationBId (),
						selectedClosedWalk.getStationAId ());
				selectedClosedWalk = null;
				reInitClosedWalksTab ();
			}
			else
				del = false;
		}
		else
			throw new IllegalStateException ("Selected tab is unknown!");
		
		if (del)
		{
			UICommons.showWarnToast (this, 
					getResources ().getString (R.string.fav_scr_menu_delete_ok),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 35);
		}
		else
	    	UICommons.showErrToast (this,
	    			getResources ().getString (R.string.fav_scr_not_selected_msg),
	    			Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 35);
	}
	
	/**
	 * Does nothing while the stations tab has not been inflated yet. Otherwise it shows either the
	 * list or the empty-text view, depending on whether App returns a non-empty list, and then
	 * binds a new adapter and new listeners.
	 */
	void reInitFavStatTab ()
	{
		final ListView listView = 	(ListView) findViewById(R.id.id_search_station_list_fav);
		final TextView tv = 		(TextView) findViewById(R.id.id_stat_list_fav_empty);

		if (listView != null)
		{
			final List <StationType> sts = ((App) getApplication ()).getFavStations ();
			if (sts != null && !sts.isEmpty())
			{
				tv.setVisibility (View.GONE);
				listView.setVisibility (View.VISIBLE);
			}
			else
			{
				tv.setVisibility (View.VISIBLE);
				listView.setVisibility (View.GONE);
			}
			listView.setAdapter(new FavStatListAdapter(	this,
													R.layout.custom_list_row,
													sts));
			
			listView.setOnItemClickListener(new OnItemClickListener()
			{	
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,
						long id) 
				{
					// The id is read from the list App returns at tap time, not from the list the
					// adapter was built with, so position must still match App's current order.
					selectedFavStation = ((App) getApplication ()).getFavStations ().get(
												position).getId().getId();
					// The row marks are bound in getView, so the rows are bound again to show the new one.
					listView.invalidateViews ();
				}
			});
			
			// Returning true consumes the long press, so a plain click is not also delivered for
			// the same touch.
			listView.setOnItemLongClickListener(new OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
						long id)
				{
					selectedFavStation = ((App) getApplication ()).getFavStations ().get(
														position).getId().getId();
					listView.invalidateViews ();
					ctxBuilder.showFavItemCtxMenu (FavouritesScreen.this);
					
					return true;
				}
			});
			
		    // One params instance is shared by the list and the empty text. Both fill the parent
		    // with no margins, and only one of them is visible at a time.
		    LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(
		    		LinearLayout.LayoutParams.FILL_PARENT, 
		    		LinearLayout.LayoutParams.FILL_PARENT);
		    defaultParams.setMargins(0, 0, 0, 0);
		    
		    tv.setLayoutParams (defaultParams);
		    listView.setLayoutParams (defaultParams);
		}	
	}
	
	/**
	 * Builds and shows the delete confirmation. The Yes button deletes and then clears the App
	 * flag; No and cancel only clear the flag. The dialog is stored in alert so onPause can
	 * dismiss it.
	 */
	public void showIfNeededDelFavDlg (boolean force)
	{
		final App app = (App) getApplication ();
		
		if (force || app.getAlertedDialog() == AlertedDialog.DLG_DEL_FAV_CONFIRM)
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setTitle (R.string.fav_scr_menu_delete_dlg_title);
			builder.setMessage (R.string.fav_scr_menu_delete_dlg_msg);
			builder.setCancelable (true);
			builder.setIcon (R.drawable.ic_dialog_question);
			builder.setPositiveButton (R.string.yes, new DialogInterface.OnClickListener()
	        {
	            public void onClick(final DialogInterface dialog, final int id)
	            {
	            	delete ();
	            	
	            	app.setAlertedDialog (AlertedDialog.NONE);
	            }
	        });
			
			builder.setNegativeButton (R.string.no, new DialogInterface.OnClickListener()
	        {
	            public void onClick(final DialogInterface dialog, final int id)
	            {
	            	app.setAlertedDialog (AlertedDialog.NONE);
	            }
	        });
			
			builder.setOnCancelListener (new DialogInterface.OnCancelListener()
	        {
	            public void onCancel(DialogInterface dialogInterface)
	            {
	            	app.setAlertedDialog (AlertedDialog.NONE);
	            }
	        });
			
			// The flag is set before the dialog is shown. If the activity pauses while the dialog
			// is open, the flag stays set and the next focus gain recreates the dialog.
			app.setAlertedDialog (AlertedDialog.DLG_DEL_FAV_CONFIRM);
			
			alert = builder.create ();
			alert.show ();
		}
	}
	
	@Override
	protected void onSaveInstanceState (Bundle outState)
	{
		super.onSaveInstanceState (outState);
		
		// A Long, FavRoute, ClosedWalk or String is stored under each key, and onCreate casts them
		// back to those types.
		outState.putSerializable ("selectedFavStation", selectedFavStation);
		outState.putSerializable ("selectedFavRoute", selectedFavRoute);
		outState.putSerializable ("selectedClosedWalk", selectedClosedWalk);
		outState.putSerializable ("selectedTab", selectedTab);
	}
	
	/**
	 * Maps a tab tag to its index in addTab order, for example FAV_STATIONS to 1. Any other name
	 * throws, including a null restored from a bundle.
	 */
	private int tabNameToIndex (String tabName) 
	{
		if (FAV_ROUTES.equals (tabName))
			return 0;
		else if (FAV_STATIONS.equals (tabName))
			return 1;
		else if (CLOSED_WALKS.equals (tabName))
			return 2;
		else
			throw new IllegalArgumentException ("Tab name not recognized!");
	}
	
	/**
	 * Mirrors reInitFavStatTab for routes, except that taps select the FavRoute object from the
	 * list captured when the adapter was bound.
	 */
	void reInitFavRoutesTab ()
	{
		final ListView listView = 	(ListView) findViewById(R.id.id_routes_list_fav);
		final TextView tv = 		(TextView) findViewById(R.id.id_routes_list_fav_empty);

		if (listView != null)
		{
			final List <FavRoute> rts = ((App) getApplication ()).getFavRoutes ();
			if (rts != null && !rts.isEmpty())
			{
				tv.setVisibility (View.GONE);
				listView.setVisibility (View.VISIBLE);
			}
			else
			{
				tv.setVisibility (View.VISIBLE);
				listView.setVisibility (View.GONE);
			}
			listView.setAdapter(new FavRoutesListAdapter(	this,
															R.layout.custom_list_row,
															rts));
			
			listView.setOnItemClickListener(new OnItemClickListener()
			{	
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,
						long id) 
				{
					// The selection is the list element itself, so delete and showOnMap read its
					// station ids directly without another lookup.
					selectedFavRoute = rts.get(position);
					listView.invalidateViews ();
				}
			});
			
			listView.setOnItemLongClickListener(new OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
						long id)
				{
					selectedFavRoute = rts.get(position);
					listView.invalidateViews ();
	    			ctxBuilder.showFavItemCtxMenu (FavouritesScreen.this);
					
					return true;
				}
			});
			
		    LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(
		    		LinearLayout.LayoutParams.FILL_PARENT, 
		    		LinearLayout.LayoutParams.FILL_PARENT);
		    defaultParams.setMargins(0, 0, 0, 0);
		    
		    tv.setLayoutParams (defaultParams);
		    listView.setLayoutParams (defaultParams);
		}	
	}
	
	/**
	 * Mirrors the other two reInit methods for closed walks. It fills the list only once the
	 * closed-walks layout has been inflated, and taps select from the list captured here.
	 */
	void reInitClosedWalksTab ()
	{
		final ListView listView = 	(ListView) findViewById(R.id.id_closed_walks_list_fav);
		final TextView tv = 		(TextView) findViewById(R.id.id_closed_walks_fav_empty);

		if (listView != null)
		{
			// A null or empty result shows the empty-text view instead of the list. The adapter is
			// still bound with the same value.
			final List <ClosedWalk> clw = ((App) getApplication ()).getClosedWalks ();
			
			if (clw != null && !clw.isEmpty())
			{
				tv.setVisibility (View.GONE);
				listView.setVisibility (View.VISIBLE);
			}
			else
			{
				tv.setVisibility (View.VISIBLE);
				listView.setVisibility (View.GONE);
			}
			listView.setAdapter(new ClosedWalksListAdapter(	this,
															R.layout.custom_list_row,
															clw));
			
			listView.setOnItemClickListener(new OnItemClickListener()
			{	
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,
						long id) 
				{
					selectedClosedWalk = clw.get(position);
					listView.invalidateViews ();
				}
			});
			
			listView.setOnItemLongClickListener(new OnItemLongClickListener()
			{
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
						long id)
				{
					selectedClosedWalk = clw.get (position);
					listView.invalidateViews ();
					// The context menu is opened only after the selection is updated and rows are
					// redrawn, so its actions act on the long-pressed walk.
					ctxBuilder.showFavItemCtxMenu (FavouritesScreen.this);
					
					return true;
				}
			});
			
		    LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(
		    		LinearLayout.LayoutParams.FILL_PARENT, 
		    		LinearLayout.LayoutParams.FILL_PARENT);
		    defaultParams.setMargins(0, 0, 0, 0);
		    
		    tv.setLayoutParams (defaultParams);
		    listView.setLayoutParams (defaultParams);
		}	
	}
}
