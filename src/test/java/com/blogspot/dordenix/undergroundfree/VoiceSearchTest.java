/*
 * Exercises voice search on MainScreen by standing in for the speech recogniser. The voice button
 * must start an ACTION_RECOGNIZE_SPEECH activity, and speak returns phrases to it as RESULT_OK
 * with EXTRA_RESULTS. A spoken phrase can pick a station to show, a pair "A to B" that builds a
 * route, or the name of a favourite route; a phrase that matches nothing gives a toast. The button
 * starts the recogniser only when the package manager resolves an activity for that action: the
 * first test registers one, and the second registers none and expects a message instead.
 */
package com.blogspot.dordenix.undergroundfree;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.View;

import com.blogspot.dordenix.undergroundfree.jaxb.Way;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static com.blogspot.dordenix.undergroundfree.MapTests.idle;
import static com.blogspot.dordenix.undergroundfree.MapTests.start;
import static com.blogspot.dordenix.undergroundfree.MapTests.toastText;
import static com.blogspot.dordenix.undergroundfree.MapTests.waitForRoute;
import static com.blogspot.dordenix.undergroundfree.RoutesTest.AIRPORT;
import static com.blogspot.dordenix.undergroundfree.RoutesTest.NORTHFIELD;
import static com.blogspot.dordenix.undergroundfree.RoutesTest.THEATRE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice search through the device's speech recogniser.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

    /** Presses the voice button and hands back the recogniser's phrases. */
    private static void speak(final MainScreen screen, final String... phrases) {
        screen.findViewById(R.id.id_btn_voice_search).performClick();
        final Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // receiveResult delivers the result for the very intent the screen started, as a
        // recogniser would. The phrases go in an ArrayList because putStringArrayListExtra takes
        // only that type.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(phrases))));
        // the map moves to the found station, then shows its marker
        idle(3000);
    }

    private static long id(final Way way) {
        // Reduces a route node to its station's numeric id, so the ends compare with the ids
        // shared from RoutesTest.
        return way.getStation().getId().getId();
    }

    @Test
    public void spokenStationRouteOrFavouriteRoute() throws Exception {
        final MainScreen screen = start().get();
        final App app = (App) screen.getApplication();
        // A made-up ResolveInfo registered for the recognise-speech intent makes the package
        // manager report a recogniser, so the button starts it.
        final ResolveInfo recogniser = new ResolveInfo();
        recogniser.activityInfo = new ActivityInfo();
        recogniser.activityInfo.packageName = "com.example.speech";
        recogniser.activityInfo.name = "com.example.speech.Recogniser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser);

        speak(screen, "Lighthouse");
        // A lone station name becomes the search station, and the map shows its search mark.
        assertEquals("Lighthouse", app.getSearchStation().getName().getName());
        assertEquals(View.VISIBLE, screen.searchAnimation.getVisibility());

        speak(screen, "Northfield to Theatre");
        // waitForRoute waits for the route built from the two spoken names.
        Way route = waitForRoute(app);
        assertEquals(NORTHFIELD, id(route.getFirst()));
        assertEquals(THEATRE, id(route.getLast()));

        app.getS24Database().putFavRoute(NORTHFIELD, AIRPORT, "Home");
        // The lowercase phrase still matches the favourite named "Home" and builds its stored
        // route.
        speak(screen, "home");
        route = waitForRoute(app);
        assertEquals(NORTHFIELD, id(route.getFirst()));
        assertEquals(AIRPORT, id(route.getLast()));

        speak(screen, "xyzzy");
        assertEquals("No station matches what you said.", toastText());
    }

    @Test
    public void noRecogniserGivesMessage() throws Exception {
        final MainScreen screen = start().get();
        screen.findViewById(R.id.id_btn_voice_search).performClick();
        // Without a registered recogniser the button only shows a toast and starts no activity.
        assertEquals("No speech recogniser is installed.", toastText());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
