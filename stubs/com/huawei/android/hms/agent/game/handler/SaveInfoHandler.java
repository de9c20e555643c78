package com.huawei.android.hms.agent.game.handler;

/** Stand-in for Huawei HMS: the answer of HMSAgent.Game.savePlayerInfo. */
public interface SaveInfoHandler
{
	void onResult(int retCode);
}
