/*
 * Turns each alarm broadcast into a notification that starts SplashActivity when tapped. notify
 * always uses id 1, so a new reminder replaces one still shown instead of stacking beside it.
 */
package com.example.reminder;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.pelsaria.R;
import com.pelsaria.SplashActivity;

/**
 * The reminder's daily alarm: posts a notification that opens the app.
 */
public class ReminderReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), 0);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Auto-cancel removes the notification once it is tapped.
		manager.notify(1, new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_plan_grey)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.reminder_text))
				.setContentIntent(open)
				.setAutoCancel(true)
				.build());
	}
}
