package com.pelsaria;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.db.DataBaseHelper;
import com.example.util.ApplicationContextHolder;
import com.example.util.ExportImportUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final ApplicationContextHolder app = ApplicationContextHolder.getAppInstance();
    private DataBaseHelper db;

    @Before
    public void setUp() throws Exception {
        Screens.firstRun();
        db = new DataBaseHelper(app);
    }

    private static AlertDialog click(Activity screen, int row) {
        screen.findViewById(row).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void clear(SettingActivity settings, boolean withFile) {
        AlertDialog dialog = click(settings, R.id.clearLayout);
        ((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(withFile);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void restore(SettingActivity settings, File file) {
        settings.findViewById(R.id.restoreLayout).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void displaySettingsAreStoredAndShapeTheReadingPages() {
        MainActivity main = Screens.open(MainActivity.class);
        shadowOf((ListView) main.findViewById(R.id.left_drawer)).clickFirstItemContainingText("Settings");
        SettingActivity settings = Screens.next(main, SettingActivity.class);

        settings.screenStayCheckBox.performClick();
        assertEquals(1, app.getKeep());

        int[] sizes = {18, 22, 40};
        for (int i = 0; i < 3; i++) {
            AlertDialog dialog = click(settings, R.id.fontLayout);
            ListView list = dialog.getListView();
            assertEquals("Small Normal Large".split(" ")[i], list.getAdapter().getItem(i).toString());
            assertEquals(Math.max(i - 1, 0), list.getCheckedItemPosition());
            shadowOf(list).performItemClick(i);
            assertEquals(sizes[i], app.getFont());
            assertFalse(dialog.isShowing());
        }

        settings.nightModeCheckBox.performClick();
        assertEquals(1, app.getNight());
        SettingActivity night = Screens.next(settings, SettingActivity.class);
        View root = ((ViewGroup) night.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(night.getResources().getColor(R.color.night_background), ((ColorDrawable) root.getBackground()).getColor());
        assertTrue(night.nightModeCheckBox.isChecked() && night.screenStayCheckBox.isChecked());

        night.onBackPressed();
        MainActivity shown = Screens.next(night, MainActivity.class);
        assertTrue((shown.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        WebView page = shown.findViewById(R.id.content_slider).findViewWithTag("myview0").findViewById(R.id.content_web);
        assertEquals(40, page.getSettings().getDefaultFontSize());
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("ffffff"));
    }

    @Test
    public void exportClearAndRestoreKeepNotesWithApostrophes() throws Exception {
        db.updateNoteDel("Chapter", "id", "people's rights", 2, "2026-12-01 09:00");
        db.updateNoteDel("SubChapter", "SubChapterId", "citizen's duty", 1, "2026-12-02 09:00");
        db.updateFavDel("SubChapter", "SubChapterId", 1, 3, "2026-12-03 09:00");
        db.addReadingPlan("4");
        app.saveFont(22);
        SettingActivity settings = Screens.open(SettingActivity.class);

        settings.findViewById(R.id.moveLayout).performClick();
        File file = ExportImportUtil.getInstance(app).isFile();
        assertNotNull(file);
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        clear(settings, false);
        assertEquals("0", db.getNoteText("Chapter", "id", 2));
        assertEquals("0", db.getNoteText("SubChapter", "SubChapterId", 1));
        assertTrue(db.getBookMarkSubChapter().isEmpty());
        db.removeReadingPlanAll();
        app.saveFont(18);

        restore(settings, file);
        assertEquals("people's rights", db.getNoteText("Chapter", "id", 2));
        assertEquals("citizen's duty", db.getNoteText("SubChapter", "SubChapterId", 1));
        assertEquals(1, db.getBookMarkSubChapter().size());
        assertEquals("4", db.getReadingPlanSelected().get(0).getId());
        assertEquals(22, app.getFont());

        File other = new File(file.getParent(), "notes.txt");
        FileWriter writer = new FileWriter(other);
        writer.write("people's rights");
        writer.close();
        restore(settings, other);
        assertEquals("Your selected file does not supported.", ShadowToast.getTextOfLatestToast());

        clear(settings, true);
        assertNull(ExportImportUtil.getInstance(app).isFile());
        assertTrue(db.getNoteChapter().isEmpty());
    }

    @Test
    public void backupScreenWritesTheFileAndShowsItsSizeAndTime() {
        SettingActivity settings = Screens.open(SettingActivity.class);
        settings.findViewById(R.id.importExportLayout).performClick();
        BackupActivity backup = Screens.next(settings, BackupActivity.class);
        TextView size = (TextView) backup.findViewById(R.id.backup_size);
        TextView time = (TextView) backup.findViewById(R.id.backup_time);
        assertEquals("No Backup Found", time.getText().toString());
        assertEquals(View.GONE, size.getVisibility());

        long before = System.currentTimeMillis();
        backup.findViewById(R.id.btn_backup).performClick();
        File file = ExportImportUtil.getInstance(app).isFile();
        assertEquals(BackupActivity.readableFileSize(file.length()), size.getText().toString());
        assertEquals(View.VISIBLE, size.getVisibility());
        assertTrue(app.getLastBackupDate() >= before);

        TextView shown = (TextView) Screens.open(BackupActivity.class).findViewById(R.id.backup_time);
        assertEquals(time.getText().toString(), shown.getText().toString());
    }
}
