package com.blogspot.dordenix.undergroundfree.custom.ctxmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.List;

/**
 * Builds a dialog listing icon menu items.
 */
public final class IconContextMenu {

    private IconContextMenu() {
    }

    /**
     * The dialog shows the items through IconMenuAdapter and calls the picked item's onClick. It
     * is returned unshown.
     *
     * @param parent activity owning the dialog
     * @param title dialog title
     * @param items menu items, in display order
     * @param icon title icon drawable id, null for none
     * @return the dialog
     */
    public static Dialog createMenu(final Activity parent, final String title, final List<IconContextMenuItem> items,
            final Integer icon) {
        // the traditional dialog's bright list suits the adapter's inverse (dark) row text
        final AlertDialog.Builder builder = new AlertDialog.Builder(parent, AlertDialog.THEME_TRADITIONAL);
        final IconMenuAdapter menuAdapter = new IconMenuAdapter(builder.getContext(),
                android.R.layout.select_dialog_item, items);
        builder.setTitle(title);
        if (icon != null) {
            builder.setIcon(icon);
        }
        builder.setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                menuAdapter.getItem(which).onClick();
            }
        });
        return builder.create();
    }
}
