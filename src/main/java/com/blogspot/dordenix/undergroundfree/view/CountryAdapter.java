/*
 * Binds each country in a list to a reused row layout that shows its name, an icon looked up by
 * the drawable name the country carries, and a radio button. The button is checked when the
 * country's id equals the app's selected country id. Rows slide down into place on their first
 * bindings, until as many rows have been animated as the list has items.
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
import com.blogspot.dordenix.undergroundfree.jaxb.CountryType;

import java.util.List;

/**
 * The Class CountryAdapter.
 */
public final class CountryAdapter extends ArrayAdapter<CountryType> {
		
		/** The items. */
		private final List<CountryType> items;

		/** The app link. */
		private final App appLink;

		/** The first time animated. */
		private int firstTimeAnimated = 0;

        /**
         * Used both for the inflater service and for resolving the icon name to a drawable id in
         * this app's package.
         */
        private Context ctx = null;

		/**
		 * Instantiates a new country adapter.
		 *
		 * @param context the context
		 * @param textViewResourceId the text view resource id
		 * @param itemz the items
		 * @param app the app
		 */
		public CountryAdapter(final Context context, final int textViewResourceId,
				final List<CountryType> itemz, final App app) {
			super(context, textViewResourceId, itemz);
			this.items = itemz;
			this.appLink = app;
            this.ctx = context;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			// A recycled row from the same layout is reused; only a missing one is inflated,
			// without a parent.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) this.ctx.getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.custom_list_row, null);
	        }
			final CountryType country = this.items.get(position);
            if (country != null) {
                TextView textView = (TextView) v.findViewById(R.id.custom_list_row_text);
                RadioButton radb = (RadioButton) v.findViewById(R.id.custom_list_row_chkbox);
                ImageView img = (ImageView) v.findViewById(R.id.custom_list_icon);
                textView.setText(country.getName().getName());
            	
            	// getSelectCountryId() must not return null since equals is called on it. Both
            	// branches set the box so that a recycled row drops an old check.
            	if (this.appLink.getSelectCountryId().equals(country.getId().getId())) {
            		radb.setChecked(true);
            	} else {
            		radb.setChecked(false);
            	}
                // getIdentifier maps the icon name to a resource id of type drawable in this
                // package, and it returns 0 when no such drawable exists.
                img.setImageResource(this.ctx.getResources().getIdentifier(country.getIcon(), 
                		"drawable", this.ctx.getPackageName()));
                
                // This counts getView calls that animated, not distinct rows. Animation stops for
                // good after items.size() bindings, repeats included.
                if (this.firstTimeAnimated < this.items.size()) {
                	
		     	         // Each row starts position times its own height above its place, where
		     	         // row 0 sits, and slides down over 600 ms. Position 2, for example,
		     	         // starts two heights up.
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
