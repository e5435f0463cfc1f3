package com.pelsaria;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TimePicker;

import com.example.backup.BackupUtil;
import com.example.backup.Boot_Receiver;
import com.example.reminder.ReminderActivity;
import com.example.reminder.ReminderReceiver;
import com.example.util.ApplicationContextHolder;
import com.example.util.ExportImportUtil;
import com.example.util.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyAlarmTest {

    private final ApplicationContextHolder app = ApplicationContextHolder.getAppInstance();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Picks the default time zone in which it is now {@code hour}:30. */
    private static void localTime(int hour) {
        long minute = System.currentTimeMillis() / 60000 % 1440;
        long offset = ((hour * 60 + 30 - minute) % 1440 + 1440) % 1440;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
    }

    /** Checks the one scheduled alarm: daily, waking, today or tomorrow at hour:minute, to receiver. */
    private ScheduledAlarm assertDaily(int hour, int minute, int days, Class<?> receiver) {
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.add(Calendar.DATE, days);
        assertTrue(Math.abs(at.getTimeInMillis() - alarm.getTriggerAtMs()) < 1000);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(receiver.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        return alarm;
    }

    @Test
    public void dailyBackupIsScheduledOnFirstLaunchAndAfterBootAndWritesTheFile() throws Exception {
        Screens.firstRun();
        localTime(10);
        Screens.open(MainActivity.class);
        ScheduledAlarm alarm = assertDaily(2, 0, 1, BackupUtil.class);

        long before = System.currentTimeMillis();
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertTrue(ExportImportUtil.getInstance(app).isFile() != null);
        assertTrue(app.getLastBackupDate() >= before);

        alarms.cancel(alarm.operation);
        localTime(1);
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        ResolveInfo registered = app.getPackageManager().queryBroadcastReceivers(boot, 0).get(0);
        assertEquals(Boot_Receiver.class.getName(), registered.activityInfo.name);
        new Boot_Receiver().onReceive(app, boot);
        assertDaily(2, 0, 0, BackupUtil.class);
    }

    @Test
    public void reminderKeepsItsTimeSchedulesCancelsAndNotifies() throws Exception {
        localTime(10);
        SettingActivity settings = Screens.open(SettingActivity.class);
        settings.findViewById(R.id.reminderLayout).performClick();
        ReminderActivity reminder = Screens.next(settings, ReminderActivity.class);
        TimePicker time = (TimePicker) reminder.findViewById(R.id.reminder_time);
        time.setCurrentHour(7);
        time.setCurrentMinute(45);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        reminder.findViewById(R.id.reminder_switch).performClick();
        ScheduledAlarm alarm = assertDaily(7, 45, 1, ReminderReceiver.class);

        ReminderActivity again = Screens.open(ReminderActivity.class);
        time = (TimePicker) again.findViewById(R.id.reminder_time);
        SwitchButton on = (SwitchButton) again.findViewById(R.id.reminder_switch);
        assertEquals(7, (int) time.getCurrentHour());
        assertEquals(45, (int) time.getCurrentMinute());
        assertTrue(on.isChecked());

        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        on.performClick();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
