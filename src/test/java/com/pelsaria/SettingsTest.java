/*
 * Robolectric tests of the settings: display choices stored in ApplicationContextHolder and
 * applied by MainActivity, export, clear and restore of user data through the file
 * ExportImportUtil writes, the backup screen, and the daily backup and reminder alarms set in
 * AlarmManager. Alarm tests move the default time zone with localTime so a fixed clock time is
 * known to be past or still ahead, and the zone captured at construction is put back after each
 * test. assertDaily checks the next scheduled alarm's time, type, repeat interval and receiver.
 */
package com.pelsaria;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TimePicker;

import com.example.backup.BackupUtil;
import com.example.backup.Boot_Receiver;
import com.example.db.DataBaseHelper;
import com.example.reminder.ReminderActivity;
import com.example.reminder.ReminderReceiver;
import com.example.util.ApplicationContextHolder;
import com.example.util.DateFormatUtil;
import com.example.util.ExportImportUtil;
import com.example.util.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final ApplicationContextHolder app = ApplicationContextHolder.getAppInstance();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    /**
     * Taken when the test instance is built, before any test changes the zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void firstRun() throws Exception {
        Screens.firstRun();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Picks the default time zone in which it is now {@code hour}:30. */
    private static void localTime(int hour) {
        // Minutes since the epoch, modulo 1440, give the UTC minute of the day.
        long minute = System.currentTimeMillis() / 60000 % 1440;
        // The offset from UTC that makes now read hour:30, wrapped into 0 to 1439. Example: at
        // 23:50 UTC (1430) with hour 10, 630 - 1430 = -800, % 1440 stays -800, + 1440 = 640, %
        // 1440 = 640, so GMT+10:40 and local time is 10:30.
        long offset = ((hour * 60 + 30 - minute) % 1440 + 1440) % 1440;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
    }

    /** The next alarm: daily, waking, at hour:minute today or {@code days} later, to the receiver. */
    private ScheduledAlarm assertDaily(int hour, int minute, int days, Class<?> receiver) {
        // Peeks the earliest scheduled alarm without removing it.
        ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        // Calendar uses the default zone set by localTime and rolls a day past month end into the
        // next month; set() keeps the current milliseconds, which is why the check below allows
        // under a second.
        at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DATE) + days, hour, minute, 0);
        assertTrue(Math.abs(at.getTimeInMillis() - alarm.getTriggerAtMs()) < 1000);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The pending intent must point at the expected receiver class.
        assertEquals(receiver.getName(), target(alarm.operation));
        return alarm;
    }

    private static String target(PendingIntent intent) {
        return shadowOf(intent).getSavedIntent().getComponent().getClassName();
    }

    private static AlertDialog click(Activity screen, int row) {
        // Returns the newest dialog, the one this row opened.
        screen.findViewById(row).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void clear(SettingActivity settings, boolean withFile) {
        AlertDialog dialog = click(settings, R.id.clearLayout);
        ((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(withFile);
        // The box ticked before this press decides whether the backup file is deleted with the
        // data.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void restore(SettingActivity settings, Uri picked) {
        settings.findViewById(R.id.restoreLayout).performClick();
        // The row starts a file picker; receiveResult answers it with the given URI as if the user
        // picked it.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void displaySettingsAreStoredAndShapeTheReadingPages() {
        MainActivity main = Screens.open(MainActivity.class);
        shadowOf((ListView) main.findViewById(R.id.left_drawer)).clickFirstItemContainingText("Settings");
        SettingActivity settings = Screens.next(main, SettingActivity.class);

        settings.screenStayCheckBox.performClick();
        assertEquals(1, app.getKeep());

        for (int i = 0; i < 3; i++) {
            // The checked row is the current size: 18 at first and after picking Small, so row 0;
            // 22 after picking Normal, so row 1; that is max(i - 1, 0) for i = 0, 1, 2.
            ListView sizes = click(settings, R.id.fontLayout).getListView();
            assertEquals("Small Normal Large".split(" ")[i], sizes.getItemAtPosition(i).toString());
            assertEquals(Math.max(i - 1, 0), sizes.getCheckedItemPosition());
            shadowOf(sizes).performItemClick(i);
            // Small, Normal and Large store 18, 22 and 40.
            assertEquals(new int[]{18, 22, 40}[i], app.getFont());
        }

        settings.nightModeCheckBox.performClick();
        assertEquals(1, app.getNight());
        // Toggling night mode restarts the settings screen; the new one has a black background and
        // both boxes still ticked.
        SettingActivity night = Screens.next(settings, SettingActivity.class);
        View root = ((ViewGroup) night.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Color.BLACK, ((ColorDrawable) root.getBackground()).getColor());
        assertTrue(night.nightModeCheckBox.isChecked() && night.screenStayCheckBox.isChecked());

        night.onBackPressed();
        // Back from settings starts MainActivity, which applies keep-screen-on, the last font
        // picked (40) and white text.
        MainActivity shown = Screens.next(night, MainActivity.class);
        assertTrue((shown.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        WebView page = shown.findViewById(R.id.content_slider).findViewWithTag("myview0").findViewById(R.id.content_web);
        assertEquals(40, page.getSettings().getDefaultFontSize());
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("ffffff"));
    }

    @Test
    public void exportClearAndRestoreKeepNotesWithApostrophes() throws Exception {
        DataBaseHelper db = new DataBaseHelper(app);
        // Notes with apostrophes, a bookmark, a reading plan entry and font 22 are all set before
        // export, so the restore can be checked to bring each back unchanged.
        db.updateNoteDel("Chapter", "id", "people's rights", 2, "2026-12-01 09:00");
        db.updateNoteDel("SubChapter", "SubChapterId", "citizen's duty", 1, "2026-12-02 09:00");
        db.updateFavDel("SubChapter", "SubChapterId", 1, 3, "2026-12-03 09:00");
        db.addReadingPlan("4");
        app.saveFont(22);
        SettingActivity settings = Screens.open(SettingActivity.class);

        settings.findViewById(R.id.moveLayout).performClick();
        // isFile returns the backup file, or null when there is none.
        File file = ExportImportUtil.getInstance(app).isFile();
        assertNotNull(file);
        // Export shares the file through a chooser, and the inner intent carries the file's URI.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

        clear(settings, false);
        // Clearing without the file empties notes and bookmarks; the reading plan and font are
        // reset by hand so their return proves the restore.
        assertTrue(db.getNoteChapter().isEmpty() && db.getNoteSubChapter().isEmpty() && db.getBookMarkSubChapter().isEmpty());
        db.removeReadingPlanAll();
        app.saveFont(18);

        restore(settings, Uri.fromFile(file));
        assertEquals("people's rights", db.getNoteText("Chapter", "id", 2));
        assertEquals("citizen's duty", db.getNoteText("SubChapter", "SubChapterId", 1));
        assertEquals(1, db.getBookMarkSubChapter().size());
        assertEquals("4", db.getReadingPlanSelected().get(0).getId());
        assertEquals(22, app.getFont());

        clear(settings, false);
        Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Abackup");
        // The content URI is registered with the shadow resolver, so this restore reads through a
        // stream, not a file path.
        shadowOf(settings.getContentResolver()).registerInputStream(picked, new FileInputStream(file));
        restore(settings, picked);
        assertEquals("citizen's duty", db.getNoteText("SubChapter", "SubChapterId", 1));

        File other = new File(file.getParent(), "notes.txt");
        Files.write(other.toPath(), "people's rights".getBytes());
        // A file of another name holding plain text is refused with a toast.
        restore(settings, Uri.fromFile(other));
        assertEquals("Your selected file does not supported.", ShadowToast.getTextOfLatestToast());

        clear(settings, true);
        // With the box ticked, clearing also deletes the backup file.
        assertNull(ExportImportUtil.getInstance(app).isFile());
    }

    @Test
    public void backupScreenWritesTheFileAndShowsItsSizeAndTime() {
        SettingActivity settings = Screens.open(SettingActivity.class);
        settings.findViewById(R.id.importExportLayout).performClick();
        BackupActivity backup = Screens.next(settings, BackupActivity.class);
        TextView size = (TextView) backup.findViewById(R.id.backup_size);
        TextView time = (TextView) backup.findViewById(R.id.backup_time);
        // Before any backup the screen shows the no-backup text and hides the size.
        assertEquals("No Backup Found", time.getText().toString());
        assertEquals(View.GONE, size.getVisibility());

        long before = System.currentTimeMillis();
        backup.findViewById(R.id.btn_backup).performClick();
        File file = ExportImportUtil.getInstance(app).isFile();
        // The size text comes from readableFileSize of the written file, and the time is the saved
        // backup date formatted as bookmark times are.
        assertEquals(BackupActivity.readableFileSize(file.length()), size.getText().toString());
        assertEquals(View.VISIBLE, size.getVisibility());
        assertTrue(app.getLastBackupDate() >= before);
        assertEquals(DateFormatUtil.getInstance().getBookmarkTime(app.getLastBackupDate()), time.getText().toString());
    }

    @Test
    public void dailyBackupIsScheduledOnFirstLaunchAndAfterBootAndWritesTheFile() throws Exception {
        // At 10:30 local the 02:00 backup time has passed, so the alarm is set for tomorrow.
        localTime(10);
        Screens.open(MainActivity.class);
        ScheduledAlarm alarm = assertDaily(2, 0, 1, BackupUtil.class);

        long before = System.currentTimeMillis();
        // Firing the alarm runs BackupUtil, which writes the file and the backup date.
        shadowOf(alarms).fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        assertNotNull(ExportImportUtil.getInstance(app).isFile());
        assertTrue(app.getLastBackupDate() >= before);

        // At 01:30, 02:00 is still ahead, so the boot receiver schedules it for today.
        localTime(1);
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // The manifest registers Boot_Receiver for boot completion.
        assertEquals(Boot_Receiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
        new Boot_Receiver().onReceive(app, boot);
        assertDaily(2, 0, 0, BackupUtil.class);
    }

    @Test
    public void reminderKeepsItsTimeSchedulesCancelsAndNotifies() throws Exception {
        // At 10:30 local a 07:45 reminder falls on tomorrow.
        localTime(10);
        SettingActivity settings = Screens.open(SettingActivity.class);
        settings.findViewById(R.id.reminderLayout).performClick();
        ReminderActivity reminder = Screens.next(settings, ReminderActivity.class);
        TimePicker time = (TimePicker) reminder.findViewById(R.id.reminder_time);
        time.setCurrentHour(7);
        time.setCurrentMinute(45);
        // Nothing is scheduled until the switch is turned on.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        reminder.findViewById(R.id.reminder_switch).performClick();
        ScheduledAlarm alarm = assertDaily(7, 45, 1, ReminderReceiver.class);

        // A new reminder screen shows the saved time and the switch on.
        ReminderActivity again = Screens.open(ReminderActivity.class);
        time = (TimePicker) again.findViewById(R.id.reminder_time);
        SwitchButton on = (SwitchButton) again.findViewById(R.id.reminder_switch);
        assertEquals("7:45 true", time.getCurrentHour() + ":" + time.getCurrentMinute() + " " + on.isChecked());

        shadowOf(alarms).fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Firing the alarm posts notification 1, which opens SplashActivity.
        assertEquals(SplashActivity.class.getName(), target(shadowOf(notes).getNotification(1).contentIntent));

        on.performClick();
        // Turning the switch off cancels the alarm.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
