package com.example.util;

import android.app.Activity;

import com.example.ads.InterstitialAd;

/**
 * Counts the screens left with Back in AdsConstant.ADS and shows an interstitial on every
 * EVERY-th one, never once the remove-ads purchase is owned.
 */
public class PopUpAds {

	public static final int EVERY = 3;

	public static void ShowInterstitialAds(Activity activity) {
		AdsConstant.ADS = count(activity, AdsConstant.ADS, EVERY);
	}

	/**
	 * Counts one more call and shows the interstitial when the new count is a multiple of every;
	 * once the purchase is owned nothing is counted or shown. Returns the new count.
	 */
	static int count(Activity activity, int count, int every) {
		if (ApplicationContextHolder.getAppInstance().getIAP() == 1) {
			return count;
		}
		count++;
		if (count % every == 0) {
			InterstitialAd.show(activity);
		}
		return count;
	}
}
