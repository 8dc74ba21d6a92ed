package com.blogspot.dordenix.undergroundfree;

import android.Manifest;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.blogspot.dordenix.undergroundfree.enums.TouchState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.blogspot.dordenix.undergroundfree.MapTests.idle;
import static com.blogspot.dordenix.undergroundfree.MapTests.menu;
import static com.blogspot.dordenix.undergroundfree.MapTests.pick;
import static com.blogspot.dordenix.undergroundfree.MapTests.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map view (drag, pinch, double tap, zoom buttons, position kept, full screen) and the long
 * press (the main menu). The map picture is 800 x 600 on a 320 x 414 map area, so the whole
 * map shows at scale 0.4, 87 px from the top.
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    private static final float D = 0.01f;

    private final App app = (App) RuntimeEnvironment.getApplication();

    /** A touch event with a pointer for each x, y pair. */
    private static void touch(final MainScreen s, final int action, final long down, final float... xy) {
        final int n = xy.length / 2;
        final MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        s.view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords,
                0, 0, 1f, 1f, 0, 0, 0, 0));
    }

    private static void drag(final MainScreen s, final float dx, final float dy) {
        final long down = SystemClock.uptimeMillis();
        touch(s, MotionEvent.ACTION_DOWN, down, 160, 200);
        touch(s, MotionEvent.ACTION_MOVE, down, 160 + dx, 200 + dy);
        touch(s, MotionEvent.ACTION_UP, down, 160 + dx, 200 + dy);
    }

    private static void tap(final MainScreen s, final float x, final float y) {
        final long down = SystemClock.uptimeMillis();
        touch(s, MotionEvent.ACTION_DOWN, down, x, y);
        touch(s, MotionEvent.ACTION_UP, down, x, y);
    }

    private static void assertMatrix(final MainScreen s, final float scale, final float x, final float y) {
        assertEquals(scale, s.fmatrix[Matrix.MSCALE_X], D);
        assertEquals(x, s.fmatrix[Matrix.MTRANS_X], D);
        assertEquals(y, s.fmatrix[Matrix.MTRANS_Y], D);
        final float[] shown = new float[9];
        s.view.getImageMatrix().getValues(shown);
        assertEquals(x, shown[Matrix.MTRANS_X], D);
    }

    /** The map, larger than the screen both ways, leaves no gap at an edge. */
    private static void assertFilled(final MainScreen s) {
        final float scale = s.fmatrix[Matrix.MSCALE_X];
        assertTrue(s.fmatrix[Matrix.MTRANS_X] <= 0f && s.fmatrix[Matrix.MTRANS_X] >= s.screenWidth - 800f * scale);
        assertTrue(s.fmatrix[Matrix.MTRANS_Y] <= 0f && s.fmatrix[Matrix.MTRANS_Y] >= s.screenHeight - 600f * scale);
    }

    private static void click(final MainScreen s, final int button) {
        s.findViewById(button).performClick();
        idle(1000);
    }

    @Test
    public void dragAndPinchMoveTheMapWithinBounds() throws Exception {
        final MainScreen s = start().get();
        assertMatrix(s, 0.4f, 0f, 87f);
        // the whole map shows: a drag cannot move it
        drag(s, 50, 50);
        assertMatrix(s, 0.4f, 0f, 87f);

        // fingers 100 px apart spread to 200 px: twice the scale about their midpoint (160, 207)
        final long down = SystemClock.uptimeMillis();
        touch(s, MotionEvent.ACTION_DOWN, down, 110, 207);
        touch(s, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down,
                110, 207, 210, 207);
        touch(s, MotionEvent.ACTION_MOVE, down, 60, 207, 260, 207);
        assertMatrix(s, 0.8f, -160f, -33f);
        // 1000 px apart: the largest zoom, 2
        touch(s, MotionEvent.ACTION_MOVE, down, -340, 207, 660, 207);
        assertEquals(2f, s.fmatrix[Matrix.MSCALE_X], D);
        touch(s, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), down,
                -340, 207, 660, 207);
        touch(s, MotionEvent.ACTION_UP, down, -340, 207);
        assertSame(TouchState.NONE, s.mode);

        // a drag follows the finger, and stops at the map's edges (1600 x 1200 at scale 2)
        drag(s, 5000, 5000);
        assertMatrix(s, 2f, 0f, 0f);
        drag(s, -100, -50);
        assertMatrix(s, 2f, -100f, -50f);
        drag(s, -5000, -5000);
        assertMatrix(s, 2f, 320f - 1600f, 414f - 1200f);
    }

    @Test
    public void doubleTapAndZoomButtonsZoomAboutTheirPoint() throws Exception {
        final MainScreen s = start().get();
        final View in = s.findViewById(R.id.id_btn_zoom_in);
        final View out = s.findViewById(R.id.id_btn_zoom_out);
        assertTrue(in.isEnabled());
        assertFalse(out.isEnabled());

        // Two taps within 300 ms: twice the scale about the tap (the tapped x stays put), no menu.
        // (Done while the zoom buttons show: their fade-in after a fade-out runs the clock 300 ms.)
        tap(s, 100, 200);
        idle(100);
        tap(s, 100, 200);
        idle(1000);
        assertEquals(0.8f, s.fmatrix[Matrix.MSCALE_X], D);
        assertEquals(-100f, s.fmatrix[Matrix.MTRANS_X], D);
        assertFilled(s);
        assertTrue(out.isEnabled());
        // near the top edge: no gap is left above the map
        click(s, R.id.id_btn_zoom_out);
        assertMatrix(s, 0.4f, 0f, 87f);
        assertFalse(out.isEnabled());
        tap(s, 100, 100);
        idle(100);
        tap(s, 100, 100);
        idle(1000);
        assertEquals(0.8f, s.fmatrix[Matrix.MSCALE_X], D);
        assertFilled(s);
        assertEquals(null, ShadowDialog.getLatestDialog());

        click(s, R.id.id_btn_zoom_in);
        click(s, R.id.id_btn_zoom_in);
        assertEquals(2f, s.fmatrix[Matrix.MSCALE_X], D);
        assertFalse(in.isEnabled());
        click(s, R.id.id_btn_zoom_out);
        assertEquals(1f, s.fmatrix[Matrix.MSCALE_X], D);
        assertTrue(in.isEnabled());
    }

    @Test
    public void positionKeptAcrossRestartAndFullScreenWhenSet() throws Exception {
        final ActivityController<MainScreen> c = start();
        final MainScreen s = c.get();
        assertFalse(hasFullScreen(s));
        click(s, R.id.id_btn_zoom_in);
        drag(s, -40, -30);
        assertMatrix(s, 0.8f, -200f, -63f);
        c.pause().stop().destroy();

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("set_full_screen", true).commit();
        final MainScreen again = Robolectric.buildActivity(MainScreen.class).setup().get();
        idle(500);
        // full screen gives a taller map area, so the map may come down to its bottom edge
        assertTrue(hasFullScreen(again));
        assertTrue(again.screenHeight > s.screenHeight);
        assertMatrix(again, 0.8f, -200f, Math.max(-63f, again.screenHeight - 480f));
    }

    private static boolean hasFullScreen(final MainScreen s) {
        return (s.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void longPressOpensTheMainMenu() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final MainScreen s = start().get();
        // a press lifted before a second opens nothing
        long down = SystemClock.uptimeMillis();
        touch(s, MotionEvent.ACTION_DOWN, down, 300, 400);
        idle(500);
        touch(s, MotionEvent.ACTION_UP, down, 300, 400);
        idle(1000);
        assertEquals(null, ShadowDialog.getLatestDialog());

        down = SystemClock.uptimeMillis();
        touch(s, MotionEvent.ACTION_DOWN, down, 300, 400);
        idle(1100);
        touch(s, MotionEvent.ACTION_UP, down, 300, 400);
        assertEquals("Map|GPS on/off|Select underground", menu());
        final Object menu = ShadowDialog.getLatestDialog();
        pick(0);
        assertTrue(app.isListenGps());

        // a held finger that moved the map opens nothing
        click(s, R.id.id_btn_zoom_in);
        down = SystemClock.uptimeMillis();
        touch(s, MotionEvent.ACTION_DOWN, down, 100, 100);
        touch(s, MotionEvent.ACTION_MOVE, down, 150, 100);
        idle(1100);
        touch(s, MotionEvent.ACTION_UP, down, 150, 100);
        assertSame(menu, ShadowDialog.getLatestDialog());

        down = SystemClock.uptimeMillis();
        touch(s, MotionEvent.ACTION_DOWN, down, 100, 100);
        idle(1100);
        assertNotSame(menu, ShadowDialog.getLatestDialog());
        pick(1);
        final Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(SettingsScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(s.isFinishing());
    }
}
