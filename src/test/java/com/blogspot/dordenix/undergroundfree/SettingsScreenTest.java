/*
 * Robolectric tests check what Back does on the settings screen after the city, the country or the
 * walk time changes. open writes the country and city to the default shared preferences, calls
 * reInitCountries on the App, and builds the activity. tapPref clicks the preference row with a
 * given key, pick then clicks a named item in the list dialog that row opens, and back sends a
 * Back key down. assertTransfers reads every transfer link of the loaded stations to check the
 * walk time in seconds.
 */
package com.blogspot.dordenix.undergroundfree;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.blogspot.dordenix.undergroundfree.jaxb.LinkType;
import com.blogspot.dordenix.undergroundfree.jaxb.StationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.blogspot.dordenix.undergroundfree.MapTests.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leaving the settings with Back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * The same App that the preferences are written to and that the checks read stations and city
     * from.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    /** Loads the data as the launch does, then opens the settings. */
    private SettingsScreen open(final String city) throws Exception {
        // Written with commit, so the values are stored before reInitCountries and the activity
        // read them. Tests pass "0" when no city is chosen; then no stations are loaded, and Back
        // shows the city-not-selected dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("set_sel_country", "1").putString("set_sel_city", city).commit();
        app.reInitCountries();
        final SettingsScreen settings = Robolectric.buildActivity(SettingsScreen.class,
                new Intent(app, SettingsScreen.class)).setup().get();
        idle(300);
        return settings;
    }

    /** Taps the preference row with this key. */
    private static void tapPref(final SettingsScreen settings, final String key) {
        final ListView list = settings.getListView();
        // The loop does not stop at a match, so every row with the key is clicked; a key that is
        // absent clicks nothing, and the idle still runs.
        for (int i = 0; i < list.getCount(); i++) {
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                shadowOf(list).performItemClick(i);
            }
        }
        idle(300);
    }

    /** Taps the row with this key, then the named entry in its list dialog. */
    private static void pick(final SettingsScreen settings, final String key, final String name) {
        tapPref(settings, key);
        final AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        // The item is found by its shown text; if the name is not among the items, indexOf gives
        // -1 and that index is passed on as is.
        shadowOf(dlg).clickOnItem(Arrays.asList(shadowOf(dlg).getItems()).indexOf(name));
        idle(300);
    }

    private static void back(final SettingsScreen settings) {
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(300);
    }

    /** Every transfer of the loaded city takes this many seconds. */
    private void assertTransfers(final long seconds) {
        // The test city has exactly six transfer links, and all of them must carry the same time:
        // a walk time of "7" minutes gives 7 × 60 = 420 seconds, and the untouched value gives
        // 300.
        int transfers = 0;
        for (StationType st : app.getStations()) {
            if (st.getTransitionToStation() != null) {
                for (LinkType lnk : st.getTransitionToStation()) {
                    assertEquals(Long.valueOf(seconds), lnk.getTransitTimeSeconds());
                    transfers++;
                }
            }
        }
        assertEquals(6, transfers);
    }

    @Test
    public void changedCityReloadsAndOpensMapWithWalkTime() throws Exception {
        // The walk time is stored before the settings open. After a new city is picked and Back is
        // pressed, a ProgressDialog shows while the city loads, then the map opens with Novograd's
        // transfers at 420 s.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("set_walk_time", "7").commit();
        final SettingsScreen settings = open("0");
        assertNull(app.getStations());
        pick(settings, "set_sel_city", "Novograd");
        // The city list shows names but stores ids: picking "Novograd" saves "301".
        assertEquals("301", PreferenceManager.getDefaultSharedPreferences(app).getString("set_sel_city", null));

        back(settings);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        final Intent next = Launch.waitForNext(settings);
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("Novograd", app.getCity().getName().getName());
        assertTransfers(420);
    }

    @Test
    public void unchangedCityOpensMapAndAppliesWalkTime() throws Exception {
        // With city "301" already loaded, transfers start at 300 s. Editing the walk time to 7 in
        // its dialog and pressing Back starts MainScreen at once, finishes the settings screen,
        // and gives the transfers 420 s.
        final SettingsScreen settings = open("301");
        assertTransfers(300);
        tapPref(settings, "set_walk_time");
        final EditTextPreference walk = (EditTextPreference) settings.findPreference("set_walk_time");
        walk.getEditText().setText("7");
        ((AlertDialog) walk.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);

        back(settings);
        final Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertTransfers(420);
    }

    @Test
    public void eachChangedCountryListsItsOwnCities() throws Exception {
        // After the country changes, the city list holds only that country's cities: Ukraine lists
        // Svitlograd alone.
        final SettingsScreen settings = open("0");
        pick(settings, "set_sel_country", "Ukraine");
        tapPref(settings, "set_sel_city");
        assertEquals("[Svitlograd]", Arrays.toString(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
    }

    @Test
    public void backRefusesNoCityAndOffersDownloadOfMissingMap() throws Exception {
        // With no city chosen, Back shows the city-not-selected dialog and the screen stays open.
        // For a city whose map is not installed, Back offers a download instead, and its positive
        // button opens the market page of that city's map package.
        final SettingsScreen settings = open("0");
        back(settings);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_city_not_sel_title), shadowOf(dlg).getTitle().toString());
        assertFalse(settings.isFinishing());
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);

        pick(settings, "set_sel_city", "Severograd");
        back(settings);
        dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_downl_map_title), shadowOf(dlg).getTitle().toString());
        assertFalse(settings.isFinishing());
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        final Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=org.example.undergroundmaps.severograd", market.getDataString());
    }
}
