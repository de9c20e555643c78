package com.huawei.hms.support.api.pay;

/** Stand-in for Huawei HMS: the state of an order, signed by the pay service when it is paid. */
public class OrderResult
{
	public int returnCode;
	public String requestId;
	public String sign;

	public int getReturnCode()
	{
		return returnCode;
	}

	public String getRequestId()
	{
		return requestId;
	}
}
