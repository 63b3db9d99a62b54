/*
 * Stand-in for the Alipay payment SDK (not served by any registry). There is no payment service here,
 * so every payment answers "6001" (cancelled, not paid). Only tests may make it answer otherwise,
 * through testResultStatus.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /**
     * Test-only: the resultStatus that pay() answers ("9000" paid, "8000" waiting, "6001" cancelled).
     * Only code among the tests may set it; the app never does.
     */
    public static volatile String testResultStatus = "6001";

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * 支付，阻塞到有结果为止，须在子线程调用
     *
     * @return resultStatus={..};memo={..};result={..}
     */
    public String pay(String orderInfo, boolean showLoading) {
        String status = testResultStatus;
        String memo;
        String result = "";
        if ("9000".equals(status)) {
            memo = "处理成功";
            result = orderInfo + "&success=\"true\"";
        } else if ("8000".equals(status)) {
            memo = "正在处理中";
        } else {
            memo = "用户取消";
        }
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
