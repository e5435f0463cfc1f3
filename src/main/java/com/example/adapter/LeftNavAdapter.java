/*
 * Binds each drawer entry to a row inflated from the layout id passed to the constructor. A row
 * the list hands back for reuse is kept, and only its icon and text are reset for the new
 * position.
 */
package com.example.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.item.Item_Drawer;
import com.pelsaria.R;

import java.util.ArrayList;

/**
 * Rows of the navigation drawer: each entry's icon and name.
 */
public class LeftNavAdapter extends ArrayAdapter<Item_Drawer> {
	private Activity activity;
	private int row;

	public LeftNavAdapter(Activity act, int resource, ArrayList<Item_Drawer> arrayList) {
		super(act, resource, arrayList);
		this.activity = act;
		this.row = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Passing the parent with attachToRoot false applies the row's layout params but
			// leaves attaching the row to the list view.
			view = activity.getLayoutInflater().inflate(row, parent, false);
		}
		Item_Drawer item = getItem(position);
		((ImageView) view.findViewById(R.id.img_nav)).setImageResource(item.getCategoryImage());
		((TextView) view.findViewById(R.id.txt_nav)).setText(item.getCategoryName());
		return view;
	}
}
