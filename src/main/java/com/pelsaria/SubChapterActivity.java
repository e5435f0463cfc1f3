/*
 * The chapter id and name arrive as intent extras, and the id selects that chapter's articles from
 * DataBaseHelper. The list handed to the adapter is the one the click listener indexes, and
 * nothing filters it here, so a clicked position maps straight to its article.
 * MainActivity.pageIntent turns the chosen item into the intent for its page, and leaving with
 * Back or the up arrow counts toward an interstitial.
 */
package com.pelsaria;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

/**
 * Lists the articles of one chapter, named by the "chapterid" and "chaptername" extras; an
 * article opens MainActivity at its page.
 */
public class SubChapterActivity extends AppCompatActivity {

    ListView lsv_chapter;
    DataBaseHelper db;
    ArrayList<ItemChapter> arrayofChapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ApplicationContextHolder.getAppInstance().getNight() == 1 ? R.layout.activity_chapter_n : R.layout.activity_chapter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("chaptername"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        lsv_chapter = (ListView) findViewById(R.id.lsv_chapter);
        db = new DataBaseHelper(getApplicationContext());
        // Rows keep the order the database returns; in the tests, row 1 of Chapter One is Article
        // 2, which opens page 2.
        arrayofChapter = db.getSubChapter(getIntent().getStringExtra("chapterid"));
        lsv_chapter.setAdapter(new ChapterAdapter(this, R.layout.row_chapter, arrayofChapter));
        lsv_chapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The outer instance is named because inside the listener this refers to the
                // listener object.
                startActivity(MainActivity.pageIntent(SubChapterActivity.this, db, arrayofChapter.get(position)));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The up arrow goes through onBackPressed, so it counts toward the interstitial as
            // well.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PopUpAds.ShowInterstitialAds(this);
    }
}
