/*
 * Application hook for this channel; both overrides only delegate to BaseApplication and add
 * nothing of their own.
 */
package com.mellevex.east2westsdk;

import android.app.Application;
import android.content.Context;

public class ApplicationHuawei extends BaseApplication{
	@Override
	public void Initialise(Application application)
	{
		super.Initialise(application);
	}
	
	@Override
	public void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
	}
}
