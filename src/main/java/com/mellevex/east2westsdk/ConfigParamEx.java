package com.mellevex.east2westsdk;

import android.content.Context;
import java.util.Properties;

/**
 *
 * @describe the pay parameters, read once from the settings asset
 *
 */
public class ConfigParamEx
{
	private static ConfigParamEx mInstance;

	/** the merchant id */
	public String PayId;
	/** the public key that checks pay results */
	public String BuoPublic;
	/** the private key that signs order queries */
	public String BuoSecret;

	/**
	 * Reads the asset on the first call only, so a changed asset is not seen while this process
	 * runs. A missing key leaves its field null, and a missing asset leaves all three null.
	 */
	public static ConfigParamEx getInstance(Context context)
	{
		if (mInstance == null)
		{
			Properties settings = Utils.getSettings(context);
			ConfigParamEx param = new ConfigParamEx();
			param.PayId = settings.getProperty("PayId");
			param.BuoPublic = settings.getProperty("BuoPublic");
			param.BuoSecret = settings.getProperty("BuoSecret");
			mInstance = param;
		}
		return mInstance;
	}
}
