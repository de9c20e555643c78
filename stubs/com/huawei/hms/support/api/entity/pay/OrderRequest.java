package com.huawei.hms.support.api.entity.pay;

/** Stand-in for Huawei HMS: a query for the state of an order. */
public class OrderRequest
{
	public String requestId;
	public String time;
	public String keyType;
	public String merchantId;
	public String sign;

	public void setRequestId(String requestId)
	{
		this.requestId = requestId;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public void setKeyType(String keyType)
	{
		this.keyType = keyType;
	}

	public void setMerchantId(String merchantId)
	{
		this.merchantId = merchantId;
	}
}
