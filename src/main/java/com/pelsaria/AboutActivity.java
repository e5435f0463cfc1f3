/*
 * The app-wide night value picks one of two layouts before any view lookup, so each layout needs a
 * view with the toolbar id. The toolbar's up arrow behaves like Back.
 */
package com.pelsaria;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.example.util.ApplicationContextHolder;

/**
 * A short text about the app, in day or night colours.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A night value of 1 selects the _n layout, and any other value selects the day layout.
        setContentView(ApplicationContextHolder.getAppInstance().getNight() == 1 ? R.layout.activity_about_n : R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_about));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // This id is the up arrow enabled in onCreate; every other item gets the default handling.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
