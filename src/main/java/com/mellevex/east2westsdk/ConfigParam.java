package com.mellevex.east2westsdk;

import android.content.Context;

/**
 *
 * @describe the game's settings, read once from the settings asset
 *
 */
public class ConfigParam
{
	private static ConfigParam mInstance;

	public String SKU;

	/**
	 * Reads the asset on the first call only, so later contexts are ignored. SKU is null when the
	 * asset or the key is missing.
	 */
	public static ConfigParam getInstance(Context context)
	{
		if (mInstance == null)
		{
			ConfigParam param = new ConfigParam();
			param.SKU = Utils.getSettings(context).getProperty("SKU");
			mInstance = param;
		}
		return mInstance;
	}
}
