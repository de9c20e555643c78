package com.videoads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a rewarded-video ad service: holds one loaded video at a time, and showing it earns
 * the reward. Nothing is fetched or played; answers come later on the main looper.
 */
public class RewardedVideoAd
{
	public interface Listener
	{
		void onRewarded();

		void onFailed(int code);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean loaded;

	public void load()
	{
		main.post(() -> loaded = true);
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show(Listener listener)
	{
		boolean shown = loaded;
		loaded = false;
		main.post(shown ? listener::onRewarded : () -> listener.onFailed(1));
	}
}
