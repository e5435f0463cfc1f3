/*
 * Edits, adds or removes the note of one chapter or subchapter, named by the same "id", "issub"
 * and "title" extras AddNoteActivity reads, plus a "note" extra. check_add reads the stored row
 * and shows only the matching buttons: add when there is no note, edit and remove when there is. A
 * button press that writes goes through DataBaseHelper.updateNoteDel and then starts MainActivity
 * with CLEAR_TOP. When getIAP() is 1, the ad fragment is hidden.
 */
package com.pelsaria;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.db.DataBaseHelper;
import com.example.util.ApplicationContextHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EditNoteActivity extends ActionBarActivity {
	TextView txt_title;
	Button btn_remove, btn_add, btn_edit;
	EditText edt;
	DataBaseHelper db;
	String note, title, id, issub;
	Cursor getNotes;
	private ApplicationContextHolder AppC;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppC=ApplicationContextHolder.getAppInstance();
		setContentView(AppC.getNight()==1?R.layout.activity_editnote_n:R.layout.activity_editnote);
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Edit Notes");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		db = new DataBaseHelper(getApplicationContext());
		Intent i = getIntent();
		id =i.getStringExtra("id");
		issub = i.getStringExtra("issub");
		title = i.getStringExtra("title");
		note = i.getStringExtra("note");
		txt_title = (TextView) findViewById(R.id.txt_chapter_title);
		edt = (EditText) findViewById(R.id.edit_note);
		btn_edit = (Button) findViewById(R.id.btn_edit);
		btn_remove = (Button) findViewById(R.id.btn_remove);
		btn_add = (Button) findViewById(R.id.btn_add);
		txt_title.setText(title);
		// The "note" extra is shown first, but check_add replaces it with the stored note when one
		// exists.
		edt.setText(note);
		
		// "0" selects the Chapter table keyed by id, anything else the SubChapter table keyed by
		// SubChapterId; all three buttons repeat the same choice.
		if(issub.equals("0")){
			check_add("Chapter","id",Integer.parseInt(id));
		}
		else{
			check_add("SubChapter","SubChapterId",Integer.parseInt(id));
		}
		
		btn_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The length check is on the untrimmed text, so a note made only of spaces is
				// saved.
				String edit = edt.getText().toString();
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String formattedDate = df.format(c.getTime());
				if(edit.length()>0)
				{
					if(issub.equals("0"))
						db.updateNoteDel("Chapter", "id", edit, Integer.parseInt(id), formattedDate);
					else
						db.updateNoteDel("SubChapter", "SubChapterId", edit, Integer.parseInt(id), formattedDate);	
				}
				else
				{
					Toast.makeText(EditNoteActivity.this, "Please add note", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// If MainActivity is already in the task, CLEAR_TOP finishes the activities above
				// it, this one included, so back does not return here.
				Toast.makeText(EditNoteActivity.this, "Note Successfully Edited", Toast.LENGTH_SHORT).show();
				Intent intmain = new Intent(EditNoteActivity.this,MainActivity.class);
				intmain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intmain);
				
				
			}
		});
		
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Performs the same write as the edit button; only the confirmation message
				// differs.
				String edit = edt.getText().toString();
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String formattedDate = df.format(c.getTime());
				if(edit.length()>0)
				{
					if(issub.equals("0"))
						db.updateNoteDel("Chapter", "id", edit, Integer.parseInt(id), formattedDate);
					else
						db.updateNoteDel("SubChapter", "SubChapterId", edit, Integer.parseInt(id), formattedDate);	
				}
				else
				{
					Toast.makeText(EditNoteActivity.this, "Please add note", Toast.LENGTH_SHORT).show();
					return;
				}
				
				Toast.makeText(EditNoteActivity.this, "Note Successfully Added", Toast.LENGTH_SHORT).show();
				Intent intmain = new Intent(EditNoteActivity.this,MainActivity.class);
				intmain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intmain);
				
				
			}
		});
		
		btn_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Removing stores "0" with an empty date, which check_add reads back as no note.
				if(issub.equals("0"))
					db.updateNoteDel("Chapter", "id", "0", Integer.parseInt(id), "");
				else
					db.updateNoteDel("SubChapter", "SubChapterId", "0", Integer.parseInt(id), "");
				Toast.makeText(EditNoteActivity.this, "Note Successfully Removed", Toast.LENGTH_SHORT).show();
				Intent intmain = new Intent(EditNoteActivity.this,MainActivity.class);
				intmain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intmain);
			}
		});
		// A getIAP() of 1 hides the fragment with id adFragment; any other value leaves it
		// visible.
		if(AppC.getIAP()==1) {
			Fragment f= getSupportFragmentManager().findFragmentById(R.id.adFragment);
			addShowHideListener(f);
		}
	}
	
	/**
	 * Reads the note row for the given table, key column and id, and sets button visibility from
	 * column 5. "0" hides edit and remove; any other text hides add and loads that text into the
	 * editor. An empty cursor is handled like "0". The cursor is closed at the end.
	 */
	public void check_add(String TableName,String Field,int i)
	{
		getNotes = db.getNote(TableName,Field,i);
		getNotes.moveToFirst();
		if (getNotes != null)
		{
			if(getNotes.getCount()>0)
			{
				if(getNotes.getString(5).equals("0"))
				{
					btn_edit.setVisibility(View.GONE);
					btn_remove.setVisibility(View.GONE);
				}
				else
				{
					btn_add.setVisibility(View.GONE);
					edt.setText(getNotes.getString(5));
				}
			}
			else
			{
				btn_edit.setVisibility(View.GONE);
				btn_remove.setVisibility(View.GONE);
			}
		}
		getNotes.close();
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
	/**
	 * Hides the given fragment in its own transaction; hide keeps the fragment attached and only
	 * hides its view.
	 */
	void addShowHideListener(final Fragment f) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide(f);
		ft.commit();

	}
}
