package com.mellevex.east2westsdk;

import android.app.Application;
import android.content.Context;

/**
 *
 * @describe what a channel does in the game's Application
 *
 */
public class BaseApplication
{
	protected Application mApplication;
	protected Context mBaseContext;

	/**
	 * Only keeps the application; nothing in this class acts on it or on the base context.
	 */
	public void Initialise(Application application)
	{
		mApplication = application;
	}

	public void attachBaseContext(Context base)
	{
		mBaseContext = base;
	}
}
