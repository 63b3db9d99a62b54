/*
 * Stand-in for the Alipay payment SDK (not served by any registry). There is no payment service here,
 * so every payment answers "6001" (cancelled, not paid). Only tests may make it answer otherwise,
 * through testResultStatus; a paid answer also sends Alipay's notice of payment (out_trade_no,
 * total_fee, trade_status=TRADE_SUCCESS) to the order's notify_url, as Alipay's servers do.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    /**
     * Test-only: the resultStatus that pay() answers ("9000" paid, "8000" waiting, "6001" cancelled).
     * Only code among the tests may set it; the app never does.
     */
    public static volatile String testResultStatus = "6001";

    public PayTask(Activity activity) {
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
            notifyPaid(orderInfo);
        } else if ("8000".equals(status)) {
            memo = "正在处理中";
        } else {
            memo = "用户取消";
        }
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }

    private static String field(String orderInfo, String name) {
        Matcher matcher = Pattern.compile("(^|&)" + name + "=\"([^\"]*)\"").matcher(orderInfo);
        return matcher.find() ? matcher.group(2) : "";
    }

    /** Posts the notice of payment to the merchant's notify_url. */
    private static void notifyPaid(String orderInfo) {
        String notifyUrl = field(orderInfo, "notify_url");
        if (notifyUrl.isEmpty()) {
            return;
        }
        try {
            String body = "out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
                    + "&total_fee=" + URLEncoder.encode(field(orderInfo, "total_fee"), "UTF-8")
                    + "&trade_status=TRADE_SUCCESS";
            HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }
}
