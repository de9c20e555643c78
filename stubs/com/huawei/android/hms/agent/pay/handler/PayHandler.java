package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

/** Stand-in for Huawei HMS: the answer of HMSAgent.Pay.pay. */
public interface PayHandler
{
	void onResult(int rst, PayResultInfo result);
}
