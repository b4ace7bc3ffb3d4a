/*
 * Provides a debug check from BuildConfig and error logging under the tag gamelib.
 */
package com.dorviria.gamelib;

import android.util.Log;

public class Utile 
{
	public static boolean isDebug()
	{
		return BuildConfig.DEBUG;
	}
	
	public static void LogError(String error)
	{
		Log.e("gamelib", error);
	}
}
