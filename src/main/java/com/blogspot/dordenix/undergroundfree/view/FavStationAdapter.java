/*
 * Lists stations by favourite name for choosing one of three slots held by App: the search
 * station, the from station or the to station, picked by the Boolean given at construction. Each
 * row shows a letter header above each run of names with the same initial, the station's icon
 * resolved by name, and a radio button. The button is checked when the station equals the one
 * stored in the chosen slot. The constructor maps each initial to its lowest index and keeps the
 * sorted initials as SectionIndexer labels.
 */
package com.blogspot.dordenix.undergroundfree.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.blogspot.dordenix.undergroundfree.App;
import com.blogspot.dordenix.undergroundfree.R;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The Class FavStationAdapter.
 */
public final class FavStationAdapter extends ArrayAdapter<StationType> implements SectionIndexer {
		
		/** The items. */
		private final List<StationType> items;

		/** The app link. */
		private final App appLink;
		
		/** The alpha indexer. */
		private final HashMap<String, Integer> alphaIndexer;

        /**
         * This is a three-way slot selector: null means the search station, TRUE the from station
         * and FALSE the to station. Being final, it fixes one slot per adapter.
         */
        private final Boolean statA;

        private Context ctx = null;
		
		/** The sections. */
		private final String[] sections;
		
		/**
		 * Instantiates a new fav station adapter.
		 *
		 * @param context the context
		 * @param textViewResourceId the text view resource id
		 * @param itemz the items
		 * @param app the app
         * @param stA true to mark the from station, false for the to station, null for the search station
		 */
		public FavStationAdapter(final Context context, final int textViewResourceId,
				final List<StationType> itemz, final App app, final Boolean stA) {
			super(context, textViewResourceId, itemz);
			this.statA = stA;
			this.items = itemz;
			this.appLink = app;
            this.ctx = context;

			this.alphaIndexer = new HashMap<String, Integer>();
			// Each favName must be non-null and non-empty, since substring(0, 1) throws on an
			// empty string here and in getView.
			final int size = this.items.size();

	        // The reverse walk leaves each initial mapped to its smallest index. For Park, Pier,
	        // Dock this puts D to 2, then P to 1, then P to 0, giving sections D, P once sorted.
	        for (int i = size - 1; i >= 0; i--) {
	            final String element = items.get(i).getFavName();
	            alphaIndexer.put(element.substring(0, 1), i);
	        }
	 
	        List<String> sectionList = new ArrayList<String>(alphaIndexer.keySet());
	        // Natural String order compares UTF-16 code units, so upper-case initials come before
	        // lower-case ones and the same letter in two cases forms two sections.
	        Collections.sort(sectionList);
	 
	        this.sections = new String[sectionList.size()];
	        sectionList.toArray(sections);
			
		}

		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View v = convertView;
			if (v == null) {
	            LayoutInflater vi = (LayoutInflater) this.ctx.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.custom_list_row, null);
	        }
			final StationType station = this.items.get(position);
            if (station != null) {
        		TextView textView = (TextView) v.findViewById(R.id.custom_list_row_text);
        		RadioButton radb = (RadioButton) v.findViewById(R.id.custom_list_row_chkbox);
        		ImageView img = (ImageView) v.findViewById(R.id.custom_list_icon);
        		Resources res;
        		TextView header = (TextView) v.findViewById(R.id.id_custom_list_header);
        		
        		// The header shows on row 0 and wherever the initial changes from the row above.
        		// Both GONE and VISIBLE are set explicitly because recycled rows may carry an old
        		// header state.
        		if (position == 0) {
        	        	header.setText(station.getFavName().substring(0, 1));
        	            header.setVisibility(View.VISIBLE);
        	    } else {
        	        	final String prevChar = this.items.get(position - 1).getFavName().substring(0, 1);
        	            if (station.getFavName().substring(0, 1).equals(prevChar)) {
        	            	header.setVisibility(View.GONE);
        	            } else {
        	            	header.setText(station.getFavName().substring(0, 1));
        	            	header.setVisibility(View.VISIBLE);
        	            }
        	    }
            	textView.setText(station.getFavName());
            	
            	// null is tested first because the next branch unboxes statA, which would throw
            	// NullPointerException on null.
            	if (this.statA == null) {
	            	// Stations are compared with equals, and an empty slot leaves every row
	            	// unchecked. Each branch sets both states so that recycled rows drop an
	            	// earlier check.
	            	if (this.appLink.getSearchStation() != null 
	            			&& this.appLink.getSearchStation().equals(station)) {
	            		radb.setChecked(true);
	            	} else {
	            		radb.setChecked(false);
	            	}
            	} else if (this.statA) {
	            	if (this.appLink.getFromStation() != null 
	            			&& this.appLink.getFromStation().equals(station)) {
	            		radb.setChecked(true);
	            	} else {
	            		radb.setChecked(false);
	            	}
            	} else {
	            	if (this.appLink.getToStation() != null 
	            			&& this.appLink.getToStation().equals(station)) {
	            		radb.setChecked(true);
	            	} else {
	            		radb.setChecked(false);
	            	}
            	}
            	// Resources for this app's package are taken from App's package manager on every
            	// bind. NameNotFoundException is rethrown unchecked because getView cannot declare
            	// it.
            	try {
            		res = this.appLink.getPackageManager().getResourcesForApplication(
            				this.appLink.getPackageName());
				} catch (PackageManager.NameNotFoundException e) {
					throw new IllegalStateException("Package not found!", e);
				}
                // An icon name with no matching drawable makes getIdentifier return 0, and
                // getDrawable(0) then throws Resources.NotFoundException, so every station icon
                // must name a drawable.
                img.setImageDrawable(res.getDrawable(res.getIdentifier(station.getIcon(), 
                		"drawable", this.appLink.getPackageName())));
                
            }
            return v;
		}

		/* (non-Javadoc)
		 * @see android.widget.SectionIndexer#getPositionForSection(int)
		 */
		@Override
		public int getPositionForSection(final int section) {
			// An out-of-range section throws ArrayIndexOutOfBoundsException. In the Park, Pier,
			// Dock example, section 1 returns 0, the first P row.
			return alphaIndexer.get(sections[section]);
		}
		 
		/* (non-Javadoc)
		 * @see android.widget.SectionIndexer#getSectionForPosition(int)
		 */
		@Override
		public int getSectionForPosition(final int position) {
			return 0;
		}
		 
		/* (non-Javadoc)
		 * @see android.widget.SectionIndexer#getSections()
		 */
		@Override
		public Object[] getSections() {
			return this.sections;
		}

}
