/*
 * Holds one context-menu entry: a label, an optional icon, and a click listener. The listener is
 * called with the entry's station id in place of an item index.
 */
package com.blogspot.dordenix.undergroundfree.custom.ctxmenu;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Abstraction for an Icon Context Menu entry.
 * 
 */
public final class IconContextMenuItem {

    public final CharSequence text;

    // can be null
    public final Drawable image;

    private DialogInterface.OnClickListener listener = null;

    private final int stationId;

    public IconContextMenuItem(final Long stId, final Resources res, final int textResourceId, final int imageResourceId,
            final DialogInterface.OnClickListener clickHandler) {
        this.text = res.getString(textResourceId);
        // An image id of -1 means the entry has no icon, so image stays null.
        this.image = imageResourceId == -1 ? null : res.getDrawable(imageResourceId);
        this.listener = clickHandler;
        // The Long is unboxed, so a null stId throws NullPointerException; the cast to int keeps
        // only the low 32 bits.
        this.stationId = (int) stId.longValue();
    }

    public IconContextMenuItem(final Long stId, final Resources res, final CharSequence title,
             final int imageResourceId, final DialogInterface.OnClickListener clickHandler) {
        this.text = title;
        this.image = (imageResourceId == -1) ? null : res.getDrawable(imageResourceId);
        this.listener = clickHandler;
        this.stationId = (int) stId.longValue();
    }


    public void onClick() {
        // There is no dialog to pass, so null goes in its place, and the station id is sent as the
        // "which" argument the listener receives.
        listener.onClick(null, this.stationId);
    }

}
