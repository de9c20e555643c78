package com.huawei.hms.support.api.entity.game;

/** Stand-in for Huawei HMS: the player info that a game saves (nothing is set here). */
public class GamePlayerInfo
{
}
