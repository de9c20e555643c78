package com.huawei.hms.support.api.pay;

/** Stand-in for Huawei HMS: the result of a payment, signed by the pay service. */
public class PayResultInfo
{
	public String orderID;
	public String requestId;
	public String amount;
	public String sign;

	public String getOrderID()
	{
		return orderID;
	}
}
