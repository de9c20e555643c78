/*
 * Keeps one shared rewarded video ad. Initialise stores the activity and callback and starts
 * loading an ad. ShowVideoAd plays the ad only once it has loaded. A reward reports
 * onVideoCompleted and loads the next ad, and a failure passes its code on.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;

import com.videoads.RewardedVideoAd;

/**
 *
 * @describe rewarded video ads of the channel
 *
 */
public class WrapperAd
{
	private static WrapperAd mInstance;

	private Activity mActivity;
	private Callback.VideoAdCallback mCallback;
	private RewardedVideoAd mVideoAd;

	public static WrapperAd getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new WrapperAd();
		}
		return mInstance;
	}

	public void Initialise(Activity activity, Callback.VideoAdCallback callback)
	{
		mActivity = activity;
		mCallback = callback;
		mVideoAd = new RewardedVideoAd();
		mVideoAd.load();
	}

	public boolean IsVideoAdAvailable()
	{
		return mVideoAd != null && mVideoAd.isLoaded();
	}

	public void ShowVideoAd()
	{
		if (!IsVideoAdAvailable())
		{
			// -1 reports that no loaded ad was available to show.
			mCallback.onVideoFailed(-1);
			return;
		}
		mVideoAd.show(new RewardedVideoAd.Listener()
		{
			@Override
			public void onRewarded()
			{
				mCallback.onVideoCompleted();
				// Loads the next ad, so IsVideoAdAvailable turns true again once that load
				// finishes.
				mVideoAd.load();
			}

			@Override
			public void onFailed(int code)
			{
				mCallback.onVideoFailed(code);
			}
		});
	}
}
