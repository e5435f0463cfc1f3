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

	public ApplicationContextHolder() {
		instance = this;
	}

	public SharedPreferences LastPositionHolder;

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
	public void saveFont(int position) {
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		SharedPreferences.Editor SPE = LastPositionHolder.edit();
		SPE.putInt("font", position);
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
	
	public void saveNight(int position) {
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		SharedPreferences.Editor SPE = LastPositionHolder.edit();
		SPE.putInt("night", position);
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
	
	public void saveKeep(int position) {
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		SharedPreferences.Editor SPE = LastPositionHolder.edit();
		SPE.putInt("keepmode", position);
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
	

	public void saveIAP(int position) {
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		SharedPreferences.Editor SPE = LastPositionHolder.edit();
		SPE.putInt("iap", position);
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
	
	public long getLastBackupDate(){
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);

		if (LastPositionHolder != null) {
			return LastPositionHolder.getLong("lastbackupdate", 0);
		} else {
			return 0;
		}
	}
	
	public void setLastBackupDate(Long date){
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		SharedPreferences.Editor SPE = LastPositionHolder.edit();
		SPE.putLong("lastbackupdate", date);
		SPE.apply();
	}
	
public void setVersionCode(int position) {
		
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		SharedPreferences.Editor SPE = LastPositionHolder.edit();
		SPE.putInt("versioncode", position);
		SPE.apply();
	}
	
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
	
	public boolean isFirstRun() {
		
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		
		if (LastPositionHolder != null) {
			return LastPositionHolder.getBoolean("isfirst", true);
		} else {
			return true;
		}
	}
	
	public void setFirstRun(boolean IsbackUp) {
		
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		SharedPreferences.Editor SPE = LastPositionHolder.edit();
		SPE.putBoolean("isfirst", IsbackUp);
		SPE.apply();
	}
	
	//store reading plan progress
	public void setReadingPlan(float position) {
		LastPositionHolder = getSharedPreferences("lastposition", MODE_PRIVATE);
		SharedPreferences.Editor SPE = LastPositionHolder.edit();
		SPE.putFloat("reading_plan", position);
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
