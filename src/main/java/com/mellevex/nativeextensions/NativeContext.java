/*
 * Bridges an Adobe AIR native extension to the channel SDK wrappers. getFunctions registers a
 * single function, NativeFunctions, built with this context, and the public methods here run the
 * SDK's initialise, login, purchase, exit and video-ad calls. Activity results and lifecycle
 * changes from the AIR activity wrapper are forwarded to the shared Wrapper instance. SDK results
 * come back through the callbacks registered in initialise and become status events, JSON or plain
 * strings, dispatched to ActionScript through the singleton context held by NativeExtension.
 */
package com.mellevex.nativeextensions;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.LifeCycle;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.mellevex.east2westsdk.Callback;
import com.mellevex.east2westsdk.ConfigProducts;
import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.Wrapper;
import com.mellevex.east2westsdk.WrapperAd;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeContext extends FREContext implements LifeCycle {

	/**
	 * Log tag for this class's messages apart from the constructor and dispose, which use their
	 * own tag.
	 */
	public static final String TAG = "air.com.east2west.bitheroes";
	
	private AndroidActivityWrapper activityWrapper;
	
	/**
	 * Registers as both result and state listener with the AIR activity wrapper so activity events
	 * reach the SDK; dispose removes both.
	 */
	public NativeContext() {
		Log.i("com.mellevex.bitheroes.androidJar", "NativeContext NativeContext");
		activityWrapper = AndroidActivityWrapper.GetAndroidActivityWrapper();
        activityWrapper.addActivityResultListener(this);
        activityWrapper.addActivityStateChangeListner(this);
	}

	@Override
	public void dispose() {
		Log.i("com.mellevex.bitheroes.androidJar", "NativeContext dispose");
		if (activityWrapper != null) {
			activityWrapper.removeActivityResultListener(this);
		}
		activityWrapper.removeActivityStateChangeListner(this);
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// Exposes a single function name to ActionScript, backed by a NativeFunctions object that
		// holds this context.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("NativeFunctions", new NativeFunctions(this));
		return functionMap;
	}

	public class PaymentItem {
		Map<String, String> result;
		String itemId;

		PaymentItem(Map<String, String> result, String itemId) {
			this.result = result;
			this.itemId = itemId;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG,
				"onActivityResult requestCode = " + String.valueOf(requestCode)
						+ " resultCode = " + String.valueOf(resultCode));
		// Passed unchanged to the shared channel wrapper.
		Wrapper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActivityStateChanged(AndroidActivityWrapper.ActivityState state) {
		Log.i(TAG, "onActivityStateChanged state == " + state);
		// STARTED is only logged; restart, resume, pause, stop and destroy each call the wrapper
		// method of the same name.
		switch (state) {
		case STARTED:
			Log.i(TAG, "onActivityStateChanged onStart");
			
			break;
        	case RESTARTED:
        		Log.i(TAG, "onActivityStateChanged onRestart");
        		Wrapper.getInstance().onRestart();
        		
        		break;
		case RESUMED:
			Log.i(TAG, "onActivityStateChanged onResume");
			Wrapper.getInstance().onResume();
			
			break;
		case PAUSED:
			Log.i(TAG, "onActivityStateChanged onPaused");
			Wrapper.getInstance().onPause();
			break;
		case STOPPED:
			Log.i(TAG, "onActivityStateChanged onStopped");
			
			Wrapper.getInstance().onStop();
			
			break;
		case DESTROYED:
			Log.i(TAG, "onActivityStateChanged onDestroy");
			Wrapper.getInstance().onDestroy();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {

	}

	/**
	 * Registers two callback sets bound to the current AIR activity: one with the channel wrapper
	 * for login and purchase results, one with the ad wrapper for rewarded-video results.
	 */
	public void initialise() {
		Log.i(TAG, "NativeContext initialise");
		Wrapper.getInstance().Initialise(getActivity(), new Callback.CallbackListener() {
			@Override
			public void onSupplementPurchaseSuccessCallBack(
					com.mellevex.east2westsdk.Const.GameItem item) {

			}

			@Override
			public void onSupplementPurchaseFailedCallBack(
					com.mellevex.east2westsdk.Const.GameItem item,
					String code, String msg) {

			}

			@Override
			public void onPurchaseSuccessCallBack(
					com.mellevex.east2westsdk.Const.GameItem item) {
				Gson gson = new Gson();
				String jsonString = gson.toJson(item);
				Log.i(TAG, "onPurchaseSuccessCallBack item == " + jsonString);
				// The GameItem is serialized with Gson and sent as the event level, so
				// ActionScript receives the item as JSON text.
				NativeExtension.getNativeContext().dispatchStatusEventAsync(
						"iabPurchaseSucceeded", jsonString);
			}

			@Override
			public void onPurchaseFailedCallBack(
					com.mellevex.east2westsdk.Const.GameItem item) {
				Gson gson = new Gson();
				String jsonString = gson.toJson(item);
				Log.i(TAG, "onPurchaseFailedCallBack item == " + jsonString);
				NativeExtension.getNativeContext().dispatchStatusEventAsync(
						"iabPurchaseFailed", jsonString);
			}

			@Override
			public void onPurchaseCancelCallBack(
					com.mellevex.east2westsdk.Const.GameItem item) {
				Gson gson = new Gson();
				String jsonString = gson.toJson(item);
				Log.i(TAG, "onPurchaseCancelCallBack item == " + jsonString);
				// A cancel is sent with the same "iabPurchaseFailed" code as a failure, so the
				// event code alone does not tell them apart.
				NativeExtension.getNativeContext().dispatchStatusEventAsync(
						"iabPurchaseFailed", jsonString);
			}

			@Override
			public void onLoginSuccessCallBack(
					com.mellevex.east2westsdk.Const.GameUser user) {
				Gson gson = new Gson();
				String jsonString = gson.toJson(user);
				Log.i(TAG, "onPurchaseCancelCallBack user == " + jsonString);
				// Login with a GameUser sends the user as Gson JSON under "loginSucceeded", the
				// same code the String overload below uses.
				NativeExtension.getNativeContext().dispatchStatusEventAsync(
						"loginSucceeded", jsonString);
			}

			@Override
			public void onLoginInvalidCallBack() {
				Log.i(TAG, "onLoginCancelCallBack");
				NativeExtension.getNativeContext().dispatchStatusEventAsync(
						"loginInvalid", "");
			}

			@Override
			public void onLoginFailedCallBack() {
				// Failure and cancel both dispatch "loginFailed" with an empty level, while an
				// invalid login has its own "loginInvalid" code.
				Log.i(TAG, "onLoginCancelCallBack");
				NativeExtension.getNativeContext().dispatchStatusEventAsync(
						"loginFailed", "");
			}

			@Override
			public void onLoginCancelCallBack() {
				Log.i(TAG, "onLoginCancelCallBack");
				NativeExtension.getNativeContext().dispatchStatusEventAsync(
						"loginFailed", "");
			}

			// License, ad-visibility, item-state, package and exchange callbacks are accepted but
			// do nothing, so ActionScript gets no event for them.
			@Override
			public void onLicenseSuccess() {
			}

			@Override
			public void onLicenseFailed() {
			}

			@Override
			public void onIsShowAds(boolean show) {
			}

			@Override
			public void onGameItemState(
					ArrayList<com.mellevex.east2westsdk.Const.GameItem> items) {

			}

			@Override
			public void onGameItemPackage(
					ArrayList<com.mellevex.east2westsdk.Const.PackageGameItem> items) {

			}

			@Override
			public void onExchangeSuccessCallBack(String code, String msg) {
			}

			@Override
			public void onExchangeFailedCallBack(String code, String msg) {
			}

			@Override
			public void onExchangeCancelCallBack() {
			}

			@Override
			public void onLoginSuccessCallBack(String user) {
				// This overload passes the SDK's user string through unchanged rather than
				// serializing an object.
				Log.i(TAG, "onLoginSuccessCallBack user == " + user);
				NativeExtension.getNativeContext().dispatchStatusEventAsync(
						"loginSucceeded", user);
			}

			@Override
			public void onChannelAccountLogoutCallBack() {
				Log.i(TAG, "onChannelAccountLogoutCallBack");
				NativeExtension.getNativeContext().dispatchStatusEventAsync(
						"channelLogout", "");
			}

			@Override
			public void onChannelAccountSwitchedCallBack(String user) {
				Log.i(TAG, "onChannelAccountSwitchedCallBack user == " + user);

				NativeExtension.getNativeContext().dispatchStatusEventAsync(
						"channelSwitchAccount", user);
			}

		});

		// Video failures send the numeric code as text, e.g. code 3 becomes level "3"; completion
		// sends an empty level.
		WrapperAd.getInstance().Initialise(getActivity(), new Callback.VideoAdCallback() {
			@Override
			public void onVideoFailed(int code) {
				Log.i(TAG, "onChannelAccountSwitchedCallBack code == " + code);
				NativeExtension.getNativeContext().dispatchStatusEventAsync(
						"onVideoFailed", String.valueOf(code));
			}

			@Override
			public void onVideoCompleted() {
				Log.i(TAG, "onChannelAccountSwitchedCallBack");
				NativeExtension.getNativeContext().dispatchStatusEventAsync(
						"onVideoCompleted", "");
			}

		});
		Log.i(TAG, "NativeContext initialise end");

	}

	public void getChannelName() throws JSONException {
		// 调用SDK方法
		Log.i(TAG, "channelName");
		// The result goes back as a "getChannelName" event rather than a return value; a channel
		// "abc" is sent as {"channelName":"abc"}.
		String channelName = com.mellevex.east2westsdk.Utils.getCurrentChannel(getActivity());
		
		Log.i(TAG, "channelNameActivity == "
				+ channelName);
		JSONObject json = new JSONObject();
		json.put("channelName", channelName);
		Log.i(TAG, "channelName == "
				+ json.toString());
		NativeExtension.getNativeContext().dispatchStatusEventAsync(
				"getChannelName", json.toString());
	}

	public void loginByType(int type) {
		Log.i(TAG, "loginByType type == " + type);
		// type is an ordinal into Const.LoginType; a value outside 0 to count minus 1 throws
		// ArrayIndexOutOfBoundsException before any login starts.
		Wrapper.getInstance().login(Const.LoginType.values()[type]);
	}

	public void purchase(String itemJsonStr) throws JSONException {
		Log.i(TAG, "purchase josnStr 1");
		// Each key read below must be present, otherwise getString throws JSONException to the
		// caller and no purchase starts.
		JSONObject json = new JSONObject(itemJsonStr);
		Logger.LOGD("purchase itemJson1 == " + json, true);
		Log.i(TAG, "purchase josnStr 2");
		// The Item is built from the JSON, not looked up in ConfigProducts, so its product id and
		// store-specific ids stay null.
		ConfigProducts.Item item = new ConfigProducts.Item();
		Log.i(TAG, "purchase josnStr 3");
		item.sProductIndex = json.getString("sProductIndex");
		Log.i(TAG, "purchase josnStr 4");
		// Removes the yuan sign, so "￥6" becomes "6".
		item.sProductPrice = json.getString("sProductPrice").replace("￥", "");
		Log.i(TAG, "purchase josnStr 5");
		item.sProductName = json.getString("sProductName");
		Log.i(TAG, "purchase josnStr 6");
		item.sUserId = json.getString("sUserId");
		Log.i(TAG, "purchase josnStr 7");
		item.sServerId = json.getString("sServerId");
		Log.i(TAG, "purchase josnStr 8");
		item.sChannelId = json.getString("sChannelId");
		Log.i(TAG, "purchase josnStr 9");
		item.sRequestOrderInfoURL = json.getString("sRequestOrderInfoURL");
		Log.i(TAG, "purchase josnStr 10");
		item.sQueryTradeStateURL = json.getString("sQueryTradeStateURL");
		Logger.LOGD("purchase itemJson2 == " + json, true);
		Log.i(TAG, "into sdk purchase");
		if (Wrapper.getInstance() == null) {
			Log.i(TAG, "Wrapper.getInstance == null");
		}
		Wrapper.getInstance().purchase(item);
	}

	public void exitGame() {
		Wrapper.getInstance().exitGame();
	}
	
	public void showRewardVideoAd() {
		WrapperAd.getInstance().ShowVideoAd();
	}
	
	/**
	 * Answered synchronously by the ad wrapper, unlike video results, which arrive later as
	 * events.
	 */
	public boolean isVideoAdAvailable() {
		return WrapperAd.getInstance().IsVideoAdAvailable();
	}

}
