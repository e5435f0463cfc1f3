/*
 * Exports reader data to one JSON backup file in an app-named folder on external storage and
 * imports it back. writeArray serializes two record arrays plus the font, night, keep mode and
 * reading plan settings into one object. readArray and readArraySub read the file on an AsyncTask
 * and block for the text. They then restore the settings into ApplicationContextHolder preferences
 * and rebuild UpdateCategoryRecord lists. The folder path is a static set by the constructor, so
 * the static deleteLogFile only resolves the right path after an instance exists.
 */
package com.example.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.example.item.UpdateCategoryRecord;
import com.pelsaria.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExportImportUtil {
	private static ExportImportUtil INSTANCE = null;
	public static final String LOG_FILE_NAME = "book_" ;
	public static final String LOG_FILE_FORMAT = ".setting";
	private static String LOG_FOLDER;
	private Context context;
	
	/**
	 * The context passed on the first call is kept for the life of the singleton; later calls
	 * ignore their argument.
	 */
	public static ExportImportUtil getInstance(Context context){
		
		if (INSTANCE == null) {
		synchronized (ExportImportUtil.class) {
			if (INSTANCE == null) {
				INSTANCE = new ExportImportUtil(context);
			}
		}
		}

		return INSTANCE;
	}
	
	public ExportImportUtil(Context context){
		this.context=context;
		LOG_FOLDER = "/" + context.getResources().getString(R.string.app_name) + "/";
	}
	
	/**
	 * Deletes an existing file so that the append-mode writer from getPrintWriter starts from
	 * empty. When the file is absent, it creates the parent folder (one level only, via mkdir) and
	 * an empty file.
	 */
	private  File getFile(String fileName) {
		File fileOrDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + LOG_FOLDER + fileName);

		if(!fileOrDirectory.exists()) {
			fileOrDirectory.getParentFile().mkdir();
				try {
					fileOrDirectory.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
		} else {
			deleteLogFile(fileName);		 
		}
	  
	    
		return fileOrDirectory;
		}
	
	/**
	 * Returns the backup file if it exists, or null, so callers can test for a previous export.
	 */
	public  File isFile() {
		File fileOrDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + LOG_FOLDER + LOG_FILE_NAME + LOG_FILE_FORMAT);

		if(!fileOrDirectory.exists()) {
			fileOrDirectory=null;
		} 
	  
	    
		return fileOrDirectory;
		}
	 
	
	public  File isFilePath() {
		File fileOrDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + LOG_FOLDER);

		if(!fileOrDirectory.exists()) {
			fileOrDirectory=null;
		} 
	  
	    
		return fileOrDirectory;
		}
	 

	public synchronized static void deleteLogFile(String fileName) {

		File mLogFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + LOG_FOLDER + fileName);

		if (mLogFile.exists()) {
			try {
				mLogFile.delete();
			} catch (Exception e) {

			}
		}
	}


	

	/**
	 * Writes the value followed by CRLF; the reader strips line endings with readLine.
	 */
	private void addField(PrintWriter out, String value) {
		out.write(value);
		out.write("\r\n");

	}

	private PrintWriter getPrintWriter(File file) throws IOException {
		return new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
	}

	/**
	 * Returns null only when context is null. On an IO or JSON error the exception is printed and
	 * the file reference is still returned, so a non-null result does not show that the write
	 * finished.
	 */
	public  File writeArray(JSONArray array,JSONArray arraySub){
		
		File file=null;
		try {
			if(context==null){
				Log.i("", " : EMPTY CONTEXT");
				return file;
			}
			file = getFile(LOG_FILE_NAME + LOG_FILE_FORMAT);
			
			PrintWriter out = getPrintWriter(file);
			
			// Output shape: one object with "DataList" and "DataListSub" arrays and a
			// "SettingList" object holding font, night, keepmode and reading_plan, written as a
			// single line.
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("DataList", array);
			jsonObj.put("DataListSub", arraySub);
			ApplicationContextHolder AppC = ApplicationContextHolder.getAppInstance();
			
			JSONObject obj=new JSONObject();
			obj.put("font", AppC.getFont());
			obj.put("night", AppC.getNight());
			obj.put("keepmode", AppC.getKeep());
			obj.put("reading_plan", AppC.getReadingPlan());
			jsonObj.put("SettingList", obj);
			addField(out, jsonObj.toString());
			
			out.close();
			

		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		
		return file;
	}

	/**
	 * Joins lines with '\n'. An IOException is swallowed and the text read so far, possibly empty,
	 * is returned, which then fails JSON parsing in the caller.
	 */
	private String ReadTextFromFile(File file) {
		StringBuilder text = new StringBuilder();
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			String line;
			while ((line = br.readLine()) != null) {
				text.append(line);
				text.append('\n');
			}
		} catch (IOException e) {
		
		}
		return text.toString();
	}
	
	private class ReadFileJson extends AsyncTask<File, Void, String> {

		@Override
		protected String doInBackground(File... params) {
			File textFile = params[0];
			return ReadTextFromFile(textFile);
		}

	}
	
	
	/**
	 * Settings are saved before the DataList is parsed, so a file with valid settings but a
	 * malformed array still changes the preferences. On InterruptedException, ExecutionException
	 * or JSONException a toast is shown and the records parsed so far are returned, which may be
	 * an empty list.
	 */
	public  ArrayList<UpdateCategoryRecord> readArray(File file){
		String result;
		UpdateCategoryRecord record;
		ArrayList<UpdateCategoryRecord> item=new ArrayList<UpdateCategoryRecord>();
		
		try {
			// get() blocks the calling thread until the background read finishes.
			result = new ReadFileJson().execute(file).get();
			JSONObject mainJson = new JSONObject(result);
			// font, night and keepmode are required; a missing key throws JSONException before any
			// setting is saved or record is read.
			JSONObject setting = mainJson.getJSONObject("SettingList");
			ApplicationContextHolder AppC = ApplicationContextHolder.getAppInstance();
			AppC.saveFont(setting.getInt("font"));
			AppC.saveNight(setting.getInt("night"));
			AppC.saveKeep(setting.getInt("keepmode"));
			// Optional key, so files written without a reading plan still import.
			if (setting.has("reading_plan"))
				AppC.setReadingPlan((float)setting.getDouble("reading_plan"));
			
			JSONArray jsonArray = mainJson.getJSONArray("DataList");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objJson = jsonArray.getJSONObject(i);
				record= new UpdateCategoryRecord();
				// id is required for every element; the other keys are set only when present,
				// leaving the boxed fields null otherwise.
				record.setId(objJson.getInt(UpdateCategoryRecord.ID));
				if(objJson.has(UpdateCategoryRecord.BOOKMARK)){
                record.setBookmark(objJson.getInt(UpdateCategoryRecord.BOOKMARK));
				}
				if(objJson.has(UpdateCategoryRecord.BOOKMARK_DATE)){
	            record.setBookmarkDate(objJson.getString(UpdateCategoryRecord.BOOKMARK_DATE));
				}
				if(objJson.has(UpdateCategoryRecord.NOTE)){
				record.setNote(objJson.getString(UpdateCategoryRecord.NOTE));
				}
				if(objJson.has(UpdateCategoryRecord.NOTE_DATE)){
				record.setNoteDate(objJson.getString(UpdateCategoryRecord.NOTE_DATE));
				}
				if(objJson.has("read")) {
					record.setRead(objJson.getInt("read"));
				}
				
				item.add(record);
			}
		} catch (InterruptedException e) {
			Toast.makeText(context, "Your selected file does not supported.",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (ExecutionException e) {
			Toast.makeText(context, "Your selected file does not supported.",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (JSONException e) {
			Toast.makeText(context, "Your selected file does not supported.",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		
		return item;
	}
	
	
	/**
	 * Same flow as readArray but builds records from "DataListSub". It restores font, night and
	 * keep mode again, but not the reading plan, and reads no "read" key.
	 */
	public  ArrayList<UpdateCategoryRecord> readArraySub(File file){
		String result;
		UpdateCategoryRecord record;
		ArrayList<UpdateCategoryRecord> item=new ArrayList<UpdateCategoryRecord>();
		
		try {
			result = new ReadFileJson().execute(file).get();
			
			JSONObject mainJson = new JSONObject(result);
			JSONObject setting = mainJson.getJSONObject("SettingList");
			ApplicationContextHolder AppC = ApplicationContextHolder.getAppInstance();
			AppC.saveFont(setting.getInt("font"));
			AppC.saveNight(setting.getInt("night"));
			AppC.saveKeep(setting.getInt("keepmode"));
			
			
			JSONArray jsonArray = mainJson.getJSONArray("DataListSub");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objJson = jsonArray.getJSONObject(i);
				record= new UpdateCategoryRecord();
				record.setId(objJson.getInt(UpdateCategoryRecord.ID));
				if(objJson.has(UpdateCategoryRecord.BOOKMARK)){
                record.setBookmark(objJson.getInt(UpdateCategoryRecord.BOOKMARK));
				}
				if(objJson.has(UpdateCategoryRecord.BOOKMARK_DATE)){
	            record.setBookmarkDate(objJson.getString(UpdateCategoryRecord.BOOKMARK_DATE));
				}
				if(objJson.has(UpdateCategoryRecord.NOTE)){
				record.setNote(objJson.getString(UpdateCategoryRecord.NOTE));
				}
				if(objJson.has(UpdateCategoryRecord.NOTE_DATE)){
				record.setNoteDate(objJson.getString(UpdateCategoryRecord.NOTE_DATE));
				}
				item.add(record);
			}
		} catch (InterruptedException e) {
			Toast.makeText(context, "Your selected file does not supported.",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (ExecutionException e) {
			Toast.makeText(context, "Your selected file does not supported.",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (JSONException e) {
			Toast.makeText(context, "Your selected file does not supported.",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		
		return item;
	}
	

	
	
}
