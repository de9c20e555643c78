/*
 * Provides the SDK's HTTP, asset and device helpers. httpPost and httpGet both form-encode the
 * values through encode and send them through request. request returns the body only on HTTP 200
 * and null on any other status or I/O failure. getSettings parses the config asset as a Properties
 * file on every call, so getCurrentChannel rereads it each time.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.provider.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

public class Utils
{
	/** the settings asset: channel, SKU and the pay parameters, as key=value lines */
	static final String SETTINGS = "config";

	/** posts the values form-encoded; the response body, or null when the request fails */
	public static String httpPost(String url, ContentValues values)
	{
		return request(url, "POST", encode(values));
	}

	/** the same as a GET with a query string */
	public static String httpGet(String url, ContentValues values)
	{
		return request(url + "?" + encode(values), "GET", null);
	}

	private static String encode(ContentValues values)
	{
		StringBuilder query = new StringBuilder();
		// Joins the pairs in whatever order ContentValues iterates. Values become text through
		// String.valueOf, so a null value is sent as the text null. For example, a=1 and b="x y"
		// give a=1&b=x+y.
		for (Map.Entry<String, Object> entry : values.valueSet())
		{
			if (query.length() > 0)
				query.append('&');
			query.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
		}
		return query.toString();
	}

	private static String request(String url, String method, String body)
	{
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			// Connecting and reading are each capped at ten seconds. As a blocking network call on
			// Android, this must run off the main thread.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (body != null)
			{
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200, including other 2xx codes, gives null just as a failure
			// does.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			try (InputStream in = conn.getInputStream())
			{
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		catch (IOException e)
		{
			Logger.LOGE("http " + method + " " + url + " failed: " + e, true);
			return null;
		}
	}

	/** the text of asset name, null when there is none */
	public static String getAssers(Context context, String name)
	{
		try (InputStream in = context.getAssets().open(name))
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			// A missing asset or a read error gives null rather than an exception.
			return null;
		}
	}

	static Properties getSettings(Context context)
	{
		Properties settings = new Properties();
		try (InputStream in = context.getAssets().open(SETTINGS))
		{
			settings.load(in);
		}
		catch (IOException e)
		{
			// The empty Properties is still returned, so every getProperty on it gives null.
			Logger.LOGE("Please check the file [" + SETTINGS + "]", true);
		}
		return settings;
	}

	public static String getDeviceId(Activity activity)
	{
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getCurrentChannel(Activity activity)
	{
		return getSettings(activity).getProperty("channel");
	}
}
