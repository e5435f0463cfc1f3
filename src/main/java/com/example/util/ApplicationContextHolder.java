/*
 * Acts as the application object and as a static access point to it, and wraps one private
 * preferences file named "lastposition" that holds reader settings and app state. The constructor
 * publishes the instance, so getAppInstance returns null until the platform has created the
 * application. Every accessor reopens the same preferences file and stores it in
 * LastPositionHolder, so each save and get pair shares one key in one file. Values written with
 * apply() are visible to the next getter in the same process.
 */
package com.example.util;

import android.app.Application;
import android.content.SharedPreferences;

public class ApplicationContextHolder extends Application {
	public static ApplicationContextHolder instance;

	public static ApplicationContextHolder getAppInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	/**
	 * Runs when the platform instantiates the application, before onCreate, so the static instance
	 * is set as early as possible.
	 */
	public ApplicationContextHolder() {
		instance = this;
	}

	/**
	 * Reassigned by every accessor below; it keeps no state of its own beyond the last handle
	 * fetched.
	 */
	public SharedPreferences LastPositionHolder;

	/**
	 * apply() updates the in-memory preferences at once and writes to disk in the background, so a
	 * following getter already sees the new value.
	 */
	public void saveLastPosition(int position) {
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		SharedPreferences.Editor SPE = LastPositionHolder.edit();
		SPE.putInt("lastposition", position);
		SPE.apply();
	}
	
	public int getLastPosition() {
		 LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);

		if (LastPositionHolder != null) {
			return LastPositionHolder.getInt("lastposition", 0);
		} else {
			return 0;
		}
	}
	public void saveFont(int font) {
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		SharedPreferences.Editor SPE = LastPositionHolder.edit();
		SPE.putInt("font", font);
		SPE.apply();
	}
	
	public int getFont() {
		 LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);

		if (LastPositionHolder != null) {
			return LastPositionHolder.getInt("font", 0);
		} else {
			return 0;
		}
	}
	
	public void saveNight(int night) {
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		SharedPreferences.Editor SPE = LastPositionHolder.edit();
		SPE.putInt("night", night);
		SPE.apply();
	}
	
	public int getNight() {
		 LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);

		if (LastPositionHolder != null) {
			return LastPositionHolder.getInt("night", 0);
		} else {
			return 0;
		}
	}
	
	public void saveKeep(int keep) {
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		SharedPreferences.Editor SPE = LastPositionHolder.edit();
		SPE.putInt("keepmode", keep);
		SPE.apply();
	}
	
	public int getKeep() {
		 LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);

		if (LastPositionHolder != null) {
			return LastPositionHolder.getInt("keepmode", 0);
		} else {
			return 0;
		}
	}
	

	public void saveIAP(int iap) {
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		SharedPreferences.Editor SPE = LastPositionHolder.edit();
		SPE.putInt("iap", iap);
		SPE.apply();
	}
	
	public int getIAP() {
		 LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);

		if (LastPositionHolder != null) {
			return LastPositionHolder.getInt("iap", 0);
		} else {
			return 0;
		}
	}
	
	/**
	 * Read as a long; 0 means no backup date has been stored.
	 */
	public long getLastBackupDate(){
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);

		if (LastPositionHolder != null) {
			return LastPositionHolder.getLong("lastbackupdate", 0);
		} else {
			return 0;
		}
	}
	
	/**
	 * date must be non-null, since putLong unboxes it and a null Long throws NullPointerException.
	 */
	public void setLastBackupDate(Long date){
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		SharedPreferences.Editor SPE = LastPositionHolder.edit();
		SPE.putLong("lastbackupdate", date);
		SPE.apply();
	}
	
public void setVersionCode(int versionCode) {
		
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		SharedPreferences.Editor SPE = LastPositionHolder.edit();
		SPE.putInt("versioncode", versionCode);
		SPE.apply();
	}
	
	/**
	 * Defaults to -1 when the key is absent, so a caller can tell a never-stored version from a
	 * stored 0.
	 */
	public int getVersionCode() {
		
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		
		if (LastPositionHolder != null) {
			return LastPositionHolder.getInt("versioncode", -1);
		} else {
			return 0;
		}
	}
	
	
	public boolean isbackUp() {
		
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		
		if (LastPositionHolder != null) {
			return LastPositionHolder.getBoolean("isbackup", false);
		} else {
			return false;
		}
	}
	
	public void setIsbackUp(boolean IsbackUp) {
		
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		SharedPreferences.Editor SPE = LastPositionHolder.edit();
		SPE.putBoolean("isbackup", IsbackUp);
		SPE.apply();
	}
	
	/**
	 * Defaults to true, so a fresh install reports a first run until setFirstRun(false) is stored.
	 */
	public boolean isFirstRun() {
		
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		
		if (LastPositionHolder != null) {
			return LastPositionHolder.getBoolean("isfirst", true);
		} else {
			return true;
		}
	}
	
	public void setFirstRun(boolean isFirst) {
		
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		SharedPreferences.Editor SPE = LastPositionHolder.edit();
		SPE.putBoolean("isfirst", isFirst);
		SPE.apply();
	}
	
	//store reading plan progress
	public void setReadingPlan(float percentage) {
		// Stored as a float under "reading_plan"; ExportImportUtil exports it with font, night and
		// keep mode, and restores it on import when the key is present.
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		SharedPreferences.Editor SPE = LastPositionHolder.edit();
		SPE.putFloat("reading_plan", percentage);
		SPE.apply();
	}
	
	public float getReadingPlan() {
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		if(LastPositionHolder != null) {
			return LastPositionHolder.getFloat("reading_plan", 0);
		} else {
			return 0;
		}
	}
}
