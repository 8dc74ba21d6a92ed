/*
 * Lists favourite routes in a reused row layout with the route's favourite name and a route icon.
 * A radio button is checked for the route the hosting FavouritesScreen reports as selected. A
 * letter header appears above the first row of each run of names sharing a first character. The
 * constructor maps each first character to the lowest index where it occurs and keeps the sorted
 * characters in an array. SectionIndexer uses that array as section labels and the map to find a
 * section's first row.
 */
package com.blogspot.dordenix.undergroundfree.view;

import android.content.Context;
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
import com.blogspot.dordenix.undergroundfree.jaxb.FavRoute;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The Class FavRoutesListAdapter.
 */
public final class FavRoutesListAdapter extends ArrayAdapter<FavRoute> implements SectionIndexer {
		
		/** The items. */
		private final List<FavRoute> items;

		/** The scr link. */
		private final FavouritesScreen scrLink;
		
		/** The alpha indexer. */
		private final HashMap<String, Integer> alphaIndexer;

        private Context ctx = null;
		
		/** The sections. */
		private final String[] sections;
		
		/**
		 * Instantiates a new fav routes list adapter.
		 *
		 * @param context the context
		 * @param textViewResourceId the text view resource id
		 * @param itemz the items
		 */
		public FavRoutesListAdapter(final Context context, final int textViewResourceId,
				final List<FavRoute> itemz) {
			super(context, textViewResourceId, itemz);
			this.items = itemz;
			// The context must be a FavouritesScreen or this cast throws ClassCastException;
			// getView reads the selected route from it.
			this.scrLink = (FavouritesScreen) context;
            this.ctx = context;

			this.alphaIndexer = new HashMap<String, Integer>();
			// Each favName must be non-null and non-empty, since substring(0, 1) throws on an
			// empty string here and in getView.
			final int size = this.items.size();

	        // Going backwards lets each earlier index overwrite a later one for the same initial.
	        // For Rail, Ring, Aqua this puts A to 2, then R to 1, then R to 0.
	        for (int i = size - 1; i >= 0; i--) {
	            final String element = items.get(i).getFavName();
	            alphaIndexer.put(element.substring(0, 1), i);
	        }
	 
	        List<String> sectionList = new ArrayList<String>(alphaIndexer.keySet());
	        // Sorting by natural String order puts upper-case initials before lower-case ones, so
	        // the Rail, Ring, Aqua example yields sections A, R.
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
			final FavRoute favRoute = this.items.get(position);
            if (favRoute != null) {
                TextView textView = (TextView) v.findViewById(R.id.custom_list_row_text);
                RadioButton radb = (RadioButton) v.findViewById(R.id.custom_list_row_chkbox);
                ImageView img = (ImageView) v.findViewById(R.id.custom_list_icon);
                TextView header = (TextView) v.findViewById(R.id.id_custom_list_header);
        		
        		// The header shows the initial on row 0 and wherever it changes from the row
        		// above. Visibility is set on every path because recycled rows may still show an
        		// old header. Rows with the same initial must be adjacent for one header per
        		// group.
        		if (position == 0) {
        	        	header.setText(favRoute.getFavName().substring(0, 1));
        	            header.setVisibility(View.VISIBLE);
        	    } else {
        	        	final String prevChar = this.items.get(position - 1).getFavName().substring(0, 1);
        	            if (favRoute.getFavName().substring(0, 1).equals(prevChar)) {
        	            	header.setVisibility(View.GONE);
        	            } else {
        	            	header.setText(favRoute.getFavName().substring(0, 1));
        	            	header.setVisibility(View.VISIBLE);
        	            }
        	    }
            	textView.setText(favRoute.getFavName());
            	
            	// FavRoute's equals decides the match, and with no selection every row is
            	// unchecked. Setting both states clears checks left on recycled rows.
            	if (this.scrLink.getSelectedFavRoute() != null
            			&& this.scrLink.getSelectedFavRoute().equals(favRoute)) {
            		radb.setChecked(true);
            	} else {
            		radb.setChecked(false);
            	}
            	img.setImageResource(R.drawable.ic_list_route);
                
            }
            return v;
		}

		/* (non-Javadoc)
		 * @see android.widget.SectionIndexer#getPositionForSection(int)
		 */
		@Override
		public int getPositionForSection(final int section) {
			// An out-of-range section throws ArrayIndexOutOfBoundsException. Otherwise the result
			// is the initial's first row, so section 0 in the example above returns 2.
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
