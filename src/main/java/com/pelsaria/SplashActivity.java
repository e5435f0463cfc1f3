/*
 * Shows a splash layout, prepares the database, and after a three-second delay imports a backup
 * file found by ExportImportUtil when needed, then opens MainActivity and finishes. The import
 * decision uses two values the settings export also writes to the shared holder: the backed-up
 * flag and the stored version code. A back press before the delay sets a flag so the delayed task
 * does nothing.
 */
package com.pelsaria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.example.db.DataBaseHelper;
import com.example.item.UpdateCategoryRecord;
import com.example.util.ApplicationContextHolder;
import com.example.util.ExportImportUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SplashActivity extends Activity {

    /**
     * Splash screen timer
     */
    private static final int SPLASH_DURATION = 3000;
    DataBaseHelper db;

    Context context = this;
    private ApplicationContextHolder AppC;
    private File file;
    /**
     * Written by onBackPressed and read by the delayed task, both on the main thread.
     */
    private boolean mIsBackButtonPressed;
    /**
     * Stays 0 if the package lookup fails, and that 0 is what gets stored and compared.
     */
    int versionCode;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        db = new DataBaseHelper(SplashActivity.this);
        AppC = ApplicationContextHolder.getAppInstance();

        // Null when no backup file is found, which skips the import check entirely.
        file = ExportImportUtil.getInstance(getApplicationContext()).isFile();

        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            // Runs before the delayed task, so the database exists when Import writes the records.
            db.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // prevent SplashActivity to be relaunched if BACK button is pressed just after launching the app
                if (!mIsBackButtonPressed) {

                    if (file != null) {
                        // Imports when no backup has been recorded, or when one has but under
                        // another version code; otherwise skips. Example: stored version 3,
                        // running version 4, imports and stores 4.
                        if (!AppC.isbackUp()) {
                            Import();
                            AppC.setIsbackUp(true);
                            AppC.setVersionCode(versionCode);

                            Log.e("BackUp", "Back up already in sdcart so reimport it");

                        } else if (AppC.getVersionCode() != versionCode) {
                            Import();

                            AppC.setVersionCode(versionCode);
                            AppC.setIsbackUp(true);

                            Log.e("BackUp++","UPDATE");
                        }
                    }
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, SPLASH_DURATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen made again, as on rotation, posts its own delayed start.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // set the flag to true so the next activity won't start up
        mIsBackButtonPressed = true;
        super.onBackPressed();
    }

    /**
     * Shows the toast and then reads the main and sub lists from the backup file, writing each to
     * the database only if it is non-empty.
     */
    private void Import() {
        Toast.makeText(SplashActivity.this, "Your Backup is found so its Import", Toast.LENGTH_SHORT).show();
        if (file != null) {
            List<UpdateCategoryRecord> result = ExportImportUtil.getInstance(getApplicationContext()).readArray(file);
            if (result != null && result.size() > 0)
                db.updateRecords(result);

            List<UpdateCategoryRecord> resultSub = ExportImportUtil.getInstance(getApplicationContext()).readArraySub(file);

            if (resultSub != null && resultSub.size() > 0)
                db.updateRecordsSub(resultSub);
        }
    }
}
