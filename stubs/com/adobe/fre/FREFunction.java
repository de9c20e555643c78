package com.adobe.fre;

/** Stand-in for the Adobe AIR runtime: a function that the game calls. */
public interface FREFunction
{
	FREObject call(FREContext context, FREObject[] args);
}
