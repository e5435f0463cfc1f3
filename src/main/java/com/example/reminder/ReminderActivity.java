package com.example.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import com.example.util.SwitchButton;
import com.pelsaria.R;

import java.util.Calendar;

/**
 * Daily reading reminder: the time and the on/off state are kept, and while it is on a daily
 * alarm broadcasts to ReminderReceiver, which posts the notification.
 */
public class ReminderActivity extends AppCompatActivity {

	TimePicker timePicker;
	SwitchButton reminderSwitch;
	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		setTitle(getString(R.string.setting_reminder));

		prefs = getSharedPreferences("reminder", MODE_PRIVATE);
		timePicker = (TimePicker) findViewById(R.id.reminder_time);
		reminderSwitch = (SwitchButton) findViewById(R.id.reminder_switch);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(prefs.getInt("hour", 20));
		timePicker.setCurrentMinute(prefs.getInt("minute", 0));
		reminderSwitch.setChecked(prefs.getBoolean("on", false));

		// Listeners come after the stored values are shown, so showing them schedules nothing.
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				save();
			}
		});
		reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				save();
			}
		});
	}

	/**
	 * Keeps the time and state, then schedules the daily alarm at that time (tomorrow if it has
	 * passed today) while the reminder is on, or cancels it while it is off.
	 */
	private void save() {
		int hour = timePicker.getCurrentHour();
		int minute = timePicker.getCurrentMinute();
		boolean on = reminderSwitch.isChecked();
		prefs.edit().putInt("hour", hour).putInt("minute", minute).putBoolean("on", on).apply();

		Intent intent = new Intent(this, ReminderReceiver.class);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (!on) {
			alarmManager.cancel(pendingIntent);
			return;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
			calendar.add(Calendar.DATE, 1);
		}
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}
}
