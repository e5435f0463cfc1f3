/*
 * Lets the user write, replace or clear the note attached to one chapter or subchapter, chosen by
 * the "id", "issub" and "title" extras of the launching intent. onCreate loads any stored note
 * into the editor. The toolbar actions either write the trimmed text with a minute-precision
 * timestamp or store "0" to clear the note, then finish. The "issub" value picks the table and key
 * column for both the read and the write, so both address the same row.
 */
package com.pelsaria;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.example.db.DataBaseHelper;
import com.example.util.ApplicationContextHolder;
import com.example.util.PopUpAds;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddNoteActivity extends AppCompatActivity {
    private EditText noteText;
    /**
     * Holds the note loaded from the database; a stored "0" means no note and is replaced by an
     * empty string.
     */
    private String noteRoot;
    String id, title, issub;
    DataBaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ApplicationContextHolder.getAppInstance().getNight() == 1 ? R.layout.activity_note_n : R.layout.activity_note);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        noteText = (EditText) findViewById(R.id.add_a_note_edit);
        databaseHelper = new DataBaseHelper(getApplicationContext());

        Intent i = getIntent();
        id = i.getStringExtra("id");
        issub = i.getStringExtra("issub");
        title = i.getStringExtra("title");
        setTitle(title);

        // An "issub" of "0" reads from Chapter by its id column; any other value reads from
        // SubChapter keyed by SubChapterId. The id extra must parse as an int, otherwise
        // Integer.parseInt throws NumberFormatException.
        if (issub.equals("0"))
            noteRoot = databaseHelper.getNoteText("Chapter", "id", Integer.parseInt(id));
        else
            noteRoot = databaseHelper.getNoteText("SubChapter", "SubChapterId", Integer.parseInt(id));
        if (!noteRoot.equals("0")) {
            noteText.setText(noteRoot);
        } else {
            noteRoot = "";
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_note, menu);
        // Icons are tinted only in day mode; in night mode they keep the colours they were
        // inflated with.
        if (ApplicationContextHolder.getAppInstance().getNight() == 0) {
            applyMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_delete:
                // Deleting stores "0" with an empty date, the same value onCreate treats as no
                // note.
                if (issub.equals("0"))
                    databaseHelper.updateNoteDel("Chapter", "id", "0", Integer.parseInt(id), "");
                else
                    databaseHelper.updateNoteDel("SubChapter", "SubChapterId", "0", Integer.parseInt(id), "");
                finish();
                break;

            case R.id.menu_add:
                String note = noteText.getText().toString().trim();
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String formattedDate = df.format(c.getTime());
                // An empty or whitespace-only note writes nothing, yet the screen still closes, so
                // any stored note stays as it was.
                if (!note.isEmpty()) {
                    if (issub.equals("0"))
                        databaseHelper.updateNoteDel("Chapter", "id", note, Integer.parseInt(id), formattedDate);
                    else
                        databaseHelper.updateNoteDel("SubChapter", "SubChapterId", note, Integer.parseInt(id), formattedDate);
                }
                finish();
                break;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    /**
     * Replaces the colour of each menu icon with grey_note; SRC_IN keeps the icon's shape from its
     * alpha channel. Items without an icon are skipped.
     */
    public void applyMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_note), PorterDuff.Mode.SRC_IN));
                item.setIcon(icon);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then asks PopUpAds to show an interstitial.
        super.onBackPressed();
        PopUpAds.ShowInterstitialAds(this);
    }
}
