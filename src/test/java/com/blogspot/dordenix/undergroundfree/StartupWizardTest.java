/*
 * Robolectric tests walk through the first-run wizard. startWizard launches StartupScreen with the
 * splash off and no saved city, then builds the wizard from the intent it sends. tap clicks a view
 * and idles, and pickCity goes from the welcome page through the country and city lists to the map
 * check, checking that each tapped row shows its mark. One test follows an installed map to the
 * map screen. The other follows a missing map through the market download, and then steps back
 * with prev and Back.
 */
package com.blogspot.dordenix.undergroundfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.blogspot.dordenix.undergroundfree.MapTests.idle;
import static com.blogspot.dordenix.undergroundfree.MapTests.marked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run wizard. */
@RunWith(RobolectricTestRunner.class)
public class StartupWizardTest {

    private final App app = (App) RuntimeEnvironment.getApplication();

    /** Launches the app without a saved city and starts the wizard from the intent it sends. */
    private StartupWizard startWizard() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("set_disable_splash", true).commit();
        final Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The wizard is built from the intent StartupScreen sent, so it gets whatever that intent
        // carries.
        final Intent next = Launch.waitForNext(Robolectric.buildActivity(StartupScreen.class, intent).setup().get());
        return Robolectric.buildActivity(StartupWizard.class, next).setup().get();
    }

    private static void tap(final StartupWizard wizard, final int id) {
        wizard.findViewById(id).performClick();
        idle(300);
    }

    /** Goes from the welcome screen through country and city to the map check. */
    private static void pickCity(final StartupWizard wizard, final String country, final String city) {
        tap(wizard, R.id.setup_button_next_01);
        // The next button of the country page stays INVISIBLE until a country is tapped.
        assertEquals(View.INVISIBLE, wizard.findViewById(R.id.setup_button_next_02).getVisibility());
        // the tapped row shows its mark
        assertTrue(marked(MapTests.tap((ListView) wizard.findViewById(R.id.wiz_countries_list), country)));
        tap(wizard, R.id.setup_button_next_02);
        assertTrue(marked(MapTests.tap((ListView) wizard.findViewById(R.id.wiz_cities_list), city)));
        tap(wizard, R.id.setup_button_next_03);
    }

    @Test
    public void installedMapFinishSavesCityAndOpensMap() throws Exception {
        final StartupWizard wizard = startWizard();
        pickCity(wizard, "Russia", "Novograd");
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.id_succes_wizard).getVisibility());
        assertEquals(View.GONE, wizard.findViewById(R.id.id_btn_download).getVisibility());
        assertEquals(app.getString(R.string.wizard_map_installed),
                ((TextView) wizard.findViewById(R.id.id_text_download1)).getText().toString());

        // Finish saves the country "1" and the city id "301", and then opens the map with Novograd
        // loaded.
        wizard.findViewById(R.id.setup_button_next_04).performClick();
        final Intent next = Launch.waitForNext(wizard);
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("1", prefs.getString("set_sel_country", null));
        assertEquals("301", prefs.getString("set_sel_city", null));
        assertEquals("Novograd", app.getCity().getName().getName());
        assertEquals(14, app.getStations().size());
    }

    @Test
    public void missingMapOffersDownloadAndPrevBackStepBack() throws Exception {
        final StartupWizard wizard = startWizard();
        pickCity(wizard, "Russia", "Severograd");
        // For a city whose map is not installed, the success view is GONE and the finish button is
        // INVISIBLE, so the download button is the only way on.
        assertEquals(View.GONE, wizard.findViewById(R.id.id_succes_wizard).getVisibility());
        assertEquals(View.INVISIBLE, wizard.findViewById(R.id.setup_button_next_04).getVisibility());

        tap(wizard, R.id.id_btn_download);
        final Intent market = shadowOf(wizard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=org.example.undergroundmaps.severograd", market.getDataString());

        // With activity checks on, Robolectric refuses to start an intent that no activity
        // resolves, so this second tap reaches the market-not-found toast.
        shadowOf(app).checkActivities(true);
        tap(wizard, R.id.id_btn_download);
        assertEquals(app.getString(R.string.market_not_found_msg),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.err_toast_text)).getText().toString());

        // Prev returns from the map check to the city page. Back then goes to the countries and
        // then to the welcome page; Back on the welcome page stays there and does not finish the
        // wizard.
        tap(wizard, R.id.setup_button_prev_04);
        assertNotNull(wizard.findViewById(R.id.wiz_cities_list));
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.setup_button_next_03).getVisibility());
        assertTrue(marked(MapTests.tap((ListView) wizard.findViewById(R.id.wiz_cities_list), "Novograd")));
        wizard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(300);
        assertTrue(marked(MapTests.tap((ListView) wizard.findViewById(R.id.wiz_countries_list), "Ukraine")));
        wizard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(300);
        assertNotNull(wizard.findViewById(R.id.setup_button_next_01));
        wizard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(300);
        assertNotNull(wizard.findViewById(R.id.setup_button_next_01));
        assertFalse(wizard.isFinishing());
    }
}
