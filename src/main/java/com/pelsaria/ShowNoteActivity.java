package com.pelsaria;

import android.content.Intent;

import com.example.adapter.NoteAdapter;
import com.example.item.ItemChapter;

import java.util.ArrayList;

/**
 * Lists the chapters, then the articles, that have a note, each with its note date, filtered like
 * the bookmarks; a row opens EditNoteActivity for that note.
 */
public class ShowNoteActivity extends ShowBookMarkActivity {

    NoteAdapter noteAdapter;

    @Override
    protected int titleId() {
        return R.string.menu_note;
    }

    @Override
    protected ArrayList<ItemChapter> load() {
        ArrayList<ItemChapter> list = db.getNoteChapter();
        list.addAll(db.getNoteSubChapter());
        return list;
    }

    @Override
    protected void setListAdapter() {
        noteAdapter = new NoteAdapter(this, R.layout.row_bookmark, arrayofChapter);
        lsv_chapter.setAdapter(noteAdapter);
    }

    @Override
    protected void filter(String text) {
        noteAdapter.filter(text);
    }

    @Override
    protected void open(ItemChapter item) {
        Intent edit = new Intent(this, EditNoteActivity.class);
        edit.putExtra("id", item.getId());
        edit.putExtra("issub", item.getisSubChapter());
        edit.putExtra("title", item.getTitle());
        edit.putExtra("note", item.getNote());
        startActivity(edit);
    }
}
