/*
 * One shared instance holds the activity the host sets. fireState and fireResult pass each event
 * to every listener registered for it, in registration order.
 */
package com.adobe.air;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Adobe AIR runtime's activity wrapper. The host sets the activity and passes its
 * state changes and results on to the listeners.
 */
public class AndroidActivityWrapper
{
	public enum ActivityState
	{
		STARTED, RESTARTED, RESUMED, PAUSED, STOPPED, DESTROYED
	}

	private static final AndroidActivityWrapper instance = new AndroidActivityWrapper();

	private final List<LifeCycle> resultListeners = new CopyOnWriteArrayList<LifeCycle>();
	private final List<LifeCycle> stateListeners = new CopyOnWriteArrayList<LifeCycle>();
	private Activity activity;

	public static AndroidActivityWrapper GetAndroidActivityWrapper()
	{
		return instance;
	}

	public Activity getActivity()
	{
		return activity;
	}

	public void setActivity(Activity activity)
	{
		this.activity = activity;
	}

	public void addActivityResultListener(LifeCycle listener)
	{
		resultListeners.add(listener);
	}

	public void removeActivityResultListener(LifeCycle listener)
	{
		resultListeners.remove(listener);
	}

	public void addActivityStateChangeListner(LifeCycle listener)
	{
		stateListeners.add(listener);
	}

	public void removeActivityStateChangeListner(LifeCycle listener)
	{
		stateListeners.remove(listener);
	}

	public void fireState(ActivityState state)
	{
		for (LifeCycle listener : stateListeners)
			listener.onActivityStateChanged(state);
	}

	public void fireResult(int requestCode, int resultCode, Intent data)
	{
		for (LifeCycle listener : resultListeners)
			listener.onActivityResult(requestCode, resultCode, data);
	}
}
