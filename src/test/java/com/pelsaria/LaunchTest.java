/*
 * Each test goes through launch(), which starts SplashActivity from the launcher intent, steps the
 * main looper and returns the MainActivity it opens. bookmark() reads a chapter's flag straight
 * from the database. The first test checks the first page and that a bookmark set between two
 * launches survives the second one. The second test checks that a backup's bookmarks are applied
 * on the first launch, not on the next, and again once the stored version code is reset.
 */
package com.pelsaria;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.example.db.DataBaseHelper;
import com.example.util.ApplicationContextHolder;
import com.example.util.ExportImportUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher intent, lets the 3 s pass and opens the screen the splash starts. */
    private MainActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Screens.open(SplashActivity.class, launcher);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Nothing has started after 2 s, and the extra second lets the splash's delayed start
        // fire, so the delay lies above 2 s and at most 3 s.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return Screens.next(splash, MainActivity.class);
    }

    private int bookmark(int chapterId) {
        // Column 0 of the getFav row is read as the flag: the tests expect 1 while bookmarked and
        // 0 after clearing.
        android.database.Cursor cursor = new DataBaseHelper(app).getFav("Chapter", "id", chapterId);
        cursor.moveToFirst();
        int flag = cursor.getInt(0);
        cursor.close();
        return flag;
    }

    @Test
    public void launchOpensTheFirstPageAndKeepsTheCopiedDatabase() {
        MainActivity main = launch();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.content_slider)).getCurrentItem());
        assertEquals("Preamble", ((TextView) main.findViewById(R.id.txt_title)).getText().toString());

        // Flag 1 bookmarks chapter 4; the relaunch must leave it at 1.
        new DataBaseHelper(app).updateFavDel("Chapter", "id", 1, 4, "2026-12-18 10:00");
        launch();
        assertEquals(1, bookmark(4));
    }

    @Test
    public void backupFileIsImportedOnceAndAgainAfterTheVersionChanges() throws Exception {
        Screens.firstRun();
        // The backup holds one chapter row, chapter 5 bookmarked, and an empty article array.
        JSONArray chapters = new JSONArray().put(new JSONObject("{'id':'5','IsBookMark':'1','bookmarkdate':'2026-12-01 09:00'}"));
        ExportImportUtil.getInstance(app).writeArray(chapters, new JSONArray());
        assertNotNull(ExportImportUtil.getInstance(app).isFile());

        launch();
        assertEquals(1, bookmark(5));

        // After the flag is cleared, a relaunch keeps it at 0, so the backup is not read again
        // while the version is unchanged.
        new DataBaseHelper(app).updateFavDel("Chapter", "id", 0, 5, "");
        launch();
        assertEquals(0, bookmark(5));

        // With the stored version code reset to 0, the next launch applies the backup again and
        // the flag is back at 1.
        ApplicationContextHolder.getAppInstance().setVersionCode(0);
        launch();
        assertEquals(1, bookmark(5));
    }
}
