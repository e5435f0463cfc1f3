/*
 * Lists chapter titles, colours each by the night setting from ApplicationContextHolder, and
 * narrows them by a typed query. filter edits in place the same list the constructor hands to
 * ArrayAdapter, rebuilds it from a copy made at construction, then asks the view to refresh.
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

public class ChapterAdapter extends ArrayAdapter<ItemChapter> {
	private Activity activity;
	private List<ItemChapter> itemsChapter;
	private ItemChapter objChapterBean;
	private int row;
	private  ArrayList<ItemChapter> arraylist;
	private ApplicationContextHolder AppC;

	public ChapterAdapter(Activity act, int resource, List<ItemChapter> arrayList) {
		super(act, resource, arrayList);
		this.activity = act;
		this.row = resource;             
		this.itemsChapter = arrayList;
		// Full copy, made once, that filter rebuilds from; items added to the shared list
		// afterwards are not in it.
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
		// For a null list or an out-of-range position the row is returned without any text being
		// set.
		if ((itemsChapter == null) || ((position + 1) > itemsChapter.size()))
			return view;
	objChapterBean = itemsChapter.get(position);
	holder.title = (TextView) view.findViewById(R.id.txt_row_chapter);
	holder.title.setText(objChapterBean.getTitle().toString());
    // 0 means day mode and dark text; any other value gives white text.
    if(AppC.getNight()==0)
    {
    	holder.title.setTextColor(Color.parseColor("#1C1C1C"));
    }
    else
    {
    	holder.title.setTextColor(Color.parseColor("#ffffff"));
    	
    }

	  return view;
    }
	public void filter(String charText) {
	        // The query must not be null. It and each title are lowered with the same default
	        // locale so the match ignores case.
	        charText = charText.toLowerCase(Locale.getDefault());
	        itemsChapter.clear();
	        // An empty query puts every item from the copy back into the shared list.
	        if (charText.length() == 0) {
	        	itemsChapter.addAll(arraylist);
	        } 
	        else
	        {
	            for (ItemChapter chapter : arraylist)
	            {
		            if (chapter.getTitle().toLowerCase(Locale.getDefault()).contains(charText)) 
		            {
		            	itemsChapter.add(chapter);
		            }
	            }
	        }
	        notifyDataSetChanged();
	    }
	  public class ViewHolder {
			public TextView title;
		}
}
