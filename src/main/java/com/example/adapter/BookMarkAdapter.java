/*
 * Shows bookmarked chapters in a list, filling a title and a bookmark-date text view per row and
 * colouring both by the night setting from ApplicationContextHolder. The list given to the
 * constructor is shared with ArrayAdapter. filter edits that list in place, rebuilding it from a
 * copy taken at construction, and then asks the list to redraw.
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

public class BookMarkAdapter extends ArrayAdapter<ItemChapter> {
	private Activity activity;
	private List<ItemChapter> itemsChapter;
	private ItemChapter objChapterBean;
	private int row;
	private  ArrayList<ItemChapter> arraylist;
	private ApplicationContextHolder AppC;

	public BookMarkAdapter(Activity act, int resource, List<ItemChapter> arrayList) {
		super(act, resource, arrayList);
		this.activity = act;
		this.row = resource;             
		this.itemsChapter = arrayList;
		// Snapshot of the full list, taken once. filter restores and searches only what was
		// present at construction, since later changes to the shared list are not copied here.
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
		// A null list or a position past its end returns the row as inflated or recycled, with no
		// text set.
		if ((itemsChapter == null) || ((position + 1) > itemsChapter.size()))
			return view;
	objChapterBean = itemsChapter.get(position);
	holder.title = (TextView) view.findViewById(R.id.txt_row_chapter);
    holder.date = (TextView) view.findViewById(R.id.txt_row_date);
	holder.title.setText(objChapterBean.getTitle().toString());
    holder.date.setText(objChapterBean.getBookmarkdate().toString());
    // Night value 0 gives dark text; any other value gives white.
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
	        // Clearing the shared list in place is what changes the rows shown, because
	        // ArrayAdapter reads from the same list object.
	        itemsChapter.clear();
	        if (charText.length() == 0) {
	        	itemsChapter.addAll(arraylist);
	        } 
	        else
	        {
	            for (ItemChapter chapter : arraylist)
	            {
		            // Case-insensitive substring match on the title: the query "gen" keeps both
		            // "Genesis" and "Regency".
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
