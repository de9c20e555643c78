/*
 * Whether a user is signed in; BaseWrapper starts at eNotLogin.
 */
package com.mellevex.east2westsdk;

public enum LoginState
{
	eNotLogin,
	eLogined
}
