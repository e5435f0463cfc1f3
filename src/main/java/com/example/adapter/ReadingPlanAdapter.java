package com.example.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.example.item.ItemChapter;

import java.util.ArrayList;

/**
 * Rows of the reading plan: each chapter's title in the row's CheckedTextView; the list view
 * keeps the check marks.
 */
public class ReadingPlanAdapter extends ArrayAdapter<ItemChapter> {
	private Activity activity;
	private int row;

	public ReadingPlanAdapter(Activity act, int resource, ArrayList<ItemChapter> arrayList) {
		super(act, resource, arrayList);
		this.activity = act;
		this.row = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view = (CheckedTextView) convertView;
		if (view == null) {
			view = (CheckedTextView) activity.getLayoutInflater().inflate(row, parent, false);
		}
		view.setText(getItem(position).getTitle());
		return view;
	}
}
