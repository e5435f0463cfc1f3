/*
 * Stand-in for an ad network's interstitial (no ad network here): it only shows that a
 * full-screen ad would appear at this point.
 */
package com.example.ads;

import android.app.Activity;
import android.widget.Toast;

import com.pelsaria.R;

public class InterstitialAd {

	public static void show(Activity activity) {
		Toast.makeText(activity, R.string.ad_interstitial, Toast.LENGTH_SHORT).show();
	}
}
