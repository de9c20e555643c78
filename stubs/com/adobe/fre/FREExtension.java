package com.adobe.fre;

/** Stand-in for the Adobe AIR runtime: what AIR loads from an extension. */
public interface FREExtension
{
	FREContext createContext(String type);

	void dispose();

	void initialize();
}
