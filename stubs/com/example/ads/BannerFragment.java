/*
 * Stand-in for an ad network's banner (no ad network here): a plain coloured strip where the
 * banner would be, and nothing once the remove-ads purchase is owned.
 */
package com.example.ads;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.util.ApplicationContextHolder;
import com.pelsaria.R;

public class BannerFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView banner = new TextView(getActivity());
		banner.setText(R.string.ad_banner);
		banner.setGravity(Gravity.CENTER);
		banner.setBackgroundColor(getResources().getColor(R.color.ad_background));
		banner.setTextColor(getResources().getColor(R.color.day_text));
		if (ApplicationContextHolder.getAppInstance().getIAP() == 1) {
			banner.setVisibility(View.GONE);
		}
		return banner;
	}
}
