/*
 * Connects a game to HMS game and payment services through HMSAgent and reports every outcome back
 * through mCallback. Initialise must run first: it passes the activity to the base class,
 * initialises and connects the agent, and shows the float window that onPause and onResume later
 * hide and show. A purchase fetches signed order data from the game's server on a worker thread
 * and then pays on the UI thread. The fields _cpOrderID, _productID and _productName carry the
 * latest order into the pay result handler and into checkOrder. Request ids registered with
 * Wrapper stay pending until a verified or final result removes them, and supplementPurchase
 * queries again for whatever is still pending.
 */
package com.mellevex.east2westsdk;

import android.app.Activity;
import android.content.ContentValues;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ActivityHuawei extends BaseWrapper{
	/**
	 * Set in Initialise before the base class runs, so other code can reach the live instance
	 * statically.
	 */
	public static ActivityHuawei huawei=null;
	/**
	 * Holds the latest order; a second purchase started before the first result arrives overwrites
	 * these, and the result handlers then read the newer values.
	 */
	private String _cpOrderID ="";
	private String _productID ="";
	private String _productName ="";
	/**
	 * Display name from the last authenticated login, reused when login is called while already
	 * logged in.
	 */
	private String _userName ="";

	@Override
	public void onPause() {
		super.onPause();
		HMSAgent.Game.hideFloatWindow(mActivity);
		Logger.LOGE("HMSAgent onPause", true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		HMSAgent.Game.showFloatWindow(mActivity);
		Logger.LOGE("HMSAgent onResume", true);
	}
	
	@Override
	public void Initialise(Activity activity,Callback.CallbackListener callback) {
		// Assigned before super.Initialise so the static reference is set while the base class
		// initialises.
		huawei=this;
		super.Initialise(activity, callback);
		HMSAgent.init(mActivity);//初始化
		// Connects before the float window is shown; the connect result arrives later in the
		// handler.
		HWConnect();
		HMSAgent.Game.showFloatWindow(mActivity);
	}
	public void HWConnect()
    {
		HMSAgent.connect(mActivity, new ConnectHandler() {
			@Override
			public void onConnect(int rst) {
				Logger.LOGE("HMSAgent connect~~~~~:" + rst,true);
				// Only a zero result triggers the update check; result 13 reports a failed login,
				// and other codes are only logged.
				if (rst == 0) {
					Logger.LOGE("HMSAgent connect 2:" + rst,true);
					HMSAgent.checkUpdate(mActivity, new CheckUpdateHandler() {
						
						@Override
						public void onResult(int rst) {
							Logger.LOGE("HMSAgent checkUpdate:" + rst,true);
						}
					});
					
					Logger.LOGE("HMSAgent connect 3:" + rst,true);
				} else if (rst ==13) {
					Logger.LOGE("HMSAgent HWConnect reconnect:" + rst,true);
					mCallback.onLoginFailedCallBack();
				}
			}
		});
    }
	@Override
	public void login(Const.LoginType loginType)
	{
		// An already logged-in user is answered from the cached id and name without calling the
		// SDK.
		if(mLoginState == LoginState.eLogined)
		{
			Const.GameUser gameuser = new Const.GameUser();
			gameuser.uid = mUUid;
			gameuser.uname = _userName;
			mCallback.onLoginSuccessCallBack(gameuser);
		}
		else{
			// The trailing argument 1 is passed to the SDK login call unchanged.
			HMSAgent.Game.login(new LoginHandler() {
				@Override
				public void onResult(int retCode, GameUserData userData) {
					// Success needs both a zero code and user data; anything else reports a failed
					// login.
					if (retCode == 0 && userData != null) {
						Logger.LOGE("game login: onResult: retCode=" + retCode +"  user=" +userData.getDisplayName() + "|" + userData.getPlayerId()+"|"+userData.getIsAuth()+"|"+userData.getPlayerLevel(),true);
						// An unauthenticated user gets neither a success nor a failure callback,
						// and the login state stays unchanged.
						if(userData.getIsAuth()==1){
							Logger.LOGE(" user.name : " +userData.toString(), true);
							
							JsonObject json = new JsonObject();
							json.addProperty("uid", userData.getPlayerId());
							json.addProperty("uname", userData.getDisplayName());
							mCallback.onLoginSuccessCallBack(json.toString());
							
							// Login state and id are written on the Wrapper instance, which is
							// where the already-logged-in check reads them.
							Wrapper.getInstance().mLoginState = LoginState.eLogined;
							Wrapper.getInstance().mUUid = userData.getPlayerId();
							_userName = userData.getDisplayName();
							// An empty player info object is saved; its result is only logged.
							GamePlayerInfo gpi = new GamePlayerInfo();
							HMSAgent.Game.savePlayerInfo(gpi, new SaveInfoHandler() {
								
								@Override
								public void onResult(int retCode) {
									Logger.LOGE("game savePlayerInfo: onResult=" + retCode,true);
									
								}
							});
						}
					} else {
						Logger.LOGE("game login: onResult: retCode=" + retCode,true);
						mCallback.onLoginFailedCallBack();
						
					}
				}
				
				@Override
				public void onChange() {
					login(Const.LoginType.LOGIN_HUAWEI_OPTIONAL);
					Wrapper.getInstance().mLoginState = LoginState.eNotLogin;
					Wrapper.getInstance().mUUid = "";
				}
			}, 1);
		}
	}
	/**
	 * Builds a 22-character id from a 17-character timestamp plus five random digits. nextInt() %
	 * 100000 lies in -99999..99999 and is negated when negative, so "%05d" always gets 0..99999;
	 * for example, 42 becomes "00042".
	 */
	public String getCpOrederId()
	{
		DateFormat dfm = new SimpleDateFormat("yyyyMMddhhmmssSSS");
		int iRandom = new SecureRandom().nextInt() % 100000;
		if( iRandom < 0)
			iRandom = -iRandom;
		String requestId = dfm.format(new Date());
		requestId = String.format("%s%05d", requestId, iRandom);
		return requestId;
	}
	@Override
	public void purchase(ConfigProducts.Item item)
	{
		super.purchase(item);
		HuaweiPay(item);
	}
	/**
	 * The order request is an HTTP call, so it runs on a new thread; any exception, such as a
	 * network error or a missing JSON key, is only logged and the game gets no purchase callback.
	 */
	public void HuaweiPay(final ConfigProducts.Item item)
    {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ContentValues cv = new ContentValues();
				
				cv.put("itemID", item.sProductIndex);
				cv.put("itemCost", item.sProductPrice);
				cv.put("itemName", item.sProductName);
				cv.put("charID", item.sUserId);
				
				// Server id and channel ids are fixed values sent with every order request.
				cv.put("serverID", 1001);
				cv.put("payChannelID", "huawei");
				cv.put("channelID", "huawei");
				Logger.LOGE("url == " + item.sRequestOrderInfoURL,true);
				try {
					Logger.LOGD("before httppost :  "+ item.sProductName,true);
					String jsonStr = Utils.httpPost(item.sRequestOrderInfoURL,cv);
					Logger.LOGD("jsonStr == " + jsonStr,true);
					JSONObject json = new JSONObject(jsonStr);
					
					
					Logger.LOGD("end httppost",true);
					// A response without "retcode" is taken as signed order data; one with it is
					// treated as a server error and only its "retmsg" is logged.
					if(json!=null&&!json.has("retcode"))
					{
						// The server's values replace the item's id, price, name and product
						// index, so later callbacks report what the server returned.
						item.sCPOrderId = json.getString("requestId");
						item.sProductPrice = json.getString("amount");
						item.sProductName = json.getString("productName");
						String PayId = json.getString("merchantId");
						String productDesc = json.getString("productDesc");
						String applicationID = json.getString("applicationID");
						String sdkChannel = json.getString("sdkChannel");
						String serviceCatalog = json.getString("serviceCatalog");
						String extReserved = json.getString("extReserved");
						String url = json.getString("url");
						String sign = json.getString("sign");
						item.sProductIndex = json.getString("itemId");
						_cpOrderID = item.sCPOrderId;
						_productID = item.sProductIndex;
						_productName = item.sProductName;
						
						Logger.LOGE("huawei purchase", true);
						// PayReq is built and the SDK pay call is made on the UI thread.
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										PayReq payReq = new PayReq();
										payReq.productName = item.sProductName;
										payReq.productDesc = productDesc;
										payReq.merchantId = PayId;
										payReq.applicationID =applicationID;
										payReq.amount = item.sProductPrice;
										payReq.requestId = item.sCPOrderId;
										payReq.sdkChannel = Integer.parseInt(sdkChannel);
										payReq.merchantName ="Example Merchant";
										payReq.serviceCatalog = serviceCatalog;
										payReq.extReserved = extReserved;
										payReq.url = url;
										payReq.sign = sign;
										Logger.LOGE("payreq sign : " +payReq.sign, true);
										// Registered before paying so that supplementPurchase can
										// still find this order if the result never arrives.
										Wrapper.getInstance().addRequestId(item.sCPOrderId, item.sProductIndex);
										HMSAgent.Pay.pay(payReq, new PayHandler() {
	
											
											@Override
											public void onResult(int rst, PayResultInfo result) {
												Logger.LOGE("onResult:" + rst,true);
												switch(rst)
												{
												case 0:																						
													// A zero code is trusted only when the result's
													// signature checks against BuoPublic; otherwise the
													// order is queried through checkOrder instead of
													// being reported.
													if (result == null || !PaySignUtil.checkSign(result, ConfigParamEx.getInstance(mActivity).BuoPublic)) {
														Logger.LOGE("pay result sign check failed, query order",true);
														checkOrder(item.sCPOrderId);
														break;
													}
													Logger.LOGE("result.getOrderID():" + result.getOrderID(),true);
													Logger.LOGE("item.sCPOrderId:" + item.sCPOrderId,true);
													Const.GameItem _gameItemSu =  new Const.GameItem();
													_gameItemSu.orderID =result.getOrderID();
													_gameItemSu.index = _productID;
													_gameItemSu.name=item.sProductName;
													_gameItemSu.cpOrderID = item.sCPOrderId;
													mCallback.onPurchaseSuccessCallBack(_gameItemSu);
													Wrapper.getInstance().removeRequestId(item.sCPOrderId);
													break;
												// These codes leave the outcome unknown, so the
												// order is queried rather than reported as failed.
												case -1005:
												case 30002:
												case 30005:
													checkOrder(_cpOrderID);
													break;
													
													
												// A cancel removes the pending request id, so the
												// supplement pass will not query it again.
												case 30000:
													Const.GameItem _gameItem =  new Const.GameItem();
													_gameItem.index = _productID;
													mCallback.onPurchaseCancelCallBack(_gameItem);
													Wrapper.getInstance().removeRequestId(_cpOrderID);
													break;
													default:
														Const.GameItem _gameItemDe =  new Const.GameItem();
														_gameItemDe.index = _productID;
														Logger.LOGE("fail:" + rst,true);
														mCallback.onPurchaseFailedCallBack(_gameItemDe);
														Wrapper.getInstance().removeRequestId(_cpOrderID);
														break;
												}
											}
										});
									}
								});
								
								
							}
						});
					}
					else 
					{
						Logger.LOGE("返回错误 :" + json.getString("retmsg"),true);
					}
				} catch (Exception e) {
					Logger.LOGE("异常  " + e.getMessage() ,true);
				}
			}
		}).start();
    }
	
	/**
	 * Returns a given non-empty user id unchanged. Otherwise it uses the logged-in id or the
	 * device id and builds "user,index,order,SKU" capped at 64 characters.
	 */
	String getextraData(String userID, String productIndex)
	{
        String _userID = userID;
        String _index = productIndex;
        if (_userID == null || _userID.isEmpty())
        {
        	if (Wrapper.getInstance().mUUid != null && !Wrapper.getInstance().mUUid.isEmpty())
        	{
        		_userID = Wrapper.getInstance().mUUid;
        	}
        	else {
        		_userID = Utils.getDeviceId(mActivity);
			}
        }
        else
        {
        	// a given user id is used as the extra data on its own
        	return _userID;
        }
        
        String extraData = String.format("%s,%s,%s,%s", _userID, _index, _cpOrderID,
        		ConfigParam.getInstance(mActivity).SKU);

        int MAXLEN = 64;
        // Each pass shortens one part, in order: the first dot segment of the index is dropped, so
        // "a.b.gold" becomes "b.gold". If the tail ",index,order,SKU" is already 64 or more, the
        // index is cleared. Otherwise the front of the user id is cut, by 64 minus the tail
        // length; a tail of 40 drops the first 24 characters. The loop repeats until the string
        // fits.
        while (extraData.length() > MAXLEN)
        {
            String []_str = _index.split("\\.");
        
            if (_str.length > 1)
            {
                _index = "";
                for (int _x = 1; _x < _str.length; _x++)
                {
                    if (_x != 1) _index += ".";
                    _index += _str[_x];
                }
                extraData = String.format("%s,%s,%s,%s", _userID, _index, _cpOrderID,
                		ConfigParam.getInstance(mActivity).SKU);
            }
            else if (String.format(",%s,%s,%s", _index, _cpOrderID, ConfigParam.getInstance(mActivity).SKU).length() >= MAXLEN)
            {
                _index = "";
                extraData = String.format("%s,%s,%s,%s", _userID, _index, _cpOrderID,
                		ConfigParam.getInstance(mActivity).SKU);
            }
            else
            {
                _userID = _userID.substring(MAXLEN - String.format(",%s,%s,%s", _index, _cpOrderID,
                		ConfigParam.getInstance(mActivity).SKU).length());
                extraData = String.format("%s,%s,%s,%s", _userID, _index, _cpOrderID,
                		ConfigParam.getInstance(mActivity).SKU);
            }
        }
        return extraData;
	}

	@Override
	public void supplementPurchase()
	{
		// Needs Initialise to have run; without a callback and activity there is nothing to report
		// to.
		if (mCallback == null || mActivity == null)
		{
			Logger.LOGE("init fail. please check if not Initialise.", true);
			return;
		}
		Logger.LOGE("start supplement1!", true);
		// mIsSupplement is not changed here, so this check only blocks a pass when that flag is
		// set elsewhere.
		if (mIsSupplement)return;
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Logger.LOGE("start supplement!", true);
				// Every pending request id, mapped to its product index, is queried once, each
				// with its own asynchronous handler.
				Iterator<Map.Entry<String, String>> it = CheckPayRequestIdmap.entrySet().iterator();
				
				while(it.hasNext()){
					Map.Entry<String, String> entry=it.next();
					final String reqId = entry.getKey();
					final String goodsid = entry.getValue();
					OrderRequest orderRequest = new OrderRequest();
	                orderRequest.setRequestId(reqId);
	                // The query is signed with BuoSecret over the request id, current time, key
	                // type "1" and merchant id.
	                orderRequest.setTime(String.valueOf(System.currentTimeMillis()));
	                orderRequest.setKeyType("1");
	                orderRequest.setMerchantId(ConfigParamEx.getInstance(mActivity).PayId);
	                orderRequest.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(orderRequest),ConfigParamEx.getInstance(mActivity).BuoSecret);
	
	                HMSAgent.Pay.getOrderDetail(orderRequest, new GetOrderHandler() {
	                    @Override
						public void onResult(int retCode, OrderResult checkPayResult) {
	                    Logger.LOGE("game checkPay: requId=" + reqId + "  retCode=" + retCode,true);
	                    // A result is acted on only when it exists and its own return code matches
	                    // retCode; otherwise the id stays pending.
	                    if (checkPayResult != null && checkPayResult.getReturnCode() == retCode) {
	                        Logger.LOGE("paycode:" + retCode,true);
	                        if (retCode == 0) {
	                            boolean checkRst = PaySignUtil.checkSign(checkPayResult,ConfigParamEx.getInstance(mActivity).BuoPublic);
	                            // Only a verified zero result counts as paid; a failed signature
	                            // check is logged and the id stays pending.
	                            if (checkRst) {
	                            	Const.GameItem item = new Const.GameItem();
	        	                    item.index = CheckPayRequestIdmap.get(checkPayResult.getRequestId()).toString();
	        	                    item.cpOrderID = checkPayResult.getRequestId();
	        	                    mCallback.onSupplementPurchaseSuccessCallBack(item);
	        	                    Wrapper.getInstance().removeRequestId(checkPayResult.getRequestId());
	                            } else {
	                                Logger.LOGE("check err!",true);
	                            }
	                        } else if (retCode == 30012 || retCode == 30013) {
	                            // request id is kept for a later check
	                        } else if (retCode == 30002 ) {
	                            // request id is kept for a later check
	                        } else if (retCode == 30005 ) {
	                            // request id is kept for a later check
	                        } else {
	                        	// Any code not listed above is final: the failure is reported and
	                        	// the id is dropped from the pending map.
	                        	Const.GameItem item = new Const.GameItem();
	    	                    item.index = goodsid;
	    	                    item.cpOrderID = reqId;
	    	                    mCallback.onSupplementPurchaseFailedCallBack(item,""+retCode, "fail");
	    	                    
	    	                    Wrapper.getInstance().removeRequestId(reqId);
	                       }
	                    }
	                    }
	                });
				}
			}
		}).start();
	}
	/**
	 * Asks the payment service about one request id with a signed query and reports through the
	 * purchase callbacks. The reported item comes from the shared latest-order fields, not from
	 * the queried id.
	 */
	void checkOrder(final String LocRequstID)
	{
		OrderRequest orderRequest = new OrderRequest();
        orderRequest.setRequestId(LocRequstID);
        orderRequest.setTime(String.valueOf(System.currentTimeMillis()));
        orderRequest.setKeyType("1");
        orderRequest.setMerchantId(ConfigParamEx.getInstance(mActivity).PayId);
        orderRequest.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(orderRequest),ConfigParamEx.getInstance(mActivity).BuoSecret);
        
        HMSAgent.Pay.getOrderDetail(orderRequest, new GetOrderHandler() {

            @Override
            public void onResult(int retCode, OrderResult checkPayResult) {
            Logger.LOGE("game checkPay: requId=" + LocRequstID + "  retCode=" + retCode,true);
            if (checkPayResult != null && checkPayResult.getReturnCode() == retCode) {
                if (retCode == 0) {
                    boolean checkRst = PaySignUtil.checkSign(checkPayResult, ConfigParamEx.getInstance(mActivity).BuoPublic);
                    // Verified success reports the purchase and removes the request id. A bad
                    // signature and the codes 30012, 30013, 30002 and 30005 report a cancel and
                    // keep the id for supplementPurchase.
                    if (checkRst) {
                    	Const.GameItem _gameItemSu =  new Const.GameItem();
						_gameItemSu.index = _productID;
						_gameItemSu.name=_productName;
						_gameItemSu.cpOrderID = _cpOrderID;
						mCallback.onPurchaseSuccessCallBack(_gameItemSu);
						Wrapper.getInstance().removeRequestId(checkPayResult.getRequestId());
                    } else {
                    	Const.GameItem _gameItem =  new Const.GameItem();
						_gameItem.index = _productID;
						mCallback.onPurchaseCancelCallBack(_gameItem);
                    }
                } else if (retCode == 30012 || retCode == 30013) {
                	Const.GameItem _gameItem =  new Const.GameItem();
					_gameItem.index = _productID;
					mCallback.onPurchaseCancelCallBack(_gameItem);
                } else if (retCode == 30002 ) {
                	Const.GameItem _gameItem =  new Const.GameItem();
					_gameItem.index = _productID;
					mCallback.onPurchaseCancelCallBack(_gameItem);
                } else if (retCode == 30005 ) {
                	Const.GameItem _gameItem =  new Const.GameItem();
					_gameItem.index = _productID;
					mCallback.onPurchaseCancelCallBack(_gameItem);
                } else {
				   	// Other codes are final: a cancel is reported and the id is removed.
				   	Const.GameItem _gameItem =  new Const.GameItem();
					_gameItem.index = _productID;
					mCallback.onPurchaseCancelCallBack(_gameItem);
				   	Wrapper.getInstance().removeRequestId(LocRequstID);
                }
            }else{
            	// A missing or mismatched result is reported as a cancel, and the id stays
            	// pending.
            	Const.GameItem _gameItem =  new Const.GameItem();
				_gameItem.index = _productID;
				mCallback.onPurchaseCancelCallBack(_gameItem);
            }
            }
        });
	}
	/**
	 * Posts the toast to the UI thread, so it may be called from the worker threads used above.
	 */
	void message(final String msg) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(mActivity,msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
