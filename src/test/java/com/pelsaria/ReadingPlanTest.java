/*
 * Robolectric tests of the reading plan, a checkable list of chapters whose ticks are kept in the
 * database and summed into a percentage text and a progress bar. AsyncTask work runs inline, and
 * loaded() idles the main looper and builds the list rows, so a screen can be read straight after
 * opening it. state() folds ticks, text and bar into one string so a single assert checks all
 * three.
 */
package com.pelsaria;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.example.db.DataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReadingPlanTest {

    @Before
    public void setUp() throws Exception {
        Screens.firstRun();
        // Runs each AsyncTask's background work on the calling thread; idling the main looper then
        // delivers its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static ReadingPlanActivity loaded(ReadingPlanActivity plan) {
        ShadowLooper.idleMainLooper();
        // Makes the ListView create its row views, which getChildAt needs.
        shadowOf(plan.lsv_plan).populateItems();
        return plan;
    }

    /** Ticks as x/-, the percentage text and the bar, e.g. "x---- Finished: 20.00 % 20". */
    private static String state(ReadingPlanActivity plan) {
        String ticks = "";
        for (int i = 0; i < plan.lsv_plan.getCount(); i++) {
            ticks += plan.lsv_plan.isItemChecked(i) ? "x" : "-";
        }
        return ticks + " " + plan.txt_percentage.getText() + " " + plan.bar.getProgress();
    }

    @Test
    public void planFromTheDrawerTicksAChapterAndKeepsItOnReopening() {
        MainActivity main = Screens.open(MainActivity.class);
        shadowOf((ListView) main.findViewById(R.id.left_drawer)).clickFirstItemContainingText("Reading Plan");
        ReadingPlanActivity plan = loaded(Screens.next(main, ReadingPlanActivity.class));
        // Five chapters, so each tick is worth 20.
        assertEquals("----- Finished: 0.00 % 0", state(plan));
        assertEquals("Preamble", ((CheckedTextView) plan.lsv_plan.getChildAt(0)).getText().toString());

        shadowOf(plan.lsv_plan).performItemClick(2);
        assertEquals("--x-- Finished: 20.00 % 20", state(plan));

        plan.onBackPressed();
        // The reopened screen reads the tick back from the database.
        assertEquals("--x-- Finished: 20.00 % 20", state(loaded(Screens.open(ReadingPlanActivity.class))));
    }

    @Test
    public void percentageFollowsTicksUntilDoneAndResetsToZero() {
        ReadingPlanActivity plan = loaded(Screens.open(ReadingPlanActivity.class));
        shadowOf(plan.lsv_plan).performItemClick(0);
        shadowOf(plan.lsv_plan).performItemClick(3);
        assertEquals("x--x- Finished: 40.00 % 40", state(plan));
        shadowOf(plan.lsv_plan).performItemClick(0);
        assertEquals("---x- Finished: 20.00 % 20", state(plan));

        for (int i : new int[]{0, 1, 2}) {
            shadowOf(plan.lsv_plan).performItemClick(i);
        }
        // No completion toast while any chapter is unticked.
        assertNull(ShadowToast.getLatestToast());
        shadowOf(plan.lsv_plan).performItemClick(4);
        assertEquals("xxxxx Finished: 100.00 % 100", state(plan));
        // The fifth tick gives 100.00 and the completion message.
        assertEquals(plan.getString(R.string.reading_plan_6), ShadowToast.getTextOfLatestToast());

        shadowOf(plan).clickMenuItem(R.id.menu_delete);
        AlertDialog reset = (AlertDialog) ShadowDialog.getLatestDialog();
        reset.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset question's positive button clears every tick, and reloading shows none kept.
        assertEquals("----- Finished: 0.00 % 0", state(loaded(plan)));
    }

    @Test
    public void threeChaptersTickedMakeAHundred() {
        // Leaving three chapters shows the percentage comes from the number of rows: each tick is
        // then a third, and three make 100.
        new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("Chapter", "id > ?", new String[]{"3"});
        ReadingPlanActivity plan = loaded(Screens.open(ReadingPlanActivity.class));
        for (int i : new int[]{0, 1, 2}) {
            shadowOf(plan.lsv_plan).performItemClick(i);
        }
        assertEquals("xxx Finished: 100.00 % 100", state(plan));
        assertEquals(plan.getString(R.string.reading_plan_6), ShadowToast.getTextOfLatestToast());
    }
}
