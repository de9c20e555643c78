package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.OrderResult;

/** Stand-in for Huawei HMS: the answer of HMSAgent.Pay.getOrderDetail. */
public interface GetOrderHandler
{
	void onResult(int retCode, OrderResult checkPayResult);
}
