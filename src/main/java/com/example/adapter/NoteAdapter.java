/*
 * Shows chapters that carry notes, each row with its title and note date, coloured by the night
 * setting from ApplicationContextHolder. filter narrows the rows by title by editing the list
 * shared with ArrayAdapter in place. It refills that list from a copy taken when the adapter is
 * built, then triggers a redraw.
 */
package com.example.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.item.ItemChapter;
import com.example.util.ApplicationContextHolder;
import com.pelsaria.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NoteAdapter extends ArrayAdapter<ItemChapter> {
	private Activity activity;
	private List<ItemChapter> itemsChapter;
	private ItemChapter objChapterBean;
	private int row;
	private  ArrayList<ItemChapter> arraylist;
	private ApplicationContextHolder AppC;
	public NoteAdapter(Activity act, int resource, List<ItemChapter> arrayList) {
		super(act, resource, arrayList);
		this.activity = act;
		this.row = resource;             
		this.itemsChapter = arrayList;
		// The copy keeps the original full set, so clearing the shared list during filter loses
		// nothing; it is not refreshed after construction.
		this.arraylist = new ArrayList<ItemChapter>();
        this.arraylist.addAll(itemsChapter);
		this.AppC = ApplicationContextHolder.getAppInstance();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(row, null);
			holder = new ViewHolder();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Guards against a null list or a position beyond its size by returning the row unfilled.
		if ((itemsChapter == null) || ((position + 1) > itemsChapter.size()))
			return view;
	objChapterBean = itemsChapter.get(position);
	holder.title = (TextView) view.findViewById(R.id.txt_row_chapter);
    holder.date = (TextView) view.findViewById(R.id.txt_row_date);
	holder.title.setText(objChapterBean.getTitle().toString());
    // The date text comes from the note date, where the bookmark list shows the bookmark date.
    holder.date.setText(objChapterBean.getNotedate().toString());
    // Day mode (0) uses dark text for both views; any other value uses white.
    if(AppC.getNight()==0)
    {
    	holder.title.setTextColor(Color.parseColor("#1C1C1C"));
    	holder.date.setTextColor(Color.parseColor("#1C1C1C"));
    }
    else
    {
    	holder.title.setTextColor(Color.parseColor("#ffffff"));
    	holder.date.setTextColor(Color.parseColor("#ffffff"));	
    }

	  return view;
    }
	public void filter(String charText) {
	        charText = charText.toLowerCase(Locale.getDefault());
	        itemsChapter.clear();
	        if (charText.length() == 0) {
	        	itemsChapter.addAll(arraylist);
	        } 
	        else
	        {
	            for (ItemChapter chapter : arraylist)
	            {
		            // Only titles are searched, not note text: with the query "ex", "Exodus"
		            // passes and "Numbers" does not.
		            if (chapter.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) 
		            {
		            	itemsChapter.add(chapter);
		            }
	            }
	        }
	        notifyDataSetChanged();
	    }
	  public class ViewHolder {
			public TextView title,date;
		}
}
