/*
 * Runs an Alipay payment and reports the outcome through a Callback on the main thread. pay builds
 * the order string, calls the SDK's blocking PayTask.pay on a new thread, and posts the raw result
 * to mHandler. The handler parses resultStatus and calls success, waiting or error. The callback
 * is kept in one field, so a second pay call on the same instance replaces the first call's
 * callback.
 */
package com.elrefen.mouzhe2.Utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述: 支付宝支付工具类
 */
public class PayMentUtil {

    private final static String TAG = PayMentUtil.class.getSimpleName();

    /**
     * Tags the message that carries the payment result to the handler.
     */
    private static final int SDK_PAY_FLAG = 1;

    private Callback mCallback;

    public interface Callback {
        void success();

        void error();

        void waiting();
    }

    /**
     * Bound to the main looper, so callbacks run on the UI thread even though the SDK call runs on
     * a worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    String resultStatus = getResultStatus((String) msg.obj);
                    Logger.i(TAG, "resultStatus--->" + resultStatus);
                    // Only 9000 is success and 8000 is pending; every other value, including null,
                    // goes to error. TextUtils.equals accepts null.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        mCallback.success();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        //支付结果确认中
                        mCallback.waiting();
                    } else {
                        //支付失败或取消
                        mCallback.error();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 订单参数：subject 标题, body 描述, price 金额, orderNum 订单号
     */
    public Map<String, String> getParamsMap() {
        // An empty map for the caller to fill with the keys getOrderInfo reads: orderNum, subject,
        // body and price.
        return new HashMap<>();
    }

    public void pay(final Activity activity, Map<String, String> params, Callback callback) {
        mCallback = callback;
        final String orderInfo = getOrderInfo(params);

        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                // Blocks until the user finishes in the payment UI; true shows the SDK's loading
                // indicator.
                String result = payTask.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /** 生成订单信息 */
    private String getOrderInfo(Map<String, String> params) {
        // Each value is wrapped in double quotes and joined with &, so orderNum "A1" gives
        // out_trade_no="A1". A missing key appears as the text null.
        String orderInfo = "out_trade_no=" + "\"" + params.get("orderNum") + "\"";
        orderInfo += "&subject=" + "\"" + params.get("subject") + "\"";
        orderInfo += "&body=" + "\"" + params.get("body") + "\"";
        orderInfo += "&total_fee=" + "\"" + params.get("price") + "\"";
        // 支付宝异步通知服务端的地址
        orderInfo += "&notify_url=" + "\"" + "https://api.example/mz/index.php?g=Alipay&m=Index&a=notify" + "\"";
        return orderInfo;
    }

    /** 从 resultStatus={9000};memo={..};result={..} 中取出 resultStatus */
    private String getResultStatus(String result) {
        // For "resultStatus={9000};memo={};result={}", the first item matches and the text between
        // the braces, "9000", is returned. Without a resultStatus item the method returns null.
        for (String item : result.split(";")) {
            if (item.startsWith("resultStatus=")) {
                return item.substring(item.indexOf("{") + 1, item.lastIndexOf("}"));
            }
        }
        return null;
    }
}
