/*
 * Writes info-level logs only while the private IS_DEBUG flag, initialised false and never changed
 * here, is true.
 */
package com.selverio.healthy.utils;

import android.util.Log;

public class JKJCLogUtil 
{
	private static boolean IS_DEBUG = false;
	
	public static void log(String all)
	{
		if(IS_DEBUG)
		{

			Log.i("", all);
		}
		
	}
	
	public static void log(String flag, String all)
	{
		if(IS_DEBUG)
		{
			Log.i(flag, all);	
		}
	}
}
