/*
 * Lists the chapters from DataBaseHelper.getChapter and routes a tap either straight to the
 * reading screen or to SubChapterActivity, depending on the chapter's isSubChapter value. A
 * toolbar search view filters the same adapter as the user types, using the query in lowercase.
 */
package com.pelsaria;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.adapter.ChapterAdapter;
import com.example.db.DataBaseHelper;
import com.example.item.ItemChapter;
import com.example.util.ApplicationContextHolder;
import com.example.util.PopUpAds;

import java.util.ArrayList;
import java.util.Locale;

public class ChapterActivity extends AppCompatActivity {

	ListView lsv_chapter;
	DataBaseHelper db;
	/**
	 * Holds the last tapped chapter; it is reassigned on each click.
	 */
	ItemChapter objBean;
	ArrayList<ItemChapter> arrayofChapter;
	ChapterAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationContextHolder appC = ApplicationContextHolder.getAppInstance();
		setContentView(appC.getNight() == 1 ? R.layout.activity_chapter_n : R.layout.activity_chapter);

		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Table of Content");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	getSupportActionBar().setDisplayShowHomeEnabled(true);
		lsv_chapter = (ListView) findViewById(R.id.lsv_chapter);
		db = new DataBaseHelper(getApplicationContext());
		// Kept in a field because the click handler looks up the tapped chapter in this list by
		// position.
		arrayofChapter = db.getChapter();
		
		adapter = new ChapterAdapter(this, R.layout.row_chapter, arrayofChapter);
		lsv_chapter.setAdapter(adapter);
		lsv_chapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				objBean = arrayofChapter.get(position);
				// With isSubChapter "0" the chapter opens through the intent built by
				// MainActivity.pageIntent. Any other value sends the chapter's id and title to
				// SubChapterActivity instead.
				if(objBean.getisSubChapter().equals("0")){
					startActivity(MainActivity.pageIntent(ChapterActivity.this, db, objBean));
				}
				else{
					Intent intsub = new Intent(ChapterActivity.this,SubChapterActivity.class);
					intsub.putExtra("chapterid",objBean.getId());
					intsub.putExtra("chaptername",objBean.getTitle());
					// If a SubChapterActivity is already in the task, CLEAR_TOP removes the
					// activities above it instead of stacking another copy on top.
					intsub.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intsub);
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean retVal = true;
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			retVal = super.onOptionsItemSelected(menuItem);
			break;
		}
		return retVal;

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.other_menu, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Losing focus collapses the search view and clears the query; the false argument
                // means the clear is not submitted.
                if (!hasFocus) {
                    // Action Collapse
                    MenuItemCompat.collapseActionView(searchMenuItem);
                    searchView.setQuery("", false);
                }
            }
        });
        
        searchView
		.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String newText) {

				// The query is lowercased with the device locale before filtering. Returning false
				// leaves the search view's default handling in place.
				String text = newText;
				if(adapter!=null){
					text = newText.toLowerCase(Locale.getDefault());
					adapter.filter(text);}
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Submitting does nothing extra, since filtering already happens on each
				// keystroke.
				return false;
			}
		});
        
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        PopUpAds.ShowInterstitialAds(this);
    }
}
