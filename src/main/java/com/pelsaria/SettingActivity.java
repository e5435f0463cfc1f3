/*
 * Builds the settings screen: it reads saved preferences from the shared ApplicationContextHolder,
 * shows two of them on switches, and wires six tappable rows to font size, export, restore,
 * clearing stored records, and the backup and reminder screens. Export turns the two record lists
 * from DataBaseHelper into JSON, has ExportImportUtil write them to a file, records the backup
 * state in the holder and offers the file to a share chooser. Restore opens a file picker whose
 * result returns through onActivityResult, which either copies a content Uri to a local file or
 * reads the Uri path directly. Both restore routes hand the parsed lists back to DataBaseHelper.
 */
package com.pelsaria;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.db.DataBaseHelper;
import com.example.item.UpdateCategoryRecord;
import com.example.reminder.ReminderActivity;
import com.example.util.ApplicationContextHolder;
import com.example.util.ExportImportUtil;
import com.example.util.SwitchButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingActivity extends AppCompatActivity {

    /**
     * The activity itself, used for the package manager lookup of the version code.
     */
    Context context = this;
    DataBaseHelper dbHelper;
    RelativeLayout lyt_font, lyt_move, lyt_restore, lyt_cleardata, lyt_backup, lyt_reminder;
    SwitchButton screenStayCheckBox, nightModeCheckBox;
    /**
     * Fetched before any layout is set, because its night flag decides which layout is inflated.
     */
    ApplicationContextHolder MyApp;
    /**
     * Stays 0 if the package lookup fails; exportData stores it in the holder, where
     * SplashActivity compares it with the running version.
     */
    int versionCode;

    /**
     * Replaced in exportData by the file ExportImportUtil writes, and that file is the one shared.
     */
    private File file;

    /**
     * These are the values passed to saveFont; onclickdialog maps dialog positions 0, 1 and 2 to
     * them in this order.
     */
    public static final int FontSmall = 18;
    public static final int FontDefault = 22;
    public static final int FontLarge = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp = ApplicationContextHolder.getAppInstance();
        // The layout is chosen only once, at creation, so a night mode change takes effect only on
        // a newly started screen.
        if (MyApp.getNight() == 1) {
            setContentView(R.layout.activity_setting_n);
        } else {
            setContentView(R.layout.activity_setting);
        }

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle(getString(R.string.menu_setting));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        dbHelper = new DataBaseHelper(getApplicationContext());

        file = ExportImportUtil.getInstance(getApplicationContext()).isFile();

        screenStayCheckBox = (SwitchButton) findViewById(R.id.screenStayCheckBox);
        nightModeCheckBox = (SwitchButton) findViewById(R.id.nightModeCheckBox);

        lyt_font = (RelativeLayout) findViewById(R.id.fontLayout);
        lyt_move = (RelativeLayout) findViewById(R.id.moveLayout);
        lyt_restore = (RelativeLayout) findViewById(R.id.restoreLayout);
        lyt_cleardata = (RelativeLayout) findViewById(R.id.clearLayout);
        lyt_backup = (RelativeLayout) findViewById(R.id.importExportLayout);
        lyt_reminder = (RelativeLayout) findViewById(R.id.reminderLayout);

        // The stored state is set before the listeners are attached, so filling in the switches
        // neither saves anything nor relaunches the screen.
        screenStayCheckBox.setChecked(MyApp.getKeep() == 1);
        nightModeCheckBox.setChecked(MyApp.getNight() == 1);

        screenStayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved as 1 or 0 to match the getKeep() == 1 test used when the screen is built.
                MyApp.saveKeep(isChecked ? 1 : 0);
            }
        });

        nightModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyApp.saveNight(isChecked ? 1 : 0);
                // Starts a new copy of this screen, whose onCreate reads the new flag and picks
                // the matching layout; this instance is not finished here.
                startActivity(getIntent());
            }
        });

        lyt_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the saved size to the preselected item. 0 is treated as Small; any value
                // not listed keeps Normal, index 1. For example, a saved 40 selects index 2.
                int font = 1;
                CharSequence[] fontNames = new CharSequence[3];
                fontNames[0] = "Small";
                fontNames[1] = "Normal";
                fontNames[2] = "Large";
                int size = MyApp.getFont();
                if (size == 0 || size == FontSmall) {
                    font = 0;
                } else if (size == FontDefault) {
                    font = 1;
                } else if (size == FontLarge) {
                    font = 2;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setTitle("Font Size");
                // The item order must match onclickdialog, where positions 0, 1 and 2 save
                // FontSmall, FontDefault and FontLarge.
                builder.setSingleChoiceItems(fontNames, font, onclickdialog);
                builder.create().show();
            }
        });

        lyt_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportData();
            }
        });

        lyt_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any MIME type is allowed, but only openable documents; request code 1 is the
                // case onActivityResult handles.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(
                        Intent.createChooser(intent, "Select a File to Upload"),
                        1);
            }
        });

        lyt_cleardata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inflated with no parent because the dialog becomes its container through
                // setView.
                LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View formElementsView = factory.inflate(R.layout.row_local_remove,
                        null, false);
                final CheckBox myCheckBox = (CheckBox) formElementsView
                        .findViewById(R.id.checkBox);
                AlertDialog.Builder alert = new AlertDialog.Builder(SettingActivity.this);

                alert.setTitle(getString(R.string.clear_local));
                alert.setMessage(getString(R.string.clear_local_msg));
                alert.setView(formElementsView);

                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The checkbox only decides whether the "book_.setting" file is deleted as
                        // well; the stored records below are deleted whether or not it is ticked.
                        boolean checkBoxResult = myCheckBox.isChecked();
                        if (checkBoxResult) {
                            ExportImportUtil.getInstance(SettingActivity.this)
                                    .deleteLogFile("book_.setting");
                        }
                        // The records are read and then passed back for deletion; a null or empty
                        // list skips the delete call.
                        List<UpdateCategoryRecord> result = dbHelper
                                .getUpdateRecords();
                        if (result != null && result.size() > 0) {
                            dbHelper.updateRecordsDelete(result);
                        }
                        List<UpdateCategoryRecord> resultSub = dbHelper
                                .getUpdateRecordsSub();
                        if (resultSub != null && resultSub.size() > 0) {
                            dbHelper.updateRecordsSubDelete(resultSub);
                        }

                    }
                });

                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();


            }
        });
        // CLEAR_TOP brings an existing instance of the target screen forward and removes screens
        // above it, instead of stacking a second copy.
        lyt_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, BackupActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        lyt_reminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ReminderActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }

    /**
     * Selecting an item saves at once and closes the dialog, so there is no confirm button; a
     * position outside 0 to 2 saves nothing and leaves the dialog open.
     */
    DialogInterface.OnClickListener onclickdialog = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int pos) {
            if (pos == 0) {
                MyApp.saveFont(FontSmall);
                dialog.dismiss();
            } else if (pos == 1) {
                MyApp.saveFont(FontDefault);
                dialog.dismiss();
            } else if (pos == 2) {
                MyApp.saveFont(FontLarge);
                dialog.dismiss();
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean returnValue = false;
        switch (menuItem.getItemId()) {
            // The toolbar up arrow goes through onBackPressed, so it also starts MainActivity.
            case android.R.id.home:
                onBackPressed();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(menuItem);
        }
        return returnValue;
    }

    /**
     * Builds one JSON object per record with only the fields that are set, collects main and sub
     * records into separate arrays, writes both to one file, and opens a share chooser for it.
     */
    private void exportData() {
        List<UpdateCategoryRecord> result = dbHelper
                .getUpdateRecords();
        List<JSONObject> importList = new ArrayList<JSONObject>();
        List<UpdateCategoryRecord> resultSub = dbHelper
                .getUpdateRecordsSub();
        List<JSONObject> importListSub = new ArrayList<JSONObject>();
        // Each record gives at most one object; a record whose text fails to parse is logged and
        // left out, so the array can be shorter than the list.
        for (UpdateCategoryRecord record : result) {
            // The text is assembled with single quotes, which the org.json parser accepts. Notes go
            // through quote() because they can contain quotes; the other values are inserted raw.
            String json = "{'id':'" + record.getId() + "',";
            List<String> listAppend = new ArrayList<String>();
            if (record.getBookmark() != null) {
                listAppend.add("'IsBookMark':'" + record.getBookmark()
                        + "','bookmarkdate':'" + record.getBookmarkDate() + "'");
            }
            if (record.getNote() != null) {
                listAppend.add("'note':" + JSONObject.quote(record.getNote()) + ",'notedate':'"
                        + record.getNoteDate() + "'");
            }
            // The read value is inserted without quotes, so it is parsed as a number, boolean or
            // bare word rather than a quoted string.
            if (record.getRead() != null) {
                listAppend.add("'read':" + record.getRead());
            }
            // Joins one to three fragments with commas and closes the object. With no fragments
            // the text still ends in a comma with no closing brace, so the parse below throws and
            // the record is logged and dropped.
            switch (listAppend.size()) {
                case 1:
                    json += listAppend.get(0) + "}";
                    break;
                case 2:
                    json += listAppend.get(0) + ", " + listAppend.get(1) + "}";
                    break;
                case 3:
                    json += listAppend.get(0) + ", " + listAppend.get(1) + ", "
                            + listAppend.get(2) + "}";
                    break;
                default:
                    break;
            }
            try {
                // new JSONObject re-parses the assembled text, so the array holds the parsed
                // object rather than the raw string.
                importList.add(new JSONObject(json));
            } catch (Throwable t) {
                Log.e("ExportDialog", "Could not parse malformed JSON: "
                        + json);
            }
        }

        // Sub records carry only bookmark and note fields, with no read value, so at most two
        // fragments are built here.
        for (UpdateCategoryRecord record : resultSub) {
            String json = "{'id':'" + record.getId() + "',";
            List<String> listAppend = new ArrayList<String>();
            if (record.getBookmark() != null) {
                listAppend.add("'IsBookMark':'" + record.getBookmark()
                        + "','bookmarkdate':'" + record.getBookmarkDate() + "'");
            }
            if (record.getNote() != null) {
                listAppend.add("'note':" + JSONObject.quote(record.getNote()) + ",'notedate':'"
                        + record.getNoteDate() + "'");
            }

            switch (listAppend.size()) {
                case 1:
                    json += listAppend.get(0) + "}";
                    break;
                case 2:
                    json += listAppend.get(0) + ", " + listAppend.get(1) + "}";
                    break;
                case 3:
                    json += listAppend.get(0) + ", " + listAppend.get(1) + ", "
                            + listAppend.get(2) + "}";
                    break;
                default:
                    break;
            }
            try {
                importListSub.add(new JSONObject(json));
            } catch (Throwable t) {
                Log.e("ExportDialog", "Could not parse malformed JSON: "
                        + json);
            }
        }

        // Both arrays go into a single file, and the returned File replaces the field used for
        // sharing.
        file = ExportImportUtil.getInstance(getApplicationContext()).writeArray(
                new JSONArray(importList), new JSONArray(importListSub));
        // These three values are what SplashActivity checks at start to decide whether to import
        // the backup file again.
        MyApp.setLastBackupDate(System.currentTimeMillis());
        MyApp.setIsbackUp(true);
        MyApp.setVersionCode(versionCode);

        Uri fileUri = Uri.fromFile(file);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("multipart/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(sendIntent, ""));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // A cancelled or failed pick only logs and restores nothing.
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    // Documents served by a content provider have no usable file path, so their
                    // content is copied to a local file first. Other Uris are treated as plain
                    // paths.
                    if (uri.toString().startsWith("content://")) {
                        gDriveRestore(uri);
                    } else {
                        normalRestore(uri);
                    }
                } else {
                    Log.e("else", "YES");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the Uri path as a file path and reads the main and sub arrays from the same file in two
     * separate calls; each list is written to the database only if it has entries.
     */
    private void normalRestore(Uri uri) {
        File myFile = new File(uri.getPath());
        List<UpdateCategoryRecord> result = ExportImportUtil
                .getInstance(getApplicationContext()).readArray(myFile);
        if (result != null && result.size() > 0) {
            dbHelper.updateRecords(result);
        }
        List<UpdateCategoryRecord> resultSub = ExportImportUtil
                .getInstance(getApplicationContext()).readArraySub(myFile);
        if (resultSub != null && resultSub.size() > 0) {
            dbHelper.updateRecordsSub(resultSub);
        }
    }

    /**
     * Copies the picked document into one fixed file named after the package under the external
     * storage root, overwriting any earlier copy, then imports from it as normalRestore does. Any
     * IOException from the copy or import shows a toast.
     */
    private void gDriveRestore(Uri uri) {
        try {
            File file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/" + getPackageName());
            // Creates the parent folder and an empty file when the target is missing; an existing
            // file is simply overwritten by the stream below.
            if (!file.exists()) {
                file.getParentFile().mkdir();
                file.createNewFile();
            }
            ContentResolver cr = getContentResolver();
            // try-with-resources closes both streams before the file is read back, so all copied
            // bytes are in the file by then.
            try (InputStream inputStream = cr.openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((len = inputStream.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }

            List<UpdateCategoryRecord> result = ExportImportUtil
                    .getInstance(getApplicationContext()).readArray(file);
            if (result != null && result.size() > 0) {
                dbHelper.updateRecords(result);
            }

            List<UpdateCategoryRecord> resultSub = ExportImportUtil
                    .getInstance(getApplicationContext()).readArraySub(file);
            if (resultSub != null && resultSub.size() > 0) {
                dbHelper.updateRecordsSub(resultSub);
            }

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Your selected file does not supported.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, then MainActivity is started with CLEAR_TOP so
        // an existing instance is reused with the screens above it removed.
        super.onBackPressed();
        Intent intent = new Intent(SettingActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
