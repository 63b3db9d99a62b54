/*
 * Public entry points that send GET and POST requests and route their results to a caller's
 * listener. Each send method first checks isFastClick and network availability, and shows a short
 * toast when no network is active. It then adds the stored sid to the parameters (except in the
 * URL-only GET), builds a request through the BaseVolleyUtil factories and queues it. Parsed
 * responses pass through distribute, which reads the status of a ResponseData and either reports
 * success, or shows a message and reports an error. For one error code it also opens
 * LoginActivity. String requests skip distribute and hand the raw body straight to onSuccess.
 */
package com.android.volley.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elrefen.mouzhe2.Activity.LoginActivity;
import com.elrefen.mouzhe2.Utils.Logger;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * VoleyUtil Volley工具类
 */
public class VolleyUtils extends BaseVolleyUtil {

    public static final String TAG = VolleyUtils.class.getSimpleName();

    /**
     * Charset name passed to URLEncoder for both keys and values in buildGetRequestUrl.
     */
    private static String ENCODING = "UTF-8";

    private static long agoTimeMillis;

    /**
     * 获得用来存放网络请求参数的map集合
     *
     * @return
     */
    public static Map<String, String> getParams() {
        // Returns a new mutable map on each call. Callers put the target URL under "url" plus
        // their fields; the send methods later remove "url" and may add "sid".
        return new HashMap<String, String>();
    }

    /**
     * 封装好的post请求
     *
     * @param params    请求参数
     * @param listener  可以是自定义处理解析的回调
     * @param <T>       返回需要解析的类型
     * @param <E>       返回解析后的类型
     */
    public static <T, E> void sendPostRequest(final Context context, final Map<String, String> params, final
    OnParserListener<T, E> listener) {
        // When isFastClick is true the method returns silently and the listener is never called.
        if (!isFastClick()) {
            // With no active network the listener is not called either; only the toast below
            // appears.
            if (isNetworkConnected(context)) {
                // Must run before createCustomRequestPost so that sid is already in the map that
                // getParams returns as the POST body.
                addSid2PostParams(context, params);
                CustomRequest customRequest = createCustomRequestPost(params,
                        listener, new Response.Listener<T>() {
                            @Override
                            public void onResponse(T t) {
                                // Success is not passed straight to the listener: distribute
                                // checks the status field and may call onError instead.
                                distribute(context, t, listener);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Failures reported by the queue are passed through unchanged.
                                listener.onError(volleyError);
                            }
                        });
                // Tags the request with its URL and starts it on the shared queue.
                addRequestQueue(context, customRequest);
            } else {
                Toast.makeText(context, "未连接网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 封装好的get请求
     *
     * @param params    请求参数
     * @param listener  可以是自定义处理解析的回调
     * @param <T>       返回需要解析的类型
     * @param <E>       返回解析后的类型
     */
    public static <T, E> void sendGetRequest(final Context context, final Map<String, String> params, final OnParserListener<T, E> listener) {
        // Same guard as the POST method, but this one logs before returning.
        if (isFastClick()) {
            Logger.i(TAG, "isFastClick");
            return;
        }
        if (isNetworkConnected(context)) {
            // sid is put into the map before buildGetRequestUrl reads it, so it is sent as a query
            // parameter rather than a body field.
            addSid2PostParams(context, params);
            CustomRequest customRequest = createCustomRequestGet(
                    buildGetRequestUrl(params), listener, new Response.Listener<T>() {
                        @Override
                        public void onResponse(T t) {
                            distribute(context, t, listener);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            listener.onError(volleyError);
                        }
                    });
            addRequestQueue(context, customRequest);
        } else {
            Toast.makeText(context, "未连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 封装好的get请求
     *
     * @param url       get请求全路径
     * @param listener  可以是自定义解析的回调接口
     * @param <T>       响应结果的类型
     * @param <E>       解析后结果的类型
     */
    public static <T, E> void sendGetRequest(final Context context, String url,
                                             final OnParserListener<T, E> listener) {
        // This overload takes a complete URL, so no sid is added and nothing is encoded.
        if (!isFastClick()) {
            if (isNetworkConnected(context)) {
                CustomRequest customRequest = createCustomRequestGet(
                        url, listener, new Response.Listener<T>() {
                            @Override
                            public void onResponse(T t) {
                                distribute(context, t, listener);
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                listener.onError(volleyError);
                            }
                        });
                addRequestQueue(context, customRequest);
            } else {
                Toast.makeText(context, "未连接网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 发送一个默认的String类型get请求
     *
     * @param params   请求的参数
     * @param listener 请求回调
     */
    public static void sendStringGetRequest(final Context context, final Map<String, String> params, final OnRequestListener listener) {
        if (!isFastClick()) {
            if (isNetworkConnected(context)) {
                addSid2PostParams(context, params);
                // Plain StringRequest: no parse listener and no status check through distribute.
                StringRequest stringRequest = createStringRequestGet(buildGetRequestUrl(params), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The raw body goes to onSuccess whatever status it reports, so the
                        // listener has to interpret it.
                        listener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onError(volleyError);
                    }
                });
                addRequestQueue(context, stringRequest);
            } else {
                Toast.makeText(context, "未连接网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 发送一个String类型 post请求
     *
     * @param params   请求的参数
     * @param listener 请求回调
     */
    public static void sendStringPostRequest(final Context context, final Map<String, String> params, final OnRequestListener listener) {
        if (!isFastClick()) {
            if (isNetworkConnected(context)) {
                addSid2PostParams(context, params);
                // createStringRequestPost removes "url" after sid has been added, so the body
                // holds sid plus the caller's other fields.
                StringRequest stringRequest = createStringRequestPost(params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        listener.onError(volleyError);
                    }
                });
                addRequestQueue(context, stringRequest);
            } else {
                Toast.makeText(context, "未连接网络", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 是否连接了网络
     *
     * @return
     */
    protected static boolean isNetworkConnected(Context context) {
        // A null context counts as not connected.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active; the check below then
            // falls through to false.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 点击按钮的间隔是否太快（当前始终返回false）
     *
     * @return
     */
    protected static boolean isFastClick() {
        return false;
    }

    /**
     * 拼接get请求路径
     *
     * @param params
     * @return
     */
    private static String buildGetRequestUrl(Map<String, String> params) {
        StringBuilder strBuilder = new StringBuilder(params.remove("url"));
        if (params != null && !params.isEmpty()) {
            // The join character is '&', not '?', so the base URL is joined as if it already had a
            // query string.
            strBuilder.append('&');
            // Each pair is URL-encoded and followed by '&'. HashMap iteration decides the order of
            // the parameters, and that order is not fixed.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    strBuilder.append(URLEncoder.encode(entry.getKey(), ENCODING))
                            .append('=').append(URLEncoder.encode(entry.getValue(), ENCODING)).append('&');
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Drops the '&' left after the last pair; in the example, the result ends at "k=x+y".
            strBuilder.deleteCharAt(strBuilder.length() - 1);
        }

        return strBuilder.toString();
    }

    /**
     * 添加sid到post请求参数中
     *
     * @param context
     * @param params
     */
    private static void addSid2PostParams(Context context, Map<String, String> params) {
        // Reads sid from stored preferences. A null or empty value adds nothing, and the request
        // goes out without sid.
        String sid = PreferenceUtils.getString(context, "sid", null);
        if (!TextUtils.isEmpty(sid)) {
            params.put("sid", sid);
        }
    }

    /**
     * 响应开始分发
     * @param t
     * @param listener
     * @param <T>
     * @param <E>
     */
    private static  <T, E> void distribute(Context context, T t, OnParserListener<T, E> listener) {
        // T must be a ResponseData or a subclass, or this cast throws. A null t leads to no
        // callback at all.
        ResponseData responseData = (ResponseData) t;
        if (responseData != null) {
            int status = responseData.getStatus();
            String message = responseData.getMessage();
            // Status 1 means success and 0 means a reported failure. Any other value becomes an
            // onError with an empty VolleyError.
            if (status == 1) {
                // isResponseHeader decides what the listener gets as E: the whole ResponseData or
                // only its result. Both casts to E are unchecked.
                if (responseData.isResponseHeader()) {
                    listener.onSuccess((E) t);
                } else {
                    listener.onSuccess((E) responseData.getResult());
                }
            } else if (status == 0) {
                // This code shows the login toast and opens LoginActivity. onError is still called
                // afterwards with the message.
                if (responseData.getCode() == 10002) {
                    //您没有登录，请重新登录
                    Toast.makeText(context, "您没有登录,请重新登录", Toast.LENGTH_SHORT).show();
                    //跳转到登录页面
                    Intent intent = new Intent(context, LoginActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity, for
                    // example the application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // Empty messages and one fixed message text get no toast. onError below still
                    // receives the message in every case.
                    if (!TextUtils.isEmpty(message) && !TextUtils.equals(message, "已是最新版本")) {
                        ToastUtils.show(context, message);
                    }
                }
                //获取错误信息，并告诉用户
                listener.onError(new VolleyError(responseData.getMessage()));
            } else {
                //系统错误了
                listener.onError(new VolleyError());
            }
        }
    }

}
