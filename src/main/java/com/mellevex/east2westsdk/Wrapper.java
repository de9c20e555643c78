/*
 * Lazily creates and returns one shared BaseWrapper, which is built as an ActivityHuawei on first
 * call.
 */
package com.mellevex.east2westsdk;

/**
 *
 * @describe ChannelWrapper instantiation 
 *
 */
public class Wrapper 
{
	private static BaseWrapper mInstance;

	public static BaseWrapper getInstance() 
	{
		if (mInstance == null) 
		{
			 mInstance = new ActivityHuawei();
		}
		return mInstance;
	}
}
