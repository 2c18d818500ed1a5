/*
 * Reads and writes strings in the private SharedPreferences file "Archer". Writes use commit, so
 * they finish before the method returns; getStringData returns null for an absent key.
 */
package com.selsalor.excalibur.controller;

import android.content.Context;
import android.content.SharedPreferences;

public class LSeaPreferences {
	
	SharedPreferences lseaPreferences =null;

	public LSeaPreferences(Context context){
		lseaPreferences = context.getSharedPreferences("Archer",Context.MODE_PRIVATE);
	}


	public void setStringData(String key, String values){
		lseaPreferences.edit().putString(key, values).commit();
	}

	public String getStringData(String key){
		return lseaPreferences.getString(key,null);
	}

}
