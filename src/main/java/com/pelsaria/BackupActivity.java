/*
 * Shows the size and time of the last backup and, on a button press, exports the records from
 * getUpdateRecords and getUpdateRecordsSub into a backup file. exportData builds one JSON object
 * per record and hands the chapter and subchapter arrays to ExportImportUtil, which returns the
 * written file. The click handler then refreshes the size label from that file. It also stores the
 * backup time, a backed-up flag and the version code in ApplicationContextHolder, whose stored
 * time drives the time label on later visits.
 */
package com.pelsaria;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.db.DataBaseHelper;
import com.example.item.UpdateCategoryRecord;
import com.example.util.ApplicationContextHolder;
import com.example.util.DateFormatUtil;
import com.example.util.ExportImportUtil;
import com.example.util.PopUpAds;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupActivity extends AppCompatActivity {

    DataBaseHelper dbHelper;
    TextView txt_size, txt_time;
    Button btn_Export;
    Context context = this;
    private File file;
    /**
     * Stays 0 if the package lookup fails, and that 0 is what gets saved with the next backup.
     */
    int versionCode;
    private ApplicationContextHolder AppC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppC = ApplicationContextHolder.getAppInstance();
        setContentView(AppC.getNight() == 1 ? R.layout.activity_backup_n : R.layout.activity_backup);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle(getString(R.string.setting_backup));

        dbHelper = new DataBaseHelper(getApplicationContext());

        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        txt_size = (TextView) findViewById(R.id.backup_size);
        txt_time = (TextView) findViewById(R.id.backup_time);
        btn_Export = (Button) findViewById(R.id.btn_backup);
        // A null result is treated as no backup: the size label is hidden and the time label says
        // none was found.
        file = ExportImportUtil.getInstance(getApplicationContext()).isFile();
        if (file != null) {
            txt_size.setText(readableFileSize(file.length()));
            txt_time.setText(DateFormatUtil.getInstance().getBookmarkTime(AppC.getLastBackupDate()));
        } else {
            txt_size.setVisibility(View.GONE);
            txt_time.setText("No Backup Found");
        }

        btn_Export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // exportData reassigns file to the newly written backup before its length is read
                // here, so the size shown is that of the new file.
                exportData();
                txt_size.setVisibility(View.VISIBLE);
                txt_size.setText(readableFileSize(file.length()));
                // The time is stored before it is formatted, so the label matches the value the
                // next onCreate reads back.
                AppC.setLastBackupDate(System.currentTimeMillis());
                AppC.setIsbackUp(true);
                AppC.setVersionCode(versionCode);
                txt_time.setText(DateFormatUtil.getInstance().getBookmarkTime(AppC.getLastBackupDate()));
            }
        });
    }

    private void exportData() {
        List<UpdateCategoryRecord> result = dbHelper.getUpdateRecords();
        List<JSONObject> importList = new ArrayList<JSONObject>();

        List<UpdateCategoryRecord> resultSub = dbHelper.getUpdateRecordsSub();
        List<JSONObject> importListSub = new ArrayList<JSONObject>();

        // Each chapter record becomes a string with single-quoted keys, which the org.json parser
        // accepts. For id 7 with bookmark "1", bookmark date "d" and no note or read value, the
        // string is {'id':'7','IsBookMark':'1','bookmarkdate':'d'}.
        for (UpdateCategoryRecord record : result) {
            String json = "{'id':'" + record.getId() + "',";
            List<String> listAppend = new ArrayList<String>();
            if (record.getBookmark() != null)
                listAppend.add("'IsBookMark':'" + record.getBookmark() + "','bookmarkdate':'" + record.getBookmarkDate() + "'");
            // JSONObject.quote escapes the note text, so quotes or newlines inside a note do not
            // break the object.
            if (record.getNote() != null)
                listAppend.add("'note':" + JSONObject.quote(record.getNote()) + ",'notedate':'" + record.getNoteDate() + "'");
            if (record.getRead() != null) {
                // The read value goes in without quotes, so the parser takes it as a bare JSON
                // value rather than a string.
                listAppend.add("'read':" + record.getRead());
            }

            // The number of optional parts decides how they are joined. With none, the string
            // stays {'id':'7', with no closing brace, so the parser throws and the record is
            // logged and left out of the backup.
            switch (listAppend.size()) {
                case 1:
                    json += listAppend.get(0) + "}";
                    break;
                case 2:
                    json += listAppend.get(0) + ", " + listAppend.get(1) + "}";
                    break;
                case 3:
                    json += listAppend.get(0) + ", " + listAppend.get(1) + ", " + listAppend.get(2) + "}";
                    break;
                default:
                    break;
            }

            // Catching Throwable means a bad record drops only itself; the loop carries on with
            // the remaining records.
            try {
                importList.add(new JSONObject(json));
            } catch (Throwable t) {
                Log.e("ExportDialog", "Could not parse malformed JSON: " + json);
            }
        }

        // Subchapter records take the same path without the read field, so at most two parts are
        // appended here.
        for (UpdateCategoryRecord record : resultSub) {
            String json = "{'id':'" + record.getId() + "',";
            List<String> listAppend = new ArrayList<String>();
            if (record.getBookmark() != null)
                listAppend.add("'IsBookMark':'" + record.getBookmark() + "','bookmarkdate':'" + record.getBookmarkDate() + "'");
            if (record.getNote() != null)
                listAppend.add("'note':" + JSONObject.quote(record.getNote()) + ",'notedate':'" + record.getNoteDate() + "'");

            switch (listAppend.size()) {
                case 1:
                    json += listAppend.get(0) + "}";
                    break;
                case 2:
                    json += listAppend.get(0) + ", " + listAppend.get(1) + "}";
                    break;
                case 3:
                    json += listAppend.get(0) + ", " + listAppend.get(1) + ", " + listAppend.get(2) + "}";
                    break;
                default:
                    break;
            }

            try {
                importListSub.add(new JSONObject(json));
            } catch (Throwable t) {
                Log.e("ExportDialog", "Could not parse malformed JSON: " + json);
            }
        }

        // The chapter array is passed first and the subchapter array second, and the returned file
        // becomes the one whose size the screen shows.
        file = ExportImportUtil.getInstance(getApplicationContext()).writeArray(new JSONArray(importList), new JSONArray(importListSub));
        Toast.makeText(this, "Backup Successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Picks the largest 1024-based unit not above size using a base-1024 logarithm, and prints at
     * most one decimal. For 1536 the ratio is about 1.06, truncated to 1, and 1536/1024 gives "1.5
     * Kb". For 500 it gives "500 b". Zero and negative sizes return "0" because log10 is undefined
     * for them.
     */
    public static String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"b", "Kb", "Mb", "Gb", "Tb"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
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
    public void onBackPressed() {
        super.onBackPressed();
        PopUpAds.ShowInterstitialAds(this);
    }
}
