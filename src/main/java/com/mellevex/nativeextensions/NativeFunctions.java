/*
 * Routes each call from the AIR runtime to the native context, choosing the action by the name
 * string in the first argument. "initialize" stores two URLs from the arguments and initialises
 * the context, and "purchase" proceeds only once the first URL has been stored. Only
 * "isVideoAdAvailable" returns a value; the other branches, unrecognised names and caught
 * exceptions all end at the final null return.
 */
package com.mellevex.nativeextensions;

import android.annotation.SuppressLint;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

@SuppressLint("HandlerLeak")
public class NativeFunctions implements FREFunction {
	
	private static final String TAG = "com.mellevex.nativeextensions.NativeFunctions";
	
	NativeContext exContext = null;
	
	
	String sRequestOrderInfoURL = null;
	String sQueryTardeStateURL = null;
 
	 
	public NativeFunctions(NativeContext nativeContext) {
		this.exContext = nativeContext;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.i("NativeFunctions", "call");
		context.getActivity();
		try {
			// If no arguments are passed, this index fails and the catch-all handler turns it into
			// a null return.
			String functionName = args[0].getAsString();
			Log.i("air.com.east2west.bitheroes", "functionName = " + functionName);
			// compareTo equal to zero means an exact, case-sensitive match, so a name in any other
			// form matches no branch.
			if(functionName.compareTo("initialize") == 0)
			{
				sRequestOrderInfoURL = args[1].getAsString();
				sQueryTardeStateURL = args[2].getAsString();
				NativeExtension.getNativeContext().initialise();
			}
			else if(functionName.compareTo("purchase") == 0)
			{
				String itemJsonStr =  args[1].getAsString();
				Log.i("air.com.east2west.bitheroes", "functionName purchase itemJsonStr = " + itemJsonStr);
				// This URL is assigned only in the initialize branch, so a purchase before
				// initialize reports failure to the runtime with the item string.
				if (	sRequestOrderInfoURL == null 
						) {
					Log.e("NativeFunctions", "NativeFunctions [No initialization! please initialize first!]");
					exContext.dispatchStatusEventAsync("iabPurchaseFailed", itemJsonStr);
				} else {
				 
					NativeExtension.getNativeContext().purchase(itemJsonStr);
					
				}
			}
			else if(functionName.compareTo("getChannelName") == 0)
			{
				exContext.getChannelName();
			}
			else if(functionName.compareTo("loginByType") == 0)
			{
				int loginType = args[1].getAsInt();
				exContext.loginByType(loginType);
			}
			else if(functionName.compareTo("exitGame") == 0)
			{
				exContext.exitGame();
			}
			else if(functionName.compareTo("showRewardVideoAd") == 0)
			{
				exContext.showRewardVideoAd();
			}
			else if(functionName.compareTo("isVideoAdAvailable") == 0)
			{
				boolean isVideo = exContext.isVideoAdAvailable();
				// Wraps the Java boolean in an FREObject so the runtime receives a real boolean.
				return FREObject.newObject(isVideo);
			}
			 
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	 
	
	

}
