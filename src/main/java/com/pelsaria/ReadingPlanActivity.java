/*
 * Tracks reading-plan progress as a checklist of rows and a completion percentage. onCreate first
 * shows the percentage saved in preferences. A background task then loads the plan rows and the
 * already-selected rows from DataBaseHelper, and setAdapter builds a multiple-choice list with the
 * selected rows pre-checked. Each tap adds or removes that row's id in the database, recomputes
 * the percentage from the checked count over getTotal(), saves it, and updates the label and bar.
 * The delete menu wipes the plan and reloads the list.
 */
package com.pelsaria;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.ReadingPlanAdapter;
import com.example.db.DataBaseHelper;
import com.example.item.ItemChapter;
import com.example.util.ApplicationContextHolder;
import com.example.util.PopUpAds;

import java.util.ArrayList;

public class ReadingPlanActivity extends AppCompatActivity {
	ListView lsv_plan;
	ArrayList<ItemChapter> mReadingList,mReadingListSelected;
	ReadingPlanAdapter mAdapter;
	ItemChapter objBean;
	DataBaseHelper dataBaseHelper;
	ProgressBar bar;
	TextView txt_percentage;
	ApplicationContextHolder preferences;

	/**
	 * total is the database count used as the denominator. how_many is the finished percentage,
	 * kept as a float so the label can show two decimals while the bar gets the truncated int.
	 */
	float total,how_many;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reading_plan);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		setTitle(getString(R.string.menu_reading_plan));
		preferences = ApplicationContextHolder.getAppInstance();
		bar = (ProgressBar) findViewById(R.id.progressBar);
		txt_percentage = (TextView) findViewById(R.id.txt_percentage);
		lsv_plan = (ListView) findViewById(R.id.listView);
		mReadingList = new ArrayList<ItemChapter>();
		mReadingListSelected = new ArrayList<ItemChapter>();

		dataBaseHelper = new DataBaseHelper(getApplicationContext());
		total = dataBaseHelper.getTotal();
		how_many = preferences.getReadingPlan();
		// The label is restored from the saved percentage rather than recomputed, because the
		// checked rows are not known until the background load finishes. For example, a stored
		// 37.5 shows "Finished: 37.50 %" and sets the bar to 37.
		String format = String.format("%.2f", how_many);
		txt_percentage.setText("Finished: " + format + " %");
		bar.setProgress((int) how_many);
		// Called after the bar is set, so a plan saved at 100 shows the completion toast on entry.
		progress();
		new getReadingPlan().execute();
		
		lsv_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				CheckedTextView ctv = (CheckedTextView) view;
				objBean = mReadingList.get(position);
				// In multiple-choice mode the ListView toggles the row before calling this
				// listener, so isChecked already holds the new state: checked means the row was
				// just ticked and its id is added.
				if (ctv.isChecked()) {
					dataBaseHelper.addReadingPlan(objBean.getId());

             } else {
					dataBaseHelper.removeReadingPlan(objBean.getId());
			 }
				// Example: with total 250 and 5 checked rows, 5 * 100f / 250 = 2.0, shown as
				// "2.00" with the bar set to 2. The 100f keeps the division in float so fractions
				// such as 0.4 are not lost.
				how_many = lsv_plan.getCheckedItemCount() * 100f / total;
				String format = String.format("%.2f", how_many);
				preferences.setReadingPlan(how_many);
				txt_percentage.setText("Finished: " + format + " %");
				bar.setProgress((int)how_many);
				progress();
		}
	});

}
    /**
     * Must run after both lists are loaded. It rebinds the list to mReadingList, then checks each
     * row whose id equals the id of some entry in mReadingListSelected, comparing every row
     * against every selected entry.
     */
    private void setAdapter() {
        mAdapter = new ReadingPlanAdapter(ReadingPlanActivity.this,
                R.layout.row_reading_plan, mReadingList);
        lsv_plan.setAdapter(mAdapter);
        // Multiple-choice mode is what makes the ListView track checked positions, which
        // setItemChecked below and getCheckedItemCount in the click handler rely on.
        lsv_plan.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lsv_plan.setItemsCanFocus(false);

        if (mReadingListSelected.size() > 0) {
            for (int i = 0; i < mReadingList.size(); i++)
                for (int k = 0; k < mReadingListSelected.size(); k++)
                    if (mReadingListSelected.get(k).getId()
                            .equals(mReadingList.get(i).getId())) {
                        lsv_plan.setItemChecked(i, true);
                    }
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested after the default back handling has run.
        super.onBackPressed();
        PopUpAds.ShowInterstitialAds(ReadingPlanActivity.this);
    }
	
	/**
	 * Loads both lists off the main thread behind a non-cancelable dialog, then hands them to
	 * setAdapter on the main thread. It is started from onCreate and again after the plan is
	 * deleted.
	 */
	private class getReadingPlan extends AsyncTask<Void, Void, ArrayList<ItemChapter>> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ReadingPlanActivity.this);
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected ArrayList<ItemChapter> doInBackground(Void... params) {
            // mReadingListSelected is assigned here on the worker thread and is read only later,
            // through setAdapter in onPostExecute.
            mReadingListSelected = dataBaseHelper.getReadingPlanSelected();
            return dataBaseHelper.getReadingPlan();
        }

        @Override
        protected void onPostExecute(ArrayList<ItemChapter> itemFeeds) {
            super.onPostExecute(itemFeeds);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            mReadingList = itemFeeds;
            setAdapter();
        }

    }
	
	/**
	 * Shows the completion toast only when the bar is at exactly 100.
	 */
	public void progress() {
		// getProgress returns the truncated int, so a plan at 99.9 percent reads 99 and gets no
		// toast.
		if (bar.getProgress() == 100) {
			Toast.makeText(
					ReadingPlanActivity.this,
					getResources().getString(
											R.string.reading_plan_6),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reading_plan, menu);
        // Icons are tinted only when getNight() returns 0.
        if (ApplicationContextHolder.getAppInstance().getNight() == 0) {
			applyMenu(menu);
		}
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean returnValue;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                returnValue = true;
                break;

            case R.id.menu_delete:
                // On yes, the saved percentage, both lists, the label, the bar and the database
                // rows are reset before the list is reloaded, so the reload reflects the emptied
                // plan. No leaves everything unchanged.
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.reading_plan_4))
                        .setMessage(getString(R.string.reading_plan_5))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                preferences.setReadingPlan(0);
                                mReadingList.clear();
                                mReadingListSelected.clear();
                                txt_percentage.setText("Finished: 0.00 %");
                                how_many = 0;
                                bar.setProgress(0);
                                dataBaseHelper.removeReadingPlanAll();
                                new getReadingPlan().execute();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(menuItem);
                break;

        }
        return returnValue;
    }

	/**
	 * Tints each menu icon that has a drawable with the grey_note colour. SRC_IN keeps the icon's
	 * shape but replaces its colour, and setIcon hands the filtered drawable back to the item.
	 */
	public void applyMenu(Menu menu) {
		for (int i = 0, l = menu.size(); i < l; i++) {
		    final MenuItem menuItem = menu.getItem(i);
		    final Drawable drawable = menuItem.getIcon();
		    if (drawable != null) {
		        drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.grey_note), PorterDuff.Mode.SRC_IN));
		        menuItem.setIcon(drawable);
		    }
		}
	}

}
