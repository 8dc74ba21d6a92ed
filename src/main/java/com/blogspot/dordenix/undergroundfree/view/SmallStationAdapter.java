/*
 * Adapter that turns each StationType in a list into a compact row showing its name and an icon.
 * getView fills a recycled or newly inflated row from the item at that position, hiding the text
 * when the name is blank. It finds the icon by treating the station's icon string as a drawable
 * resource name in the application's own package.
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
import android.widget.TextView;

import com.blogspot.dordenix.undergroundfree.App;
import com.blogspot.dordenix.undergroundfree.R;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;

import java.util.List;

public final class SmallStationAdapter extends ArrayAdapter<StationType> {

    private Context ctx = null;
    /**
     * Same list object handed to the superclass, so getView reads entries by the adapter's own
     * position.
     */
    private final List<StationType> items;
    private final App appLink;

    public SmallStationAdapter(Context context, int textViewResourceId, List<StationType> itemz, App app) {
        super(context, textViewResourceId, itemz);
        this.items = itemz;
        this.appLink = app;

        ctx = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Inflate only when no recycled row is offered; otherwise the existing row's views are
        // overwritten below.
        if (v == null) {
            LayoutInflater vi = 
                    (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.small_custom_list_row, null);
        }

        StationType station = items.get(position);

        if (station != null) {
            TextView textView = (TextView) v.findViewById(R.id.small_custom_list_row_text);
            ImageView img = (ImageView) v.findViewById(R.id.small_custom_list_icon);

            // hide the text row when the station has no name
            if (station.getName().getName() == null || station.getName().getName().trim().length() == 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(station.getName().getName()); // set description
            }

            Resources res;
            try {
                // Resources are looked up again on every call; a missing package is rethrown as an
                // unchecked exception.
                res = appLink.getPackageManager().getResourcesForApplication(appLink.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException("Package not found!", e);
            }

            // The icon string must match a drawable name in this package, because getIdentifier
            // resolves the name to an id at runtime.
            img.setImageDrawable(res.getDrawable(res.getIdentifier(station.getIcon(), "drawable", appLink.getPackageName())));
        }

        return v;
    }
}
