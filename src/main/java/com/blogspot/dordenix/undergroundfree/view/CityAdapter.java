/*
 * Binds each city in a list to a reused row layout that shows its name, a subway icon and a radio
 * button. The radio button is checked when the city's id equals the app's selected city id. On
 * their first bindings, rows slide down from above into place. This stops once as many rows have
 * been animated as the list has items.
 */
package com.blogspot.dordenix.undergroundfree.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blogspot.dordenix.undergroundfree.App;
import com.blogspot.dordenix.undergroundfree.R;
import com.blogspot.dordenix.undergroundfree.jaxb.CityType;

import java.util.List;

/**
 * The Class CityAdapter.
 */
public final class CityAdapter extends ArrayAdapter<CityType> {
		
		/** The items. */
		private final List<CityType> items;

		/** The app link. */
		private final App appLink;

		/** The first time animated. */
		private int firstTimeAnimated = 0;

        /**
         * Held to obtain the layout inflater service whenever getView is given no recycled row.
         */
        private Context ctx = null;

		/**
		 * Instantiates a new city adapter.
		 *
		 * @param context the context
		 * @param textViewResourceId the text view resource id
		 * @param itemz the items
		 * @param app the app
		 */
		public CityAdapter(final Context context, final int textViewResourceId,
				final List<CityType> itemz, final App app) {
			// textViewResourceId only reaches the superclass; getView below always inflates its
			// own custom_list_row layout instead.
			super(context, textViewResourceId, itemz);
			this.items = itemz;
			this.appLink = app;
            this.ctx = context;
		}

		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View v = convertView;
			// A non-null convertView is a recycled row from the same layout, so only a missing row
			// is inflated. Passing no parent means the layout root's own layout params are not
			// applied.
			if (v == null) {
	            LayoutInflater vi = (LayoutInflater) this.ctx.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.custom_list_row, null);
	        }
			final CityType city = this.items.get(position);
            if (city != null) {
                TextView textView = (TextView) v.findViewById(R.id.custom_list_row_text);
                RadioButton radb = (RadioButton) v.findViewById(R.id.custom_list_row_chkbox);
                ImageView img = (ImageView) v.findViewById(R.id.custom_list_icon);
            	textView.setText(city.getName().getName());
            	
            	// getSelectCityId() must not return null here, since equals is called on it. The
            	// box is set in both branches so that a recycled row does not keep an earlier
            	// city's check.
            	if (this.appLink.getSelectCityId().equals(city.getId().getId())) {
            		radb.setChecked(true);
            	} else {
            		radb.setChecked(false);
            	}
                img.setImageResource(R.drawable.ic_launcher_subway);
                
            	// firstTimeAnimated counts getView calls that started an animation, not distinct
            	// positions. After items.size() bindings, repeats of the same row included, no row
            	// animates again.
            	if (this.firstTimeAnimated < this.items.size()) {
            		
	     	         // The Y offset runs from -position times the row's own height to 0, so each
	     	         // row starts where row 0 sits and slides down to its place over 600 ms. For
	     	         // position 3 it starts three row heights higher.
	     	         TranslateAnimation tani = new TranslateAnimation(
	                            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
	                            Animation.RELATIVE_TO_SELF, -1f*position, Animation.RELATIVE_TO_SELF, 0f);
	     	         tani.setZAdjustment(this.items.size() - position);
	     	         tani.setDuration(600);
	                 v.startAnimation(tani);
	                 
	                 firstTimeAnimated++;
                
            	}
                
            }
            return v;
		}

}
