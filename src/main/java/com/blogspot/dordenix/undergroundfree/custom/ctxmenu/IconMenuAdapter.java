/*
 * Turns a list of IconContextMenuItem entries into rows for a list view. Each row is one TextView
 * showing the entry's text, with its icon drawn to the left. Recycled views are reused, so only
 * their content is rewritten.
 */
package com.blogspot.dordenix.undergroundfree.custom.ctxmenu;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public final class IconMenuAdapter extends ArrayAdapter<IconContextMenuItem> {

    private final List<IconContextMenuItem> items;

    private final Context ctx;


    public IconMenuAdapter(final Context context, final int textViewResourceId, final List<IconContextMenuItem> objects) {
        super(context, textViewResourceId, objects);
        items = objects;
        ctx = context;
    }


    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View v = convertView;
        final IconContextMenuItem item = items.get(position);
        // A new TextView is built only when the list offers no recycled row; a recycled row keeps
        // the layout set up here.
        if (v == null) {
            // Now it's a simple TextView.
            final TextView temp = new TextView(ctx);
            final AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            temp.setLayoutParams(param);
            temp.setPadding(5, 15, 5, 15);

            temp.setGravity(Gravity.CENTER_VERTICAL);
            final Resources.Theme th = ctx.getTheme();
            final TypedValue tv = new TypedValue();
            // If the theme does not define this attribute, the view keeps its default text
            // appearance.
            if (th.resolveAttribute(android.R.attr.textAppearanceLargeInverse, tv, true)) {
                temp.setTextAppearance(ctx, tv.resourceId);
            }
            temp.setCompoundDrawablePadding(5);
            v = temp;

        }
        final TextView textView = (TextView) v;
        // The item is stored as the tag so it can be read back from the row view later.
        textView.setTag(item);
        textView.setText(item.text);
        // The icon goes in the left slot; a null image leaves the row without an icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(item.image, null, null, null);
        return textView;
    }

}
