/*
 * Tests the extension end to end under Robolectric. startServer starts GameServer once per class
 * on a free port. setUp gives each test a fresh activity, context and NativeFunctions function. It
 * also resets the HMSAgent switches and the shared Wrapper's state. Tests drive the extension
 * through call, drain the main looper, and read answers from status events with await or from
 * recorder proxies.
 */
package com.mellevex.nativeextensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.gson.Gson;
import com.huawei.android.hms.agent.HMSAgent;
import com.mellevex.east2westsdk.BaseWrapper;
import com.mellevex.east2westsdk.Callback;
import com.mellevex.east2westsdk.ConfigProducts;
import com.mellevex.east2westsdk.LoginState;
import com.mellevex.east2westsdk.Wrapper;
import com.mellevex.east2westsdkex.CloudSave;

import gameserver.GameServer;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The jobs as AIR and the SDK's Java callers run them, against the stand-ins and the stand-in game server. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionTest
{
	private static String server;
	private Activity activity;
	private FREContext context;
	private FREFunction function;

	@BeforeClass
	public static void startServer() throws Exception
	{
		int port;
		// Port 0 lets the system choose a free port. The socket is closed at once so that
		// GameServer can bind that port.
		try (ServerSocket socket = new ServerSocket(0))
		{
			port = socket.getLocalPort();
		}
		GameServer.main(new String[] {String.valueOf(port)});
		server = "http://127.0.0.1:" + port + "/";
	}

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		AndroidActivityWrapper.GetAndroidActivityWrapper().setActivity(activity);
		context = new NativeExtension().createContext("");
		context.events.clear();
		function = context.getFunctions().get("NativeFunctions");
		HMSAgent.connectCode = 0;
		HMSAgent.Pay.paymentsPaid = false;
		// Wrapper is a singleton that outlives each test. Its login state and pending request ids
		// must be reset here, or one test's purchases would leak into the next.
		Wrapper.getInstance().mLoginState = LoginState.eNotLogin;
		Wrapper.getInstance().CheckPayRequestIdmap.clear();
	}

	private FREObject call(Object... args)
	{
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++)
			objects[i] = args[i] instanceof Integer ? FREObject.newObject((Integer) args[i]) : FREObject.newObject((String) args[i]);
		return function.call(context, objects);
	}

	private void initialize()
	{
		// Drains the main looper so that the HMSAgent answers queued by initialize are handled
		// before the test continues.
		call("initialize", server + "order", server + "query");
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String item(String index)
	{
		return "{\"sProductIndex\":\"" + index + "\",\"sProductPrice\":\"￥6\",\"sProductName\":\"60 Gems\",\"sUserId\":\"u1\","
				+ "\"sServerId\":\"1\",\"sChannelId\":\"huawei\",\"sRequestOrderInfoURL\":\"" + server + "order\","
				+ "\"sQueryTradeStateURL\":\"" + server + "query\"}";
	}

	private static <T> T waitFor(Supplier<T> value) throws InterruptedException
	{
		// Polls 250 times with a 20 ms sleep, about five seconds in all. Each pass drains the main
		// looper, since HMSAgent posts its answers there.
		for (int i = 0; i < 250; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			T found = value.get();
			if (found != null)
				return found;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** the level of the first status event with this code, once it arrives */
	private String await(String code) throws InterruptedException
	{
		return waitFor(() -> {
			// Holds the list's own lock while streaming, as Collections.synchronizedList requires
			// for iteration.
			synchronized (context.events)
			{
				return context.events.stream().filter(e -> e[0].equals(code)).map(e -> e[1]).findFirst().orElse(null);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> T recorder(Class<T> type, BlockingQueue<String> calls)
	{
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			// Records the method name, then the argument. A single non-number argument is written
			// as Gson JSON; otherwise Arrays.toString of all the arguments is used. For example,
			// onLoadFailed(-1003) gives "onLoadFailed [-1003]" and onSaveSuccessful() gives its
			// bare name.
			calls.add(method.getName() + (args == null ? "" : " " + (args.length == 1 && !(args[0] instanceof Number)
					? new Gson().toJson(args[0]) : Arrays.toString(args))));
			// Returning null is enough because every listener method recorded here returns void.
			return null;
		});
	}

	@Test
	public void signInKeepsTheAccount() throws Exception
	{
		HMSAgent.Game.signIn("p1", "Ann");
		initialize();
		call("loginByType", 0);
		assertEquals("{\"uid\":\"p1\",\"uname\":\"Ann\"}", await("loginSucceeded"));
		HMSAgent.Game.signIn(null, null);
		context.events.clear();
		call("loginByType", 0);
		// HMS is signed out by now, yet login still reports p1, so the extension reuses the
		// account it already holds.
		assertEquals("{\"uid\":\"p1\",\"uname\":\"Ann\"}", await("loginSucceeded"));
	}

	@Test
	public void signInFailsWithoutAccountOrConnection() throws Exception
	{
		HMSAgent.Game.signIn(null, null);
		initialize();
		call("loginByType", 0);
		await("loginFailed");
		context.events.clear();
		// 13 makes connect fail, and initialize alone then produces loginFailed without any
		// loginByType call.
		HMSAgent.connectCode = 13;
		initialize();
		await("loginFailed");
	}

	@Test
	public void purchaseFailures() throws Exception
	{
		call("purchase", item("1"));
		// Before initialize, the failure event carries the whole item JSON; after it, only the
		// index.
		assertEquals(item("1"), await("iabPurchaseFailed"));
		context.events.clear();
		initialize();
		call("purchase", item("1"));
		assertEquals("{\"index\":\"1\"}", await("iabPurchaseFailed"));
		assertTrue(Wrapper.getInstance().CheckPayRequestIdmap.isEmpty());
		context.events.clear();
		HMSAgent.Pay.paymentsPaid = true;
		int paid = HMSAgent.Pay.paidRequestIds.size();
		call("purchase", item(""));
		// A fixed wait is used because the check is that nothing arrives, which await cannot show.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(context.events.isEmpty());
		assertEquals(paid, HMSAgent.Pay.paidRequestIds.size());
	}

	@Test
	public void paidPurchaseSucceeds() throws Exception
	{
		HMSAgent.Pay.paymentsPaid = true;
		initialize();
		call("purchase", item("2"));
		JSONObject result = new JSONObject(await("iabPurchaseSucceeded"));
		assertEquals("2", result.getString("index"));
		assertFalse(result.getString("orderID").isEmpty());
		// cpOrderID is the request id sent to pay, which HMSAgent.Pay records once the payment
		// goes through.
		assertTrue(HMSAgent.Pay.paidRequestIds.contains(result.getString("cpOrderID")));
		assertTrue(Wrapper.getInstance().CheckPayRequestIdmap.isEmpty());
	}

	@Test
	public void supplementPurchaseSettlesAPaidOrder() throws Exception
	{
		BlockingQueue<String> calls = new LinkedBlockingQueue<String>();
		BaseWrapper wrapper = Wrapper.getInstance();
		wrapper.Initialise(activity, recorder(Callback.CallbackListener.class, calls));
		// Seeds a pending order and marks its request id paid, so getOrderDetail answers 0 and the
		// order settles.
		wrapper.addRequestId("req7", "2");
		HMSAgent.Pay.paidRequestIds.add("req7");
		wrapper.supplementPurchase();
		assertEquals("onSupplementPurchaseSuccessCallBack {\"index\":\"2\",\"cpOrderID\":\"req7\"}",
				waitFor(() -> calls.stream().filter(c -> c.startsWith("onSupplement")).findFirst().orElse(null)));
		assertFalse(wrapper.CheckPayRequestIdmap.containsKey("req7"));
	}

	@Test
	public void channelNameComesFromSettings() throws Exception
	{
		initialize();
		call("getChannelName");
		assertEquals("{\"channelName\":\"huawei\"}", await("getChannelName"));
	}

	@Test
	public void rewardedVideoIsShown() throws Exception
	{
		initialize();
		assertTrue(call("isVideoAdAvailable").getAsBool());
		call("showRewardVideoAd");
		await("onVideoCompleted");
	}

	@Test
	public void lifecycleReachesFloatWindowAndExitFinishes()
	{
		initialize();
		AndroidActivityWrapper.GetAndroidActivityWrapper().fireState(AndroidActivityWrapper.ActivityState.PAUSED);
		assertFalse(HMSAgent.Game.floatWindowShown);
		AndroidActivityWrapper.GetAndroidActivityWrapper().fireState(AndroidActivityWrapper.ActivityState.RESUMED);
		assertTrue(HMSAgent.Game.floatWindowShown);
		call("exitGame");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cloudSaveNeedsLoginThenLoadsWhatWasSaved() throws Exception
	{
		BlockingQueue<String> calls = new LinkedBlockingQueue<String>();
		Callback.CloudSaveCallback callback = recorder(Callback.CloudSaveCallback.class, calls);
		CloudSave.setURL(server + "Auth/");
		CloudSave.Load("slot", callback);
		// Load before any LoginThird fails with -1003.
		assertEquals("onLoadFailed [-1003]", calls.poll(5, TimeUnit.SECONDS));
		CloudSave.LoginThird("open1", "game1", "token", "huawei", "sign", callback);
		assertEquals("onLoginCallback [0, ok]", calls.poll(5, TimeUnit.SECONDS));
		CloudSave.Save("slot", "1", "saved text".getBytes(), callback);
		assertEquals("onSaveSuccessful", calls.poll(5, TimeUnit.SECONDS));
		CloudSave.Load("slot", callback);
		String data = new Gson().toJson(Base64.encodeToString("saved text".getBytes(), Base64.DEFAULT));
		assertEquals("onLoadSuccessful " + data, calls.poll(5, TimeUnit.SECONDS));
		// Nothing listens on port 1, so each following request fails and reports -1002.
		CloudSave.setURL("http://127.0.0.1:1/Auth/");
		CloudSave.Save("slot", "2", "lost".getBytes(), callback);
		assertEquals("onSaveFailed [-1002]", calls.poll(5, TimeUnit.SECONDS));
		CloudSave.Load("slot", callback);
		assertEquals("onLoadFailed [-1002]", calls.poll(5, TimeUnit.SECONDS));
		CloudSave.LoginThird("open1", "game1", "token", "huawei", "sign", callback);
		assertEquals("onLoginCallback [-1002, Exception]", calls.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void productsComeFromTheAsset()
	{
		ConfigProducts products = new ConfigProducts(activity);
		ConfigProducts.Item item = products.getItem("2");
		// Product 2 in the products asset is gems_300 at 30; an unknown index gives null.
		assertEquals(Arrays.asList("gems_300", "30", "300 Gems"), Arrays.asList(item.sProductId, item.sProductPrice, item.sProductName));
		assertNull(products.getItem("9"));
	}
}
