package com.huawei.android.hms.agent.pay;

import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Huawei HMS's pay signing helper: SHA256withRSA over the non-empty fields as sorted
 * key=value pairs joined by '&amp;', with Base64 keys and signs. Only java.security, so the stand-in
 * game server signs with it too.
 */
public final class PaySignUtil
{
	public static String getStringForSign(OrderRequest request)
	{
		return join("keyType", request.keyType, "merchantId", request.merchantId, "requestId", request.requestId,
				"time", request.time);
	}

	public static String getStringForSign(PayResultInfo result)
	{
		return join("amount", result.amount, "orderID", result.orderID, "requestId", result.requestId);
	}

	public static String getStringForSign(OrderResult result)
	{
		return join("requestId", result.requestId, "returnCode", String.valueOf(result.returnCode));
	}

	/** keys and values in turn; the non-empty ones as key=value sorted by key, joined by '&amp;' */
	public static String join(String... keysAndValues)
	{
		Map<String, String> sorted = new TreeMap<String, String>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			if (keysAndValues[i + 1] != null && !keysAndValues[i + 1].isEmpty())
				sorted.put(keysAndValues[i], keysAndValues[i + 1]);
		StringBuilder content = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet())
			content.append(content.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
		return content.toString();
	}

	/** the Base64 sign of content, or null when the key is not a usable private key */
	public static String rsaSign(String content, String privateKey)
	{
		try
		{
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(signature.sign());
		}
		catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e)
		{
			return null;
		}
	}

	public static boolean checkSign(PayResultInfo result, String publicKey)
	{
		return verify(getStringForSign(result), result.sign, publicKey);
	}

	public static boolean checkSign(OrderResult result, String publicKey)
	{
		return verify(getStringForSign(result), result.sign, publicKey);
	}

	private static boolean verify(String content, String sign, String publicKey)
	{
		try
		{
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			return signature.verify(Base64.getDecoder().decode(sign));
		}
		catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e)
		{
			return false;
		}
	}
}
