/*
 * Reports the free space on the data partition in whole MiB; e.g. 5,368,709,120 available bytes
 * give 5120.
 */
package com.dorviria.gamelib;

import android.os.Environment;
import android.os.StatFs;

public class GameLib {
	
	public static long GetFreeDiskSpace()
	{    
		try
		{
			StatFs stat = new StatFs(Environment.getDataDirectory().getPath());  
		    
		    return (stat.getAvailableBytes() / ((long)1024*1024));
		}
		catch (Throwable t)
		{
			if (Utile.isDebug())
			{
				Utile.LogError(t.getLocalizedMessage());
			}
			// Any failure reports 1024.
			return 1024;
		}
	}
}
