package com.example.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.item.ItemChapter;
import com.example.util.IndexWrapper;
import com.example.util.WholeWordIndexFinder;
import com.pelsaria.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows search hits: each title with its match count, plus a preview that starts at the first
 * match, with matches in red.
 */
public class SearchAdapter extends ArrayAdapter<ItemChapter> {
	private Activity activity;
	private List<ItemChapter> itemsChapter;
	private ItemChapter objChapterBean;
	private int row;
	String Search;
	public SearchAdapter(Activity act, int resource, List<ItemChapter> arrayList, String Search) {
		super(act, resource, arrayList);
		this.activity = act;
		this.row = resource;             
		this.itemsChapter = arrayList;
		this.Search = Search;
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
		if ((itemsChapter == null) || ((position + 1) > itemsChapter.size()))
			return view;
	objChapterBean = itemsChapter.get(position);
	holder.title = (TextView) view.findViewById(R.id.txt_search_title);
	holder.content = (TextView) view.findViewById(R.id.txt_search_content);
	// The HTML is reduced to plain text first, so match positions refer to visible text and not to
	// markup.
	String temp = Html.fromHtml(objChapterBean.getContent()).toString();
	WholeWordIndexFinder finder = new WholeWordIndexFinder(temp);
	List<IndexWrapper> indexes = finder.findIndexesForKeyword(Search);
	// The search term is quoted, as MainActivity does, so regex characters in it match literally.
	Pattern pattern = Pattern.compile(Pattern.quote(Search) , Pattern.CASE_INSENSITIVE );
	Matcher m = pattern.matcher(temp); 
	// Each match keeps its own letters and is wrapped in red.
	temp = m.replaceAll("<font color=\"red\">$0</font>");
	// The preview is at most 250 characters long and runs from the first whole-word match to the
	// end if fewer remain; with no whole-word match (the term is part of a word) it starts at the
	// beginning.
	int start = indexes.isEmpty() ? 0 : indexes.get(0).getStart();
	if(start+250>=temp.length())
		holder.content.setText(Html.fromHtml(temp.substring(start)));
	else
		holder.content.setText(Html.fromHtml(temp.substring(start,start+250)));
	holder.title.setText(objChapterBean.getTitle()+" ("+indexes.size()+")");

	  return view;
    }
	  public class ViewHolder {
			public TextView title,content;
		}
}
