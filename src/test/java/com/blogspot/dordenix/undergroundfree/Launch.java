package com.blogspot.dordenix.undergroundfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device does: the launcher activity first, then each screen the current one
 * starts, printing each screen reached and saving its screenshot under target/.
 * Run: mvn -q test -Dtest=Launch [-Dreturning=true] (returning: a saved country and city, as a
 * returning user has them, so that the start reaches the map).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /** The bundled city: country and city ids of res/xml/subways.xml. */
    static final String COUNTRY_ID = "1";
    static final String CITY_ID = "301";

    @Test
    public void run() throws Exception {
        final App app = (App) RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("returning")) {
            saveCity(app);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (intent != null) {
            screen = start(intent);
            intent = waitForNext(screen);
        }
        System.out.println("Stays on " + screen.getClass().getSimpleName());
    }

    /** Loads the saved bundled city as the launch does, and returns the App holding it. */
    public static App loadCity() throws Exception {
        final App app = (App) RuntimeEnvironment.getApplication();
        saveCity(app);
        app.reInitCountries();
        return app;
    }

    public static void saveCity(final App app) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("set_sel_country", COUNTRY_ID).putString("set_sel_city", CITY_ID).commit();
    }

    static Activity start(final Intent intent) throws Exception {
        final Class<? extends Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        System.out.println("Screen: " + cls.getSimpleName());
        screenshot(screen);
        return screen;
    }

    /** Advances the main looper (and real time, for background loading) until the screen starts another. */
    static Intent waitForNext(final Activity screen) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            final Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }

    static void screenshot(final Activity screen) throws IOException {
        final View root = screen.getWindow().getDecorView();
        final Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        final File file = new File("target", screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }
}
