package com.pelsaria;

import android.app.Activity;
import android.content.Intent;

import com.example.db.DataBaseHelper;
import com.example.util.AdsConstant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the bundled database copied as the splash screen copies it, and
 * screens opened the way Android opens them.
 */
final class Screens {

    private Screens() {
    }

    /** The first run's database copy, and the static search and ad state of a fresh process. */
    static void firstRun() throws Exception {
        new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
        AdsConstant.ADS = 0;
        AdsConstant.SWIPE_ADS = 0;
        AdsConstant.ISSEARCH = false;
        AdsConstant.ISSEARCHSINGLE = false;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Opens the screen that {@code from} started last, checking that it is {@code screen}. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }
}
