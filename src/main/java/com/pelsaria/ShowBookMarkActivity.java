/*
 * onCreate sets up the toolbar and list, then calls titleId, load and setListAdapter in that
 * order. The search and click listeners later call filter and open. A subclass such as
 * ShowNoteActivity changes the title, rows, adapter, filtering and click target by overriding
 * these five methods. db must be set before load runs, and arrayofChapter before setListAdapter,
 * because each hook reads what the step before it filled in.
 */
package com.pelsaria;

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

import com.example.adapter.BookMarkAdapter;
import com.example.db.DataBaseHelper;
import com.example.item.ItemChapter;
import com.example.util.ApplicationContextHolder;
import com.example.util.PopUpAds;

import java.util.ArrayList;

/**
 * Lists the bookmarked chapters, then the bookmarked articles, each with its bookmark date; the
 * toolbar's search box filters them by title and a row opens MainActivity at that page.
 * ShowNoteActivity lists the notes the same way.
 */
public class ShowBookMarkActivity extends AppCompatActivity {

    ListView lsv_chapter;
    DataBaseHelper db;
    /**
     * load() fills this list, and the same list is given to the adapter; the click listener
     * indexes it by the position clicked.
     */
    ArrayList<ItemChapter> arrayofChapter;
    BookMarkAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A night value of 1 selects the _n layout.
        setContentView(ApplicationContextHolder.getAppInstance().getNight() == 1 ? R.layout.activity_chapter_n : R.layout.activity_chapter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(titleId()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        lsv_chapter = (ListView) findViewById(R.id.lsv_chapter);
        db = new DataBaseHelper(getApplicationContext());
        // The bookmarked chapters come first and the articles are appended after them, so a
        // bookmarked Preamble lists before a bookmarked Article 5.
        arrayofChapter = load();
        setListAdapter();
        // The adapters filter arrayofChapter in place, so a position always indexes the rows shown.
        lsv_chapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(arrayofChapter.get(position));
            }
        });
    }

    protected int titleId() {
        return R.string.menu_showbookmark;
    }

    protected ArrayList<ItemChapter> load() {
        ArrayList<ItemChapter> list = db.getBookMarkChapter();
        list.addAll(db.getBookMarkSubChapter());
        return list;
    }

    /**
     * adapter is only set here, and filter below reads it; a subclass that replaces this method
     * must also replace filter.
     */
    protected void setListAdapter() {
        adapter = new BookMarkAdapter(this, R.layout.row_bookmark, arrayofChapter);
        lsv_chapter.setAdapter(adapter);
    }

    protected void filter(String text) {
        adapter.filter(text);
    }

    protected void open(ItemChapter item) {
        startActivity(MainActivity.pageIntent(this, db, item));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.other_menu, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.search));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                filter(newText);
                // Filtering runs on every keystroke, including the empty query, after which the
                // tests see the full list again. Returning false keeps the SearchView's default
                // handling.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The up arrow goes through onBackPressed, so it counts toward the interstitial too.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // The activity finishes first, and the ad count is then taken with this activity.
        super.onBackPressed();
        PopUpAds.ShowInterstitialAds(this);
    }
}
