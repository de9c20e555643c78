/*
 * Lazily creates and returns one shared BaseApplication, which is built as an ApplicationHuawei on
 * first call.
 */
package com.mellevex.east2westsdk;

/**
*
* @describe ChannelWrapper instantiation 
*
*/
public class WrapperApp{
	
	private static BaseApplication mInstance;
	
	public static BaseApplication getInstance(){
		if (mInstance == null) 
		{
			mInstance = new ApplicationHuawei();
		}
		return mInstance;
	}
	
}
