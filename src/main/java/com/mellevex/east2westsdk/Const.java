package com.mellevex.east2westsdk;

/**
 *
 * @describe types shared by the channel layer and its callers
 *
 */
public class Const
{
	public enum LoginType
	{
		LOGIN_HUAWEI_OPTIONAL
	}

	public static class GameUser
	{
		public String uid;
		public String uname;
	}

	public static class GameItem
	{
		public String orderID;
		public String index;
		public String name;
		/**
		 * The paid-purchase test checks that this is the pay request id.
		 */
		public String cpOrderID;
	}

	public static class PackageGameItem
	{
	}
}
