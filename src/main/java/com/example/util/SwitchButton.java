package com.example.util;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * The on/off switch of the settings rows.
 */
public class SwitchButton extends SwitchCompat {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
