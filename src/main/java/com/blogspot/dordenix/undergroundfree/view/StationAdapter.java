/*
 * Supplies an Android list view with a filterable, alphabetically sectioned list of stations. Each
 * row shows the station name, a letter header where the first letter changes, a radio button
 * marking the station currently chosen in the App object, and an icon looked up by name among the
 * drawables. The constructor keeps the full list and a working copy, and the filter replaces the
 * working copy on each query; counts, items, positions and rows are all read from that copy.
 * Section titles are built once from the full list, so they stay fixed while filtering changes
 * which rows show.
 */
package com.blogspot.dordenix.undergroundfree.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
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

public final class StationAdapter extends ArrayAdapter<StationType> implements
        SectionIndexer {

    private StationNameFilter mFilter = null;
    
    /**
     * Picks which App station marks a row: null means the search station, true the from station,
     * false the to station.
     */
    private final Boolean statA;

    final List<StationType> items; //hold original set

    /**
     * Rows currently shown. After an empty query the filter sets this to the same object as items,
     * not a copy.
     */
    List<StationType> filteredItems;

    public StationAdapter(final Context context, final int textViewResourceId,
            final List<StationType> itemz, App app, Boolean stA) {
        super(context, textViewResourceId, itemz);
       
        statA = stA;

        items = itemz;

        filteredItems = new ArrayList<StationType>(itemz);

        appLink = app;

        this.ctx = context;

        // maps each first letter to the lowest position where it occurs
        alphaIndexer = new HashMap<String, Integer>();
        int size = filteredItems.size();
        for (int i = size - 1; i >= 0; i--) {
            String element = filteredItems.get(i).getName().getName();
            // Each name must be non-empty, or substring(0, 1) throws here and in the other
            // first-letter lookups.
            alphaIndexer.put(element.substring(0, 1), i);
        }
        // Section titles are sorted, so section i is the i-th letter alphabetically. They come
        // from the list passed in; getPositionForSection finds each one in the shown list.
        List<String> keyList = new ArrayList<String>(alphaIndexer.keySet());
        // Sorting uses String.compareTo, which is the same ordering getPositionForSection compares
        // with, so upper-case letters sort before lower-case ones.
        Collections.sort(keyList);

        sections = new String[keyList.size()]; // section titles
        keyList.toArray(sections);
    }

    private Context ctx = null;

    private final App appLink;

    private final HashMap<String, Integer> alphaIndexer;

    private final String[] sections;

    @Override
    public int getPositionForSection(int section) {
        // The filter may have dropped the section's rows, so this is the first shown row whose
        // letter does not come before the section's.
        int position = 0;
        // Example: with shown rows Angel, Bank, Euston and section "C", Angel and Bank come before
        // C, so the loop stops at 2 (Euston); if every shown row comes first, the result equals
        // the row count.
        while (position < filteredItems.size() && filteredItems.get(position).getName().getName()
                .substring(0, 1).compareTo(sections[section]) < 0) {
            position++;
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getCount() {
        return this.filteredItems.size();
    }

    @Override
    public StationType getItem(final int position) {
        return this.filteredItems.get(position);
    }

    @Override
    public int getPosition(final StationType item) {
        return this.filteredItems.indexOf(item);
    }

    @Override
    public long getItemId(final int position) {
        // The id is the position in the current filtered list, so the same station gets a
        // different id once the filter changes.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {
        View v = convertView;
        // A recycled row keeps its old header visibility and checked state, so the code below sets
        // both on every call.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) this.ctx
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.custom_list_row, null);
        }

        StationType station = this.filteredItems.get(position);
        if (station != null) {
            final TextView textView = (TextView) v
                    .findViewById(R.id.custom_list_row_text);
            RadioButton radb = (RadioButton) v
                    .findViewById(R.id.custom_list_row_chkbox);
            ImageView img = (ImageView) v.findViewById(R.id.custom_list_icon);
            TextView header = ((TextView) v
                    .findViewById(R.id.id_custom_list_header));

            // A header appears on the first row or when the first letter differs from the previous
            // shown row. For example, Bank after Baker hides its header, while Euston after Bank
            // shows "E".
            if (position == 0
                    || !station.getName().getName().substring(0, 1).equals(
                            this.filteredItems.get(position - 1).getName()
                                    .getName().substring(0, 1))) {
                header.setText(station.getName().getName().substring(0, 1));
                header.setVisibility(View.VISIBLE);

            } else {
                header.setVisibility(View.GONE);
            }
            
            textView.setText(station.getName().getName());
            
            
            // The station is matched with equals against the one App holds, so at most the rows
            // equal to it are checked.
            if (statA == null) {
                if (appLink.getSearchStation() != null
                        && appLink.getSearchStation().equals(station)) {
                    radb.setChecked(true);
                } else {
                    radb.setChecked(false);
                }
            } else {
                if (statA) {
                    if (appLink.getFromStation() != null
                            && appLink.getFromStation().equals(station)) {
                        radb.setChecked(true);
                    } else {
                        radb.setChecked(false);
                    }
                } else { // toStationName
                    if (appLink.getToStation() != null
                            && appLink.getToStation().equals(station)) {
                        radb.setChecked(true);
                    } else {
                        radb.setChecked(false);
                    }
                }
            }
            
            Resources res = null;
            try {
                // A NameNotFoundException from this lookup is rethrown as an
                // IllegalStateException.
                res = appLink.getPackageManager().getResourcesForApplication(
                        appLink.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException("Package not found!", e);
            }
            // The icon string is used as a drawable resource name; getIdentifier yields 0 when no
            // drawable has that name.
            img.setImageDrawable(res.getDrawable(res.getIdentifier(station
                    .getIcon(), "drawable", appLink.getPackageName())));
        }
        return v;
    }

    @Override
    public Filter getFilter() {
        // One filter is created on first request and reused for later queries.
        if (mFilter == null) {
            mFilter = new StationNameFilter();
        }
        return mFilter;
    }

    private class StationNameFilter extends Filter {

        @Override
        public CharSequence convertResultToString(final Object resultValue) {
            return super.convertResultToString(resultValue);
        }

        @Override
        protected void publishResults(final CharSequence prefix,
                final FilterResults results) {
            // The cast relies on performFiltering always putting a List<StationType> into values.
            // A non-zero count refreshes the list, while zero invalidates it.
            StationAdapter.this.filteredItems = (List<StationType>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @Override
        protected FilterResults performFiltering(final CharSequence prefix) {
            FilterResults results = new FilterResults();

            List<StationType> stations = new ArrayList<StationType>();
            // The match is a case-insensitive substring check anywhere in the name, so "ban"
            // matches both Bank and Turban. A null or empty prefix returns the full original list.
            if (prefix != null && prefix.toString().length() > 0) {
                for (StationType ss : StationAdapter.this.items) {
                    if (ss.getName().getName().toLowerCase().contains(
                            prefix.toString().toLowerCase())) {
                        stations.add(ss);
                    }
                }
                results.values = stations;
                results.count = stations.size();
            } else {
                results.values = StationAdapter.this.items;
                results.count = StationAdapter.this.items.size();
            }
            return results;
        }
    }
}
