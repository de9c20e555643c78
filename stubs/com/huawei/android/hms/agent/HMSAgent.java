package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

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

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Huawei HMS sign-in and pay (HMSAgent). No Huawei service is reached: it keeps the
 * signed-in account, the float window's state and the paid request ids in memory, and every answer
 * comes later on the main looper, as the real service's do.
 */
public final class HMSAgent
{
	/** what connect answers: 0, or what a test sets (13: the user refused) */
	public static volatile int connectCode = 0;

	static void later(Runnable answer)
	{
		new Handler(Looper.getMainLooper()).post(answer);
	}

	public static boolean init(Activity activity)
	{
		return true;
	}

	public static void connect(Activity activity, ConnectHandler handler)
	{
		int code = connectCode;
		later(() -> handler.onConnect(code));
	}

	public static void checkUpdate(Activity activity, CheckUpdateHandler handler)
	{
		later(() -> handler.onResult(0));
	}

	public static final class Game
	{
		public static volatile boolean floatWindowShown;
		private static volatile GameUserData account;

		/** the user's part: signs this account in (a null id signs out) */
		public static void signIn(String playerId, String displayName)
		{
			account = playerId == null ? null : new GameUserData(playerId, displayName);
		}

		public static void showFloatWindow(Activity activity)
		{
			floatWindowShown = true;
		}

		public static void hideFloatWindow(Activity activity)
		{
			floatWindowShown = false;
		}

		public static void login(LoginHandler handler, int forceLogin)
		{
			GameUserData user = account;
			later(() -> handler.onResult(user == null ? 1 : 0, user));
		}

		public static void savePlayerInfo(GamePlayerInfo info, SaveInfoHandler handler)
		{
			later(() -> handler.onResult(0));
		}
	}

	public static final class Pay
	{
		/** the stand-in's own private key; the settings asset holds its public half */
		private static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAM8DTVgn6MnHAek8KWj2UfSJ7VDsTJESgVydDIHydxtMkzSMATrUspJGBZk7rlBauBhUXNB41PmXTYA+eElT46Oc7PzX8l/hvw9OuycqsuSOzAQsgUh/GkUo2zJYXnGa/zBWcNhREHgdTYmKfC8eAt0BQiqX0RQgSnnLvR5X1G6LAgMBAAECgYA/V35SDBwhqX//MsZk9IHNNmrkCPnApg3pHbDXDi69rqeYO4Kg0rY1JbHO2kETGz8bSqz/qQlZuZ8gL300yrNrLmOoEN5EnAb0lJJNXMgFvRGP/c6POQ/rtvoI3pOpqLNLVfgLdDhGL8A5ywXLfEmXmNPkIesZP+V0Y39sZ9o5WQJBAPldiGbMsG0VltUP+/uxyNYdIjPgapwm6LIGMFZ9h5E8BVVSPhtEijKtY5Vg2SsbpS/XMsToWIz2PtjIPYXolS8CQQDUhUzIl1locAPcwtnMV6tGnRK4ciEhej0WFJkc2MDtKrA6j/xxQ8+vluyVRsJ/n6pGLwtOtmTAurNfeK1oON1lAkBwvK2XNEErABCyAMj+ULEoxAEbjQEF2b1oBs5Bu/zXV1hd65GyiDkmkicseJ2WFKiIyXTletnV2Nou7dCKwsz3AkAp7CG5cCGy+GXKpqVQKfsfcty+hcUDVZm3QVjy1882+bTJ2J1zumy9tof06oBzrItqTN1uKYy2eB3qN2P9qzoBAkBYumumOqbK1n64Ww19MwryA3PBwmmh+MNwF8AIfPC7UspmmQCmHuAS9xjXGMnHfiDesJCbd3t+P1LJbsqOsVyF";

		/** payments are cancelled (unpaid) unless a test's own call sets this */
		public static volatile boolean paymentsPaid;
		public static final Set<String> paidRequestIds = ConcurrentHashMap.newKeySet();

		public static void pay(PayReq request, PayHandler handler)
		{
			if (!paymentsPaid)
			{
				later(() -> handler.onResult(30000, null));
				return;
			}
			PayResultInfo result = new PayResultInfo();
			result.orderID = UUID.randomUUID().toString();
			result.requestId = request.requestId;
			result.amount = request.amount;
			result.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(result), PRIVATE_KEY);
			paidRequestIds.add(request.requestId);
			later(() -> handler.onResult(0, result));
		}

		public static void getOrderDetail(OrderRequest request, GetOrderHandler handler)
		{
			OrderResult result = new OrderResult();
			result.requestId = request.requestId;
			result.returnCode = paidRequestIds.contains(request.requestId) ? 0 : 1;
			if (result.returnCode == 0)
				result.sign = PaySignUtil.rsaSign(PaySignUtil.getStringForSign(result), PRIVATE_KEY);
			later(() -> handler.onResult(result.returnCode, result));
		}
	}
}
