/*
 * AIR extension entry point that returns one shared NativeContext for every createContext call,
 * whatever type is requested. The same instance is reachable statically through getNativeContext,
 * which NativeContext's callbacks use to dispatch events. The context is created lazily on the
 * first request from either path.
 */
package com.mellevex.nativeextensions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class NativeExtension implements FREExtension {
	private static NativeContext context;
	
	@Override
	public FREContext createContext(String type) {
		Log.i("com.mellevex.bitheroes.androidJar", "NativeExtension createContext");
		return getNativeContext();
	}

	public static NativeContext getNativeContext() {
		Log.i("com.mellevex.bitheroes.androidJar", "NativeExtension getNativeContext");
		// Created once and then reused by every caller, whether AIR asks for a context or
		// callbacks need one for dispatch.
		if (context == null) {
			
			context = new NativeContext();
		}
	
		return context;
	}

	@Override
	public void dispose() {
		Log.i("com.mellevex.bitheroes.androidJar", "NativeExtension dispose");
	}

	@Override
	public void initialize() {
		Log.i("com.mellevex.bitheroes.androidJar", "NativeExtension initialize");
	}

}
