/*
 * Robolectric tests launch StartupScreen with the package's own launch intent and check where it
 * leads. The first run shows the splash and goes to the wizard; a saved city with the splash off
 * shows a progress dialog and then the map; a map package with data the parser does not know ends
 * in an error toast with no next screen. A forced Russian setting loads Russian station and line
 * names. disableSplash and Launch.saveCity set up the stored preferences before the launch.
 */
package com.blogspot.dordenix.undergroundfree;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.blogspot.dordenix.undergroundfree.commons.SubwaySearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static com.blogspot.dordenix.undergroundfree.MapTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, and station and line names in Russian when forced. */
@RunWith(RobolectricTestRunner.class)
public class StartupScreenTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    private StartupScreen launch() {
        // The intent comes from the package manager's launch intent, so the activity starts as it
        // would from the launcher.
        final Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(StartupScreen.class, intent).setup().get();
    }

    private void disableSplash() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("set_disable_splash", true).commit();
    }

    @Test
    public void firstRunShowsSplashThenWizard() throws Exception {
        // Without a saved city the splash shows, the next screen is the wizard, and the four
        // countries are already loaded by then.
        final StartupScreen screen = launch();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.splash_id).getVisibility());

        final Intent next = Launch.waitForNext(screen);
        assertEquals(StartupWizard.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(4, app.getCountries().getCountry().size());
    }

    @Test
    public void savedCityWithoutSplashShowsProgressThenMap() throws Exception {
        // A saved city with the splash off hides the splash (GONE), shows a ProgressDialog, then
        // opens the map with the 14 stations of Novograd.
        Launch.saveCity(app);
        disableSplash();
        final StartupScreen screen = launch();
        assertEquals(View.GONE, screen.findViewById(R.id.splash_id).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        final Intent next = Launch.waitForNext(screen);
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("Novograd", app.getCity().getName().getName());
        assertEquals(14, app.getStations().size());
        assertEquals("Northfield", SubwaySearch.findStationById(3010101L, app.getStations()).getName().getName());
    }

    @Test
    public void unknownMapElementGivesOldVersionToastAndCloses() throws Exception {
        // City 302's map package, installed, whose map data is an xml the parser does not know.
        final String pkg = "org.example.undergroundmaps.severograd";
        // The package is installed in the shadow package manager, and its Resources answer every
        // getIdentifier call with R.xml.settings, whatever name is asked for, so the map loaded
        // for city 302 is that xml.
        final PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        final Resources own = app.getResources();
        ShadowPackageManager.resources.put(pkg,
                new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
                    @Override
                    public int getIdentifier(final String name, final String defType, final String defPackage) {
                        return R.xml.settings;
                    }
                });
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("set_sel_country", "1").putString("set_sel_city", "302").commit();
        disableSplash();

        final StartupScreen screen = launch();
        // Each round sleeps 20 ms and then idles, so the load has time to end; the cap of 100
        // rounds keeps the test from waiting forever before the assertion.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            idle(100);
        }
        assertTrue(screen.isFinishing());
        // No next activity is started; the error text is read from the err_toast_text view of the
        // custom toast.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(app.getString(R.string.old_version_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.err_toast_text)).getText().toString());
    }

    @Test
    public void forceRussianLoadsRussianNames() throws Exception {
        Launch.saveCity(app);
        disableSplash();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("set_force_russian", true).commit();

        final Intent next = Launch.waitForNext(launch());
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("Северное поле", SubwaySearch.findStationById(3010101L, app.getStations()).getName().getName());
        assertEquals("Красная линия", SubwaySearch.findLineById(30101L, app.getCurCity()).getName().getName());
    }
}
