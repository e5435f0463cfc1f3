package com.pelsaria;

import android.content.Context;
import android.content.Intent;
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
        arrayofChapter = db.getSubChapter(getIntent().getStringExtra("chapterid"));
        lsv_chapter.setAdapter(new ChapterAdapter(this, R.layout.row_chapter, arrayofChapter));
        lsv_chapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(pageIntent(SubChapterActivity.this, db, arrayofChapter.get(position)));
            }
        });
    }

    /**
     * The intent that opens MainActivity at the page of a chapter (its id as "position") or of an
     * article (the 1-based page that getChapterByPosition gives for its parent id followed by its
     * own id), as SearchActivity sends them.
     */
    static Intent pageIntent(Context context, DataBaseHelper db, ItemChapter item) {
        Intent intmain = new Intent(context, MainActivity.class);
        if (item.getisSubChapter().equals("0")) {
            intmain.putExtra("subchapter", "no");
            intmain.putExtra("position", Integer.parseInt(item.getId()));
        } else {
            intmain.putExtra("subchapter", "yes");
            intmain.putExtra("position", db.getChapterByPosition(item.getisSubChapter() + item.getId()));
        }
        intmain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intmain;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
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
