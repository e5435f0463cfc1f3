/*
 * Runs when its broadcast arrives and exports bookmark, note and read data from DataBaseHelper as
 * two JSON arrays through ExportImportUtil. It then records the backup time, a backed-up flag and
 * the app version code in ApplicationContextHolder. Each database record is turned into JSON text
 * by hand and parsed by JSONObject. The parsed objects are gathered into one list per source, and
 * both lists are written together.
 */
package com.example.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.example.db.DataBaseHelper;
import com.example.item.UpdateCategoryRecord;
import com.example.util.ApplicationContextHolder;
import com.example.util.ExportImportUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupUtil extends BroadcastReceiver {

	
	DataBaseHelper dbHelper;
	private ApplicationContextHolder AppC;
	Context context;
	private File file;
	int versionCode;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		this.context=context;
		dbHelper = new DataBaseHelper(context);
		AppC = ApplicationContextHolder.getAppInstance();
		file = ExportImportUtil.getInstance(context).isFile();

		try 
		{
			// On lookup failure the trace is printed and versionCode keeps its current value,
			// which is still saved below.
			versionCode  = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		// The backup time and flag are stored once the export call returns, whether or not every
		// record parsed.
		exportData ();
		AppC.setLastBackupDate(System.currentTimeMillis());
		AppC.setIsbackUp(true);
		AppC.setVersionCode(versionCode);
	}
	private void exportData() 
	{
		List<UpdateCategoryRecord> result= dbHelper.getUpdateRecords();
		List<JSONObject> importList = new ArrayList<JSONObject>();  
		List<UpdateCategoryRecord> resultSub= dbHelper.getUpdateRecordsSub();  
		List<JSONObject> importListSub = new ArrayList<JSONObject>();  
		for (UpdateCategoryRecord l : result) 
		{
			// The JSONObject parser accepts single-quoted keys and values. The note goes through
			// JSONObject.quote so quotes and backslashes in it stay valid JSON.
			String record = "{'id':'"+l.getId()+"',";
			List<String> params = new ArrayList<String>();
			if(l.getBookmark()!= null)
				params.add("'IsBookMark':'"+l.getBookmark()+"','bookmarkdate':'"+l.getBookmarkDate()+"'");
			if(l.getNote()!=null)
				params.add("'note':"+JSONObject.quote(l.getNote())+",'notedate':'"+l.getNoteDate()+"'");
			if(l.getRead()!=null)
				params.add("'read':"+l.getRead());
			// Joins up to three fragments with commas and closes the object. For example, id 7
			// with a bookmark and read 1 gives {'id':'7','IsBookMark':…,'bookmarkdate':…,
			// 'read':1}. With no fragment the text ends in a comma, fails to parse, and the record
			// is only logged.
			switch (params.size()) {
			case 1:
			record += params.get(0)+"}";
			break;
			case 2:
			record += params.get(0)+", "+params.get(1)+"}";
			break;
			case 3:
			record += params.get(0)+", "+params.get(1)+", "+params.get(2)+"}";
			break;
			}
			try {
				importList.add(new JSONObject(record));
			} catch (Throwable t) {
				Log.e("ExportDialog", "Could not parse malformed JSON: " + record);
			}
 
		}
		for (UpdateCategoryRecord l : resultSub) 
		{
			// Same construction as above, but these records never contribute a read fragment.
			String record = "{'id':'"+l.getId()+"',";
			List<String> params = new ArrayList<String>();
			if(l.getBookmark()!= null)
				params.add("'IsBookMark':'"+l.getBookmark()+"','bookmarkdate':'"+l.getBookmarkDate()+"'");
			if(l.getNote()!=null)
				params.add("'note':"+JSONObject.quote(l.getNote())+",'notedate':'"+l.getNoteDate()+"'");
			switch (params.size()) {
			case 1:
			record += params.get(0)+"}";
			break;
			case 2:
			record += params.get(0)+", "+params.get(1)+"}";
			break;
			case 3:
			record += params.get(0)+", "+params.get(1)+", "+params.get(2)+"}";
			break;
			}
			try {
				importListSub.add(new JSONObject(record));
			} catch (Throwable t) {
				Log.e("ExportDialog", "Could not parse malformed JSON: " + record);
			}
 
		}
		// Both arrays are written in one call, and the file it returns replaces the one looked up
		// in onReceive.
		file=ExportImportUtil.getInstance(context).writeArray(new JSONArray(importList),new JSONArray(importListSub));
	}
}
