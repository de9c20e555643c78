package gameserver;

import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's own server, run as its own process on 127.0.0.1 only, state in memory:
 * order info for an HMS payment (a form post to any path) and cloud save (GETs under /Auth/).
 * Start: java -cp target/classes gameserver.GameServer PORT
 */
public class GameServer
{
	static final String MERCHANT_ID = "900086000000000001";
	static final Map<String, String> sessionGames = new ConcurrentHashMap<String, String>();
	/** game/tag -> {back_data, time} */
	static final Map<String, String[]> saves = new ConcurrentHashMap<String, String[]>();
	static String merchantKey;

	public static void main(String[] args) throws Exception
	{
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		merchantKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded());
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> answer(exchange,
				order(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)))));
		server.createContext("/Auth/", exchange -> answer(exchange,
				cloud(exchange.getRequestURI().getPath(), form(exchange.getRequestURI().getRawQuery()))));
		server.start();
	}

	static String order(Map<String, String> post)
	{
		String itemId = post.get("itemID");
		String cost = post.get("itemCost");
		if (empty(itemId) || empty(cost))
			return json("retcode", 1, "retmsg", "itemID and itemCost are required");
		String[] fields = {"requestId", UUID.randomUUID().toString().replace("-", ""), "amount", cost,
				"productName", post.get("itemName"), "productDesc", post.get("itemName"), "merchantId", MERCHANT_ID,
				"applicationID", "100000001", "serviceCatalog", "X6", "extReserved", post.get("charID"),
				"url", "http://127.0.0.1/pay/notify"};
		List<Object> answer = new ArrayList<Object>(Arrays.asList(fields));
		answer.addAll(Arrays.asList("itemId", itemId, "sdkChannel", 1,
				"sign", PaySignUtil.rsaSign(PaySignUtil.join(fields), merchantKey)));
		return json(answer.toArray());
	}

	static String cloud(String path, Map<String, String> query)
	{
		String game = sessionGames.get(String.valueOf(query.get("sessionid")));
		String key = game + "/" + query.get("tag");
		switch (path.substring(path.lastIndexOf('/') + 1))
		{
		case "thirdpartyauth":
			if (empty(query.get("openid")) || empty(query.get("appid")))
				return json("ret", 1, "msg", "openid and appid are required");
			String session = UUID.randomUUID().toString();
			sessionGames.put(session, query.get("appid"));
			return json("ret", 0, "msg", "ok", "data", session);
		case "upload":
			if (game == null)
				return json("ret", 2, "msg", "unknown session");
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			saves.put(key, new String[] {query.get("back_data"), time});
			return json("tm", time);
		case "getcloudstorage":
			String[] save = game == null ? null : saves.get(key);
			return save == null ? json("ret", 3, "msg", "no save") : json("data", save[0], "tm", save[1]);
		default:
			return json("ret", 4, "msg", "unknown request");
		}
	}

	static boolean empty(String value)
	{
		return value == null || value.isEmpty();
	}

	static Map<String, String> form(String encoded)
	{
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : encoded == null ? new String[0] : encoded.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	/** keys and values in turn; a String value is quoted, any other is written as it is */
	static String json(Object... keysAndValues)
	{
		StringBuilder out = new StringBuilder("{");
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
		{
			out.append(i > 0 ? "," : "").append(quote((String) keysAndValues[i])).append(':');
			Object value = keysAndValues[i + 1];
			out.append(value instanceof String ? quote((String) value) : String.valueOf(value));
		}
		return out.append('}').toString();
	}

	static String quote(String text)
	{
		StringBuilder out = new StringBuilder("\"");
		for (char c : text.toCharArray())
			out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return out.append('"').toString();
	}

	static void answer(HttpExchange exchange, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
