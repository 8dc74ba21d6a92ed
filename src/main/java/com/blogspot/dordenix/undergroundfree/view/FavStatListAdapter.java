/*
 * Lists favourite stations with a letter header over each run of names sharing a first character
 * and the station's icon resolved by name from this app's resources. A radio button is checked
 * when the hosting FavouritesScreen's selected favourite station equals the station's id. The
 * constructor maps each first character to its lowest index and keeps the sorted characters as
 * SectionIndexer labels. getPositionForSection joins the two by looking a label up in the map.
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

import com.blogspot.dordenix.undergroundfree.FavouritesScreen;
import com.blogspot.dordenix.undergroundfree.R;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The Class FavStatListAdapter.
 */
public final class FavStatListAdapter extends ArrayAdapter<StationType> implements SectionIndexer {
		
		/** The items. */
		private final List<StationType> items;

		/** The scr link. */
		private final FavouritesScreen scrLink;
		
		/** The alpha indexer. */
		private final HashMap<String, Integer> alphaIndexer;

        private Context ctx = null;
		
		/** The sections. */
		private final String[] sections;
		
		/**
		 * Instantiates a new fav stat list adapter.
		 *
		 * @param context the context
		 * @param textViewResourceId the text view resource id
		 * @param itemz the items
		 */
		public FavStatListAdapter(final Context context, final int textViewResourceId,
				final List<StationType> itemz) {
			super(context, textViewResourceId, itemz);
			this.items = itemz;
			// The context must be a FavouritesScreen or this cast throws ClassCastException;
			// getView reads the selection and package resources through it.
			this.scrLink = (FavouritesScreen) context;
            this.ctx = context;

			this.alphaIndexer = new HashMap<String, Integer>();
			// Each favName must be non-null and non-empty because substring(0, 1) throws on an
			// empty string, here and in getView.
			final int size = this.items.size();

	        // Iterating from the last index down makes the final put for each initial the smallest
	        // index. For Lake, Lane, Dock this puts D to 2, then L to 1, then L to 0.
	        for (int i = size - 1; i >= 0; i--) {
	            final String element = items.get(i).getFavName();
	            alphaIndexer.put(element.substring(0, 1), i);
	        }
	 
	        List<String> sectionList = new ArrayList<String>(alphaIndexer.keySet());
	        // Natural String order ranks upper-case initials ahead of lower-case ones, giving
	        // sections D, L for the example above.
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
        		
        		// A header appears on row 0 and wherever the initial differs from the previous
        		// row's. It is set on every path so that recycled rows lose stale headers. Rows
        		// sharing an initial must be adjacent in items for one header per group.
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
            	
            	// The selection is compared with station.getId().getId(), not with the station
            	// object, so getSelectedFavStation() must hold a value equal to such an id to
            	// check a row.
            	if (this.scrLink.getSelectedFavStation() != null
            			&& this.scrLink.getSelectedFavStation().equals(station.getId().getId())) {
            		radb.setChecked(true);
            	} else {
            		radb.setChecked(false);
            	}
            	// Resources for this app's own package are fetched on every bind. The checked
            	// NameNotFoundException is rethrown as an unchecked exception because getView
            	// cannot declare it.
            	try {
            		res = this.scrLink.getPackageManager().getResourcesForApplication(
            				this.scrLink.getPackageName());
				} catch (PackageManager.NameNotFoundException e) {
					throw new IllegalStateException("Package not found!", e);
				}
                // getIdentifier returns 0 for an unknown icon name, and getDrawable(0) then throws
                // Resources.NotFoundException, so every station icon must name a drawable in this
                // package.
                img.setImageDrawable(res.getDrawable(res.getIdentifier(station.getIcon(), 
                		"drawable", this.scrLink.getPackageName())));
                
            }
            return v;
		}

		/* (non-Javadoc)
		 * @see android.widget.SectionIndexer#getPositionForSection(int)
		 */
		@Override
		public int getPositionForSection(final int section) {
			// section must be within sections, or ArrayIndexOutOfBoundsException follows. In the
			// Lake, Lane, Dock example, section 1 returns 0, the first L row.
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
