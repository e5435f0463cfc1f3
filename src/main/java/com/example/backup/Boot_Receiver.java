/*
 * Schedules BackupUtil to receive a broadcast every day at the hour and minute stored in
 * resources, waking the device for it.
 */
package com.example.backup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelsaria.R;

import java.util.Calendar;

public class Boot_Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Intent myIntent = new Intent(context, BackupUtil.class);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The target and request code 0 are the same on each call, so a later call replaces the
		// existing alarm instead of adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent,0);
		
		Calendar calendar = Calendar.getInstance();  
		Calendar myCalendar = Calendar.getInstance();  
		calendar.set(Calendar.HOUR_OF_DAY, context.getResources().getInteger(R.integer.hour));
		calendar.set(Calendar.MINUTE,context.getResources().getInteger(R.integer.minute));
		calendar.set(Calendar.SECOND, 0);
		long alarm,myTime;
		alarm=calendar.getTimeInMillis();
		myTime =myCalendar.getTimeInMillis();
		// If today's time has already passed, the first run moves to tomorrow: with 02:00
		// configured and a 10:00 boot, it fires the next day at 02:00.
		if(alarm<myTime)
		{
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			alarm=calendar.getTimeInMillis();
		}
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarm,AlarmManager.INTERVAL_DAY,pendingIntent);
	}
}
