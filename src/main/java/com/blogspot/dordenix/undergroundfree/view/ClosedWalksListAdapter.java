/*
 * Lists closed walks in a reused row layout with the walk's favourite name, a closed-transition
 * icon and a radio button. The button is checked for the walk that the hosting FavouritesScreen
 * reports as selected. A letter header sits above the first row of each run of names sharing a
 * first character. The constructor builds a map from each first character to the lowest index
 * where it occurs, plus a sorted array of those characters. SectionIndexer callers use the array
 * as section labels and the map to jump to a section's first row.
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
import com.blogspot.dordenix.undergroundfree.jaxb.ClosedWalk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The Class ClosedWalksListAdapter.
 */
public final class ClosedWalksListAdapter extends ArrayAdapter<ClosedWalk> implements SectionIndexer {
		
		/** The items. */
		private final List<ClosedWalk> items;

		/** The scr link. */
		private final FavouritesScreen scrLink;
		
		/** The alpha indexer. */
		private final HashMap<String, Integer> alphaIndexer;

        private Context ctx = null;
		
		/** The sections. */
		private final String[] sections;
		
		/**
		 * Instantiates a new closed walks list adapter.
		 *
		 * @param context the context
		 * @param textViewResourceId the text view resource id
		 * @param itemz the items
		 */
		public ClosedWalksListAdapter(final Context context, final int textViewResourceId,
				final List<ClosedWalk> itemz) {
			super(context, textViewResourceId, itemz);
			this.items = itemz;
			// The context must be a FavouritesScreen or this cast throws ClassCastException;
			// getView later asks it for the selected walk.
			this.scrLink = (FavouritesScreen) context;
            this.ctx = context;

			this.alphaIndexer = new HashMap<String, Integer>();
			// Every favName must be non-null and non-empty, because substring(0, 1) throws on an
			// empty string, here and again in getView.
			final int size = this.items.size();

	        // Walking from the end lets lower indices overwrite higher ones, so each initial ends
	        // at its first occurrence. For names Alpha, Apple, Bank this puts B to 2, then A to 1,
	        // then A to 0.
	        for (int i = size - 1; i >= 0; i--) {
	            final String element = items.get(i).getFavName();
	            alphaIndexer.put(element.substring(0, 1), i);
	        }
	 
	        List<String> sectionList = new ArrayList<String>(alphaIndexer.keySet());
	        // Natural String order compares UTF-16 code units, so upper-case initials sort before
	        // lower-case ones, and the same letter in two cases forms two sections.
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
			final ClosedWalk closedWalk = this.items.get(position);
            if (closedWalk != null) {
                TextView textView = (TextView) v.findViewById(R.id.custom_list_row_text);
                RadioButton radb = (RadioButton) v.findViewById(R.id.custom_list_row_chkbox);
                ImageView img = (ImageView) v.findViewById(R.id.custom_list_icon);
                TextView header = (TextView) v.findViewById(R.id.id_custom_list_header);
        		
        		// The header shows on the first row and wherever the initial differs from the
        		// previous row's. It is set to GONE or VISIBLE on every path so that a recycled
        		// row never keeps a stale header. Grouping relies on rows with the same initial
        		// being adjacent in items.
        		if (position == 0) {
        	        	header.setText(closedWalk.getFavName().substring(0, 1));
        	            header.setVisibility(View.VISIBLE);
        	    } else {
        	        	final String prevChar = this.items.get(position - 1).getFavName().substring(0, 1);
        	            if (closedWalk.getFavName().substring(0, 1).equals(prevChar)) {
        	            	header.setVisibility(View.GONE);
        	            } else {
        	            	header.setText(closedWalk.getFavName().substring(0, 1));
        	            	header.setVisibility(View.VISIBLE);
        	            }
        	    }
            	textView.setText(closedWalk.getFavName());
            	
            	// ClosedWalk's equals decides the match, and a null selection leaves every row
            	// unchecked. Both branches set the box so that recycled rows drop an old check.
            	if (this.scrLink.getSelectedClosedWalk() != null
            			&& this.scrLink.getSelectedClosedWalk().equals(closedWalk)) {
            		radb.setChecked(true);
            	} else {
            		radb.setChecked(false);
            	}
                img.setImageResource(R.drawable.ic_list_transition_closed);
                
            }
            return v;
		}

		/* (non-Javadoc)
		 * @see android.widget.SectionIndexer#getPositionForSection(int)
		 */
		@Override
		public int getPositionForSection(final int section) {
			// section must index into sections or ArrayIndexOutOfBoundsException follows. The
			// stored Integer is that initial's first row, so in the Alpha, Apple, Bank example
			// section 1 returns 2.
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
