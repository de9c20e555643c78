package com.huawei.hms.support.api.entity.game;

/** Stand-in for Huawei HMS: the signed-in player. */
public class GameUserData
{
	private final String playerId;
	private final String displayName;

	public GameUserData(String playerId, String displayName)
	{
		this.playerId = playerId;
		this.displayName = displayName;
	}

	public String getPlayerId()
	{
		return playerId;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * Fixed at 1 here; HMS reports the real auth state.
	 */
	public int getIsAuth()
	{
		return 1;
	}

	public int getPlayerLevel()
	{
		return 0;
	}
}
