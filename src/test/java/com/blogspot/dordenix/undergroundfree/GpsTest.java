/*
 * Robolectric tests of MainScreen's GPS switch. The setup grants fine location, takes
 * Robolectric's shadow of the location manager, and starts the map with the bundled city. That
 * shadow lets the tests enable, disable or remove the GPS provider and feed locations in. One test
 * switches GPS on from the options menu and checks the nearest station, its distance and its
 * direction text. It then checks that pausing removes the listener and resuming adds one back, and
 * switches GPS off from the long-press menu. The others cover a disabled or missing provider and a
 * denied permission.
 */
package com.blogspot.dordenix.undergroundfree;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import static com.blogspot.dordenix.undergroundfree.MapTests.idle;
import static com.blogspot.dordenix.undergroundfree.MapTests.pick;
import static com.blogspot.dordenix.undergroundfree.MapTests.start;
import static com.blogspot.dordenix.undergroundfree.MapTests.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The nearest station by GPS, switched from the options menu and the long-press menu.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsTest {

    private App app;
    private ShadowLocationManager gps;
    private ActivityController<MainScreen> controller;
    private MainScreen screen;

    @Before
    public void startMap() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        // Granted before the screen starts; the permission test denies it again to exercise the
        // request path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        controller = start();
        screen = controller.get();
    }

    @Test
    public void onMarksNearestStationAndOffFromLongPressMenu() {
        // The provider is enabled before the menu click; with it disabled the switch stays off, as
        // the next test shows.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(screen).clickMenuItem(R.id.main_menu_gps_on_off);
        assertEquals("GPS on", toastText());
        assertTrue(app.isListenGps());

        // 0.005 degrees south of Northfield
        final Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(55.89);
        here.setLongitude(40.04);
        gps.simulateLocation(here);
        // The location update is handled on the main looper, so the looper is idled before the
        // nearest station is read.
        idle(100);
        assertEquals(RoutesTest.NORTHFIELD, app.getNearestStation().getId().getId().longValue());
        // One degree of latitude is about 111.2 km, so 0.005 degrees is about 556 m.
        assertEquals(556L, Math.round(app.getNearestStationDistance()));
        final TextView txt = (TextView) screen.findViewById(R.id.map_obj_go_direction_txt);
        // The direction reads north because the location lies south of Northfield.
        assertEquals("Northfield\n556 m, go north", txt.getText().toString());
        assertEquals(View.VISIBLE, txt.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.map_obj_nearest_station).getVisibility());

        // leaving the screen stops the updates, coming back listens again
        controller.pause();
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        controller.resume();
        // Exactly one listener after resuming, so coming back does not add a second one while GPS
        // stays on.
        assertEquals(1, gps.getLocationUpdateListeners().size());

        final long now = SystemClock.uptimeMillis();
        // A touch held with no up event. After 1100 ms, past the one-second long press, the main
        // menu opens, and its row 0 is the GPS switch.
        screen.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100f, 100f, 0));
        idle(1100);
        pick(0);
        assertEquals("GPS off", toastText());
        assertFalse(app.isListenGps());
        // Switching off clears the nearest station, hides its text and removes the location
        // listener.
        assertNull(app.getNearestStation());
        assertEquals(View.INVISIBLE, txt.getVisibility());
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void gpsSwitchedOffOrAbsentGivesMessage() {
        // With the provider present but disabled, the switch stays off and the toast points to the
        // system settings.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(screen).clickMenuItem(R.id.main_menu_gps_on_off);
        assertEquals("GPS is switched off. Switch it on in the system settings.", toastText());
        assertFalse(app.isListenGps());

        // With the provider removed entirely, the toast is a different message, so the two cases
        // are told apart.
        gps.removeProvider(LocationManager.GPS_PROVIDER);
        shadowOf(screen).clickMenuItem(R.id.main_menu_gps_on_off);
        assertEquals("This device has no GPS.", toastText());
        assertFalse(app.isListenGps());
    }

    @Test
    public void permissionIsAskedBeforeListening() {
        // With the permission denied, the click asks for it instead of starting to listen.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(screen).clickMenuItem(R.id.main_menu_gps_on_off);
        assertFalse(app.isListenGps());
        final ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Answering the request with a grant starts listening without another menu click.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(app.isListenGps());
        assertEquals(1, gps.getLocationUpdateListeners().size());
    }
}
