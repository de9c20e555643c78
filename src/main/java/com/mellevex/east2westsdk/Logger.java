/*
 * Writes messages to the Android log at error, info or debug level under the single tag
 * east2westsdk.
 */
package com.mellevex.east2westsdk;

import android.util.Log;

public class Logger
{
	private static final String TAG = "east2westsdk";

	public static void LOGE(String msg)
	{
		Log.e(TAG, msg);
	}

	public static void LOGE(String msg, boolean show)
	{
		Log.e(TAG, msg);
	}

	public static void LOGI(String msg)
	{
		Log.i(TAG, msg);
	}

	public static void LOGD(String msg, boolean show)
	{
		Log.d(TAG, msg);
	}
}
