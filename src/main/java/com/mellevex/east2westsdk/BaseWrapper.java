/*
 * Base behaviour that a channel builds on. Initialise stores the activity and callback that later
 * calls use, so it must run first. The login, purchase and lifecycle hooks do nothing until a
 * subclass overrides them. The request-id map holds orders still awaiting settlement. addRequestId
 * and removeRequestId maintain it, and a concurrent map lets them run from different threads.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * @describe what every channel offers the game; a channel overrides what it needs
 *
 */
public class BaseWrapper
{
	public Activity mActivity;
	public Callback.CallbackListener mCallback;
	public LoginState mLoginState = LoginState.eNotLogin;
	public String mUUid = "";
	public boolean mIsSupplement;
	/** request id -> product index of the orders still to settle */
	public Map<String, String> CheckPayRequestIdmap = new ConcurrentHashMap<String, String>();

	public void Initialise(Activity activity, Callback.CallbackListener callback)
	{
		mActivity = activity;
		mCallback = callback;
	}

	public void login(Const.LoginType loginType)
	{
	}

	public void purchase(ConfigProducts.Item item)
	{
	}

	public void supplementPurchase()
	{
	}

	public void addRequestId(String requestId, String productIndex)
	{
		CheckPayRequestIdmap.put(requestId, productIndex);
	}

	public void removeRequestId(String requestId)
	{
		CheckPayRequestIdmap.remove(requestId);
	}

	public void exitGame()
	{
		// Uses the activity stored by Initialise, so before Initialise it is still null here.
		mActivity.finish();
	}

	public void onPause()
	{
	}

	public void onResume()
	{
	}

	public void onRestart()
	{
	}

	public void onStop()
	{
	}

	public void onDestroy()
	{
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
}
