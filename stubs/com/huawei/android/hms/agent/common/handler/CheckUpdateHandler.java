package com.huawei.android.hms.agent.common.handler;

/** Stand-in for Huawei HMS: the answer of HMSAgent.checkUpdate. */
public interface CheckUpdateHandler
{
	void onResult(int rst);
}
