/*
 * Builder collects the context, threshold, launch number and feedback listener, and build() copies
 * them into final fields. show() keeps its counter in a preferences file of its own, so the count
 * survives restarts and is shared by every instance. The dialog field holds whichever prompt is
 * up: first the rating prompt, then the feedback prompt that replaces it.
 */
package com.example.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.pelsaria.R;

/**
 * Rating prompt: each show() counts one launch, and the prompt appears on the session-th launch
 * only. A rating at or above the threshold opens the app's store page; a lower one asks for
 * feedback, which its Submit button hands to the form listener.
 */
public class RatingDialog {

	public interface RatingDialogFormListener {
		void onFormSubmitted(String feedback);
	}

	private static final String PREFS = "RatingDialog";
	private static final String SESSION_COUNT = "session_count";

	private final Context context;
	private final int threshold;
	private final int session;
	private final RatingDialogFormListener listener;
	private AlertDialog dialog;

	private RatingDialog(Builder builder) {
		this.context = builder.context;
		this.threshold = builder.threshold;
		this.session = builder.session;
		this.listener = builder.listener;
	}

	public void show() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// The counter starts from 0 when nothing is stored, and it is saved before the test, so
		// every call counts. With session 3, the first two calls store 1 and 2 and return. The
		// third stores 3 and shows the prompt, and later calls store 4, 5 and so on, which never
		// match again.
		int count = prefs.getInt(SESSION_COUNT, 0) + 1;
		prefs.edit().putInt(SESSION_COUNT, count).apply();
		if (count != session) {
			return;
		}
		final RatingBar ratingBar = new RatingBar(context);
		ratingBar.setNumStars(5);
		// With five stars and a step of 1, each rating the listener gets is a whole number of
		// stars.
		ratingBar.setStepSize(1);
		LinearLayout layout = new LinearLayout(context);
		layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
				// dialog is assigned below before the prompt is shown, so here it is the rating
				// prompt, which closes on the first star touched.
				dialog.dismiss();
				// With threshold 4, ratings of 4 and 5 open the store and ratings of 1 to 3 ask
				// for feedback.
				if (rating >= threshold) {
					openStore(context);
				} else {
					askFeedback();
				}
			}
		});
		dialog = new AlertDialog.Builder(context).setTitle(R.string.rating_title).setView(layout).create();
		dialog.show();
	}

	/**
	 * Opens the app's page in the store app, or on the store's web site when no store app is there.
	 */
	public static void openStore(Context context) {
		String appName = context.getPackageName();
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
		}
	}

	private void askFeedback() {
		final EditText feedback = new EditText(context);
		dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.rating_feedback)
				.setView(feedback)
				.setPositiveButton(R.string.rating_submit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The typed text is passed as it stands, even when empty.
						listener.onFormSubmitted(feedback.getText().toString());
					}
				})
				.create();
		dialog.show();
	}

	public static class Builder {
		private final Context context;
		/**
		 * threshold and session stay 0 unless their setters are called, and a session of 0 never
		 * equals a count, which starts at 1.
		 */
		private int threshold;
		private int session;
		private RatingDialogFormListener listener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder threshold(int threshold) {
			this.threshold = threshold;
			return this;
		}

		public Builder session(int session) {
			this.session = session;
			return this;
		}

		public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
			this.listener = listener;
			return this;
		}

		public RatingDialog build() {
			return new RatingDialog(this);
		}
	}
}
