/*
 * Searches the database by text, either across everything or only within chapters the user picks.
 * onCreate loads the chapter list once and keeps its titles in items, alongside parallel boolean
 * arrays for the picker. Choosing a radio button or pressing Done starts a search. The first
 * option calls SearchAllChapter; the second opens a multi-choice dialog whose ticked positions
 * become chapter ids for SearchOnly. Each search runs two queries on a background thread, joins
 * the results into arrayofSearch and shows them. Tapping a result stores the query in AdsConstant
 * and starts MainActivity.pageIntent for that item.
 */
package com.pelsaria;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.SearchAdapter;
import com.example.db.DataBaseHelper;
import com.example.item.ItemChapter;
import com.example.util.AdsConstant;
import com.example.util.ApplicationContextHolder;
import com.example.util.PopUpAds;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

	ListView lsv_search;
	DataBaseHelper db;
	RadioGroup rSearchGroup;
	EditText edt_search;
	/**
	 * search holds the last query text and is read by the background tasks and the result click.
	 * items holds the chapter titles and ids the chosen chapter ids, and items is indexed in step
	 * with arrayofCategory.
	 */
	String search, items[], ids[];
	SearchAdapter adapter;
	ItemChapter objBean;
	List<ItemChapter> arrayofSearch, arrayofSearch1, arrayofSearch2,
			arrayofCategory;
	/**
	 * itemsChecked records each tick from the picker dialog, and clicked is passed as the dialog's
	 * checked-items array. Both are sized to the chapter count and, being fields, keep their
	 * values between dialog openings.
	 */
	boolean[] itemsChecked, clicked;

	ArrayList<String> itemList;
	private ApplicationContextHolder AppC;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppC = ApplicationContextHolder.getAppInstance();
		setContentView(AppC.getNight()==1?R.layout.activity_search_n:R.layout.activity_search);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Search");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		lsv_search = (ListView) findViewById(R.id.lsv_chapter);
		rSearchGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		edt_search = (EditText) findViewById(R.id.edt_search);
		arrayofSearch = new ArrayList<ItemChapter>();
		arrayofSearch1 = new ArrayList<ItemChapter>();
		arrayofSearch2 = new ArrayList<ItemChapter>();
		arrayofCategory = new ArrayList<ItemChapter>();
		itemList = new ArrayList<String>();
		items = new String[itemList.size()];
		db = new DataBaseHelper(getApplicationContext());
		arrayofCategory = db.getChapter();
		// Titles are added in the same order as arrayofCategory, so dialog position i later maps
		// back to arrayofCategory.get(i).getId(). toArray runs on each pass, and after the last
		// pass items holds every title. With no chapters it stays an empty array.
		for (int j = 0; j < arrayofCategory.size(); j++) {
			objBean = arrayofCategory.get(j);
			itemList.add(objBean.getTitle());
			items = itemList.toArray(items);
		}

		itemsChecked = new boolean[items.length];
		clicked = new boolean[items.length];
		rSearchGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup rg, int checkedId) {
						// The checked button's index among the group's children picks the mode: 0
						// searches all chapters, and 1 asks for chapters first.
						int pos = rSearchGroup
								.indexOfChild(findViewById(checkedId));
						switch (pos) {
						case 0:
							search = edt_search.getText().toString();
							// The result lists are cleared before each new search because
							// onPostExecute appends to arrayofSearch; without this, the previous
							// results would remain in front of the new ones.
							if (search.length() > 0) {
								arrayofSearch.clear();
								arrayofSearch1.clear();
								arrayofSearch2.clear();
								SearchAllChapter();
							} else {
								Toast.makeText(SearchActivity.this,
										"Please Enter Search",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							AlertDialog.Builder adb = new AlertDialog.Builder(
									SearchActivity.this);
							adb.setTitle("Select Chapter");
							// The dialog rows are the chapter titles, and each tick is written to
							// itemsChecked[which], where which is the row position.
							adb.setMultiChoiceItems(items, clicked,
									new DialogInterface.OnMultiChoiceClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which, boolean isChecked) {
											itemsChecked[which] = isChecked;

										}
									});
							adb.setPositiveButton("Search",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Collects the id of every ticked chapter. For
											// example, ticks at positions 0 and 2 give ids holding
											// the ids of arrayofCategory entries 0 and 2. When
											// nothing is ticked, the copy loop never runs and ids
											// stays zero-length, which triggers the toast below.
											ArrayList<String> id = new ArrayList<String>();
											ids = new String[id.size()];
											for (int i = 0; i < items.length; i++) {
												if (itemsChecked[i]) {
													id.add(arrayofCategory
															.get(i).getId());
												}
											}
											for (int j = 0; j < id.size(); j++) {
												ids = id.toArray(ids);
											}

											if (ids.length <= 0) {
												Toast.makeText(
														SearchActivity.this,
														"Please Select atleast one chapter",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												search = edt_search.getText()
														.toString();
												if (search.length() > 0) {
													arrayofSearch.clear();
													arrayofSearch1.clear();
													arrayofSearch2.clear();
													SearchOnly();
												} else {
													Toast.makeText(
															SearchActivity.this,
															"Please Enter Search",
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										}
									});
							adb.show();
							default:
							break;
						}
					}
				});

		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Masking with IME_MASK_ACTION strips the flag bits so only the action code is
				// compared. Only Done starts a search.
				switch (actionId & EditorInfo.IME_MASK_ACTION) {
				case EditorInfo.IME_ACTION_DONE:
					if (edt_search.getText().toString().equalsIgnoreCase("")) {
						Toast.makeText(SearchActivity.this,
								"Please Enter Search", Toast.LENGTH_SHORT)
								.show();
					} else {
						int selectedId = rSearchGroup.getCheckedRadioButtonId();
						// If no radio button is checked, the id is -1, findViewById returns null
						// and indexOfChild gives -1, so neither case runs and no search starts.
						int pos = rSearchGroup.indexOfChild(findViewById(selectedId));
						// These are the same branches as the radio listener above, run against the
						// currently checked button so the typed query is searched in the mode
						// already chosen.
						switch (pos) {
						case 0:
							search = edt_search.getText().toString();
							if (search.length() > 0) {
								arrayofSearch.clear();
								arrayofSearch1.clear();
								arrayofSearch2.clear();
								SearchAllChapter();
							} else {
								Toast.makeText(SearchActivity.this,
										"Please Enter Search",
										Toast.LENGTH_SHORT).show();
							}
							break;
						case 1:
							AlertDialog.Builder adb = new AlertDialog.Builder(
									SearchActivity.this);
							adb.setTitle("Select Chapter");
							adb.setMultiChoiceItems(items, clicked,
									new DialogInterface.OnMultiChoiceClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which, boolean isChecked) {
											itemsChecked[which] = isChecked;

										}
									});
							adb.setPositiveButton("Search",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											ArrayList<String> id = new ArrayList<String>();
											ids = new String[id.size()];
											for (int i = 0; i < items.length; i++) {
												if (itemsChecked[i]) {
													id.add(arrayofCategory
															.get(i).getId());
												}
											}
											for (int j = 0; j < id.size(); j++) {
												ids = id.toArray(ids);
											}

											if (ids.length <= 0) {
												Toast.makeText(
														SearchActivity.this,
														"Please Select atleast one chapter",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												search = edt_search.getText()
														.toString();
												if (search.length() > 0) {
													arrayofSearch.clear();
													arrayofSearch1.clear();
													arrayofSearch2.clear();
													SearchOnly();
												} else {
													Toast.makeText(
															SearchActivity.this,
															"Please Enter Search",
															Toast.LENGTH_SHORT)
															.show();
												}
											}
										}
									});
							adb.show();
							default:
							break;
						}
					}
					// Returning false leaves the action unconsumed, so the editor's default
					// handling still runs.
					return false;
				default:
					break;
				}
				return false;
			}
			
		});
		
		lsv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions index arrayofSearch, the list the current adapter was built on.
				objBean = arrayofSearch.get(position);
				// The search context is stored in static AdsConstant fields before the page is
				// opened.
				AdsConstant.ISSEARCH = true;
				AdsConstant.SEARCH = search;
				startActivity(MainActivity.pageIntent(SearchActivity.this, db, objBean));
			}
		});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean returnValue;
		switch (menuItem.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				returnValue = true;
				break;
			default:
				returnValue = super.onOptionsItemSelected(menuItem);
				break;

		}
		return returnValue;
	}

	/**
	 * Searches all chapters. Both queries run on a worker thread; then, on the main thread, the
	 * results of getSearchChapter are appended before those of getSearch, so they lead the list.
	 */
	private void SearchAllChapter() {
		new AsyncTask<Void, Void, Void>() {

            ProgressDialog pDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(SearchActivity.this);
                pDialog.setMessage("Loading...");
                pDialog.setCancelable(false);
                pDialog.show();
                // The shown list was built on arrayofSearch, which the caller has just cleared.
                lsv_search.setAdapter(null);
            }

			@Override
			protected Void doInBackground(Void... params) {
				// These reassign the fields on the worker thread, and they are read only in
				// onPostExecute, after this method returns.
				arrayofSearch1 = db.getSearchChapter(search);
				arrayofSearch2 = db.getSearch(search);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
				}
				arrayofSearch.addAll(arrayofSearch1);
				arrayofSearch.addAll(arrayofSearch2);
				// On an empty result the list stays detached from onPreExecute, so it shows
				// nothing and only the toast reports it. ISSEARCHSINGLE is set false here and true
				// in SearchOnly.
				if (arrayofSearch.size() != 0) {
					AdsConstant.ISSEARCHSINGLE = false;
					adapter = new SearchAdapter(SearchActivity.this,AppC.getNight()==1?R.layout.row_search_n:R.layout.row_search,
							arrayofSearch, search);
					lsv_search.setAdapter(adapter);
				} else {
					Toast.makeText(SearchActivity.this, "Search not found",
							Toast.LENGTH_SHORT).show();
				}
			}

		}.execute();
	}

	/**
	 * Same flow as SearchAllChapter but limited to the chapter ids in ids, which the dialog
	 * handler fills just before calling this.
	 */
	private void SearchOnly() {
		new AsyncTask<Void, Void, Void>() {

            ProgressDialog pDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pDialog = new ProgressDialog(SearchActivity.this);
                pDialog.setMessage("Loading...");
                pDialog.setCancelable(false);
                pDialog.show();
                // The shown list was built on arrayofSearch, which the caller has just cleared.
                lsv_search.setAdapter(null);
            }

			@Override
			protected Void doInBackground(Void... params) {
				arrayofSearch1 = db.getSearchChapterOnly(search,ids);
				arrayofSearch2 = db.getSearchOnly(search,ids);			
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				arrayofSearch.addAll(arrayofSearch1);
				arrayofSearch.addAll(arrayofSearch2);
				
				if (arrayofSearch.size() != 0) {
					// The chosen ids are kept in AdsConstant.SINGLEIDS together with
					// ISSEARCHSINGLE = true. The adapter here is a local, so the adapter field
					// keeps whatever SearchAllChapter last set.
					AdsConstant.ISSEARCHSINGLE = true;
					AdsConstant.SINGLEIDS = ids;
					SearchAdapter adapter = new SearchAdapter(SearchActivity.this,AppC.getNight()==1?R.layout.row_search_n:R.layout.row_search,
							arrayofSearch, search);
					lsv_search.setAdapter(adapter);
				} else {
					Toast.makeText(SearchActivity.this, "Search not found",
							Toast.LENGTH_SHORT).show();
				}
			}

		}.execute();
	}

	@Override
	public void onBackPressed() {
		// The interstitial is requested after the default back handling has run.
		super.onBackPressed();
		PopUpAds.ShowInterstitialAds(SearchActivity.this);
	}
}
