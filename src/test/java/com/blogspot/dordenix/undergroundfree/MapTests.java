package com.blogspot.dordenix.undergroundfree;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.blogspot.dordenix.undergroundfree.custom.ctxmenu.IconContextMenuItem;
import com.blogspot.dordenix.undergroundfree.jaxb.Way;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the screen tests do on the map screen, its dialogs and toasts. */
final class MapTests {

    private MapTests() {
    }

    /** Starts the map as StartupScreen does for a saved city. */
    static ActivityController<MainScreen> start() throws Exception {
        Launch.loadCity();
        final ActivityController<MainScreen> c = Robolectric.buildActivity(MainScreen.class).setup();
        idle(500);
        return c;
    }

    static void idle(final long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The title and items of the menu shown now. */
    static String menu() {
        final AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        final StringBuilder sb = new StringBuilder(shadowOf(menu).getTitle());
        final ListView list = menu.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append('|').append(((IconContextMenuItem) list.getAdapter().getItem(i)).text);
        }
        return sb.toString();
    }

    /** Taps a row of the list dialog shown now. */
    static void pick(final int row) {
        final ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        idle(200);
    }

    /** The text of a view of the screen's dialog. */
    static String text(final MainScreen screen, final int id) {
        return ((TextView) screen.alert.findViewById(id)).getText().toString();
    }

    /** Presses a button of the screen's dialog. */
    static void press(final MainScreen screen, final int button) {
        ((AlertDialog) screen.alert).getButton(button).performClick();
        idle(200);
    }

    /** The text of the latest toast, shown in its view of this id. */
    static String toastText(final int textId) {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(textId)).getText().toString();
    }

    /** The text of the latest of the app's info or error toasts. */
    static String toastText() {
        final View v = ShadowToast.getLatestToast().getView();
        return toastText(v.findViewById(R.id.info_toast_text) != null ? R.id.info_toast_text : R.id.err_toast_text);
    }

    /** Waits for the background routing until the selected route joins the App's route ends. */
    static Way waitForRoute(final App app) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            final Way route = app.getSelectedRoute();
            if (route != null && app.getFromStation() != null && app.getToStation() != null
                    && route.getFirst().getStation().getId().equals(app.getFromStation().getId())
                    && route.getLast().getStation().getId().equals(app.getToStation().getId())) {
                idle(1000);
                return route;
            }
            Thread.sleep(20);
            idle(100);
        }
        throw new AssertionError("no route built");
    }

    /** Waits for the background routing, then for the map's move to the route. */
    static void waitForRoutes(final App app) throws InterruptedException {
        for (int i = 0; i < 200 && app.getRoutes() == null; i++) {
            Thread.sleep(20);
            idle(100);
        }
        idle(3000);
    }

    /** Taps the list row showing this name with a real touch and returns the row as redrawn. */
    static View tap(final ListView list, final String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.custom_list_row_text)).getText().toString())) {
                list.setSelection(i);
                idle(500);
                final View shown = list.getChildAt(i - list.getFirstVisiblePosition());
                final long t = SystemClock.uptimeMillis();
                final float x = shown.getLeft() + shown.getWidth() / 2f;
                final float y = shown.getTop() + shown.getHeight() / 2f;
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                idle(500);
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("No row " + name);
    }

    /** Whether the row shows its selection mark. */
    static boolean marked(final View row) {
        return ((RadioButton) row.findViewById(R.id.custom_list_row_chkbox)).isChecked();
    }
}
