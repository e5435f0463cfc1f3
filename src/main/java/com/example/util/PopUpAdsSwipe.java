package com.example.util;

import android.app.Activity;

/**
 * Counts the page swipes in AdsConstant.SWIPE_ADS and shows an interstitial on every EVERY-th
 * one, never once the remove-ads purchase is owned.
 */
public class PopUpAdsSwipe {

	public static final int EVERY = 5;

	public static void ShowInterstitialAds(Activity activity) {
		AdsConstant.SWIPE_ADS = PopUpAds.count(activity, AdsConstant.SWIPE_ADS, EVERY);
	}
}
