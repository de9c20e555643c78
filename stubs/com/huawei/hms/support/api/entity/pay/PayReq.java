package com.huawei.hms.support.api.entity.pay;

/** Stand-in for Huawei HMS: a payment request. */
public class PayReq
{
	public String productName;
	public String productDesc;
	public String merchantId;
	public String applicationID;
	public String amount;
	public String requestId;
	public int sdkChannel;
	public String merchantName;
	public String serviceCatalog;
	public String extReserved;
	public String url;
	public String sign;
}
