/*
 * Talks to a cloud-save server over HTTP: LoginThird exchanges third-party credentials for a
 * session id, then Load and Save use that session to fetch or upload a named save. All three share
 * static state: the base URL, set by setURL or defaulting to URL on first use, the game id
 * remembered by LoginThird, and the session id. Load and Save report -1003 without any request
 * while no session exists, so a successful LoginThird must come first. Each request runs on a new
 * background thread and reports its result on that thread. Failures map to -1000 for JSON errors,
 * -1001 for bad timestamps and -1002 for other errors or no response.
 */
package com.mellevex.east2westsdkex;

import android.content.ContentValues;
import android.util.Base64;

import com.mellevex.east2westsdk.Callback;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CloudSave {
	
	/**
	 * Value of the server's "ret" field that marks a successful login; only then is the session id
	 * stored.
	 */
	public static final int CLOUD_SUCCEED = 0;
	
	/** server 地址*/
	protected static String mStringURL;
	/** 云存档 默认地址*/
	protected static String URL = "https://203.0.113.10:9000/Auth/";
	/** 第三方登陆 html*/
	protected static String LOGIN_THIRD = "thirdpartyauth";
	
	/** 网络读取游某存档 html*/
	protected static String LOAD = "getcloudstorage";
	
	/** 保存游戏存档 html*/
	protected static String SAVE = "upload";
	
	/** 游戏 appid */
	protected static String mGameid;

	/**  登陆时取得的session */
	protected static String mSessionId;

	
	/**
	 * 设置server 地址
	 * @param url
	 */
	public static void setURL(String url)
	{
		// Endpoint names are appended to this value with no separator, as with the default URL
		// that ends in '/'.
		mStringURL = url;
	}
	
	
	/**
	 * 客服端向自己游戏服务器的取 session
	 * @param openid
	 * @param appid
	 * @param token
	 * @param channel
	 * @param sign
	 * @param callback
	 */
	public static void LoginThird (final String openid , final String appid , final String token, final String channel, final String sign, final Callback.CloudSaveCallback callback)
	{
		// The game id is stored before the request, so later Load and Save calls send it even if
		// this login fails.
		mGameid = appid;
		if (mStringURL == null)
		{
			mStringURL = URL;
		}
		
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ContentValues content = new ContentValues();
				content.put("openid", openid);
				content.put("appid", appid);
				content.put("token", token);
				content.put("channel", channel);
				content.put("sign", sign);
				
				// A null response from Utils.httpGet is reported below as -1002.
				String strJson = Utils.httpGet(mStringURL+LOGIN_THIRD, content);

				if (strJson != null)
				{
					JSONTokener jsonParser = new JSONTokener(strJson);
					
					try 
					{
						JSONObject parameter = (JSONObject) jsonParser.nextValue();
						int ret = parameter.getInt("ret");
						String msg= parameter.getString("msg");
						if ( ret == CLOUD_SUCCEED)
						{
							// A failed login leaves any earlier session id in place, while the
							// callback still receives the server's own ret and msg.
							mSessionId= parameter.getString("data");
						}
						callback.onLoginCallback(ret,msg);
						
					} catch (JSONException e)
					{
						callback.onLoginCallback(-1000,"JSONException");
						e.printStackTrace();
					}catch (Exception e)
					{
						callback.onLoginCallback(-1002,"Exception");
						e.printStackTrace();
					}					
					
				}else{
					callback.onLoginCallback(-1002,"Exception");
				}
				
			}
		});
		
	 	 thread.start();
		
	}
	

	/**
	 *  说明：向自己的服务器取游戏存档
	 * @param fileName
	 * @param callback
	 */
	public static void Load(final String fileName , final Callback.CloudSaveCallback callback)
	{
		// Without a session, fails at once on the caller's thread with -1003 and sends no request.
		if (mSessionId == null)
		{
			callback.onLoadFailed(-1003);
		}else{

			if (mStringURL == null)
			{
				mStringURL = URL;
			}
			
			
			Thread thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					ContentValues content = new ContentValues();
					content.put("gameid", mGameid);
					content.put("tag", fileName);
					content.put("sessionid", mSessionId);
					String strJson = Utils.httpGet(mStringURL+LOAD, content);
			
					if (strJson != null)
					{
						JSONTokener jsonParser = new JSONTokener(strJson);
						
						try 
						{
							JSONObject parameter = (JSONObject) jsonParser.nextValue();
							String data= parameter.getString("data");
							// The "tm" field must parse as yyyy-MM-dd HH:mm:ss, or the load fails
							// with -1001 even though "data" was read; the parsed milliseconds are
							// only logged.
							String strTime= parameter.getString("tm");
							
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
				            Date dt = sdf.parse(strTime);  
				            long tm = dt.getTime();
				            Logger.LOGE(tm+"",true);

							callback.onLoadSuccessful(data);
							
						} catch (JSONException e)
						{
							callback.onLoadFailed(-1000);
							e.printStackTrace();
						}catch (ParseException e)
						{
							callback.onLoadFailed(-1001);
							e.printStackTrace();
						}catch (Exception e)
						{
							callback.onLoadFailed(-1002);
							e.printStackTrace();
						}
					}else{
						callback.onLoadFailed(-1002);
					}								
					
				}
			});
			
		 	 thread.start();
			
		}
		
	}
	

	/**
	 * 说明：向自己服务器保存游戏存档
	 * @param fileName
	 * @param version
	 * @param backdata
	 * @param callback
	 */
	public static  void Save(final String fileName , final String version, final byte[] backdata, final Callback.CloudSaveCallback callback )
	{
		if (mSessionId == null)
		{
			callback.onSaveFailed(-1003);
		}else{

			if (mStringURL == null)
			{
				mStringURL = URL;
			}
			
			
			Thread thread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					ContentValues content = new ContentValues();
					content.put("gameid", mGameid);
					content.put("tag", fileName);
					content.put("sessionid", mSessionId);
					// The save bytes travel as Base64 text; the DEFAULT flag wraps the encoded
					// output with line breaks.
					content.put("back_data", Base64.encodeToString(backdata, Base64.DEFAULT));
					content.put("version", version );
					String strJson = Utils.httpGet(mStringURL+SAVE, content);
			
					if (strJson != null)
					{
						JSONTokener jsonParser = new JSONTokener(strJson);
						
						try 
						{
							JSONObject parameter = (JSONObject) jsonParser.nextValue();
							// Success is judged only by a "tm" field that is present and parses;
							// no "ret" field is checked on save.
							String strTime= parameter.getString("tm");
							
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
				            Date dt = sdf.parse(strTime);  
				            long tm = dt.getTime();
				            Logger.LOGE(tm+"",true);
				            callback.onSaveSuccessful();
							
						} catch (JSONException e)
						{
							callback.onSaveFailed(-1000);
							e.printStackTrace();
						}catch (ParseException e)
						{
							callback.onSaveFailed(-1001);
							e.printStackTrace();
						}catch (Exception e)
						{
							callback.onSaveFailed(-1002);
							e.printStackTrace();
						}
					}else{
						callback.onSaveFailed(-1002);
					}								
					
				}
			});
			
		 	 thread.start();
			
		}
		
	}
}
