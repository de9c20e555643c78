/*
 * Declares three listener interfaces that the channel layer reports through. CallbackListener
 * covers login, purchase and supplement purchase, license, ads, item state, exchange and account
 * changes. VideoAdCallback covers rewarded video results, and CloudSaveCallback covers cloud save
 * login, load and save. Nothing here holds state; implementers must supply every method.
 */
package com.mellevex.east2westsdk;

import java.util.ArrayList;

/**
 *
 * @describe what the channel layer reports back to the game
 *
 */
public class Callback
{
	public interface CallbackListener
	{
		void onSupplementPurchaseSuccessCallBack(Const.GameItem item);
		void onSupplementPurchaseFailedCallBack(Const.GameItem item, String code, String msg);
		void onPurchaseSuccessCallBack(Const.GameItem item);
		void onPurchaseFailedCallBack(Const.GameItem item);
		void onPurchaseCancelCallBack(Const.GameItem item);
		void onLoginSuccessCallBack(Const.GameUser user);
		/**
		 * Overload of the GameUser version that takes the user as one string, so an implementer
		 * handles both forms.
		 */
		void onLoginSuccessCallBack(String user);
		void onLoginInvalidCallBack();
		void onLoginFailedCallBack();
		void onLoginCancelCallBack();
		void onLicenseSuccess();
		void onLicenseFailed();
		void onIsShowAds(boolean show);
		void onGameItemState(ArrayList<Const.GameItem> items);
		void onGameItemPackage(ArrayList<Const.PackageGameItem> items);
		void onExchangeSuccessCallBack(String code, String msg);
		void onExchangeFailedCallBack(String code, String msg);
		void onExchangeCancelCallBack();
		void onChannelAccountLogoutCallBack();
		void onChannelAccountSwitchedCallBack(String user);
	}

	public interface VideoAdCallback
	{
		/**
		 * WrapperAd passes -1 when no ad is loaded, otherwise the ad's own failure code.
		 */
		void onVideoFailed(int code);
		void onVideoCompleted();
	}

	public interface CloudSaveCallback
	{
		void onLoginCallback(int ret, String msg);
		void onLoadSuccessful(String data);
		void onLoadFailed(int code);
		void onSaveSuccessful();
		void onSaveFailed(int code);
	}
}
