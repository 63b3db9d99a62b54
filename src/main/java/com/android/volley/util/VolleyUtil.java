package com.android.volley.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elrefen.mouzhe2.Activity.LoginActivity;
import com.elrefen.mouzhe2.App;
import com.elrefen.mouzhe2.Bean.BaseNetBean;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.Logger;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class VolleyUtil {
	private static String TAG = VolleyUtil.class.getSimpleName();

	private static final String httpEngine = "OK_HTTP";
	private static long agoTimeMillis;//上次点击时间
	private static RequestQueue mQueue;//请求队列

	private static final String ENCODING = "UTF-8";//编码格式

	//自定义快速点击回调接口
	public interface IRequestHandleFastClickCallBack extends IRequestCallback {
		void onHandleFastClick();
	}

	//自定义请求回调接口
	public interface IRequestCallback {
		//响应成功
		void success(String result);

		public void fail(VolleyError error);

		//服务器返回数据异常
		void onServerDataError();
	}

	public static Map<String, Object> getParamsMap() {
		return new HashMap<String, Object>();
	}

	/*
	 *网络连接的判断
	 */
	public static boolean isNetworkConnected(Context context) {
		// A null context, or no active network, counts as not connected.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 是否为快速点击
	 */
	private static boolean isFastClick() {
		//防止快速点击
		long currentTimeMillis = System.currentTimeMillis();
		boolean ret = false;
		// The window is 2000 ms and is shared by all requests. The timestamp is reset on every
		// call, including rejected ones, so taps at 0, 1500 and 3000 ms are all rejected.
		if (currentTimeMillis - agoTimeMillis > 2000) {
			ret = false;
			agoTimeMillis = currentTimeMillis;
		} else {//快速点击
			agoTimeMillis = currentTimeMillis;
			ret = true;
		}
		return ret;
	}

	/**
	 * 添加sid到post参数中
	 */
	private static void addSid2PostParams(Context context, Map<String, Object> params) {
		String sid = PreferenceUtils.getString(context, "sid", null);
		params.put("sid", sid);
	}

	/**
	 * 添加sid到get参数中
	 */
	private static void addSid2GetParams(Context context, Map<String, String> params) {
		String sid = PreferenceUtils.getString(context, "sid", null);
		// A missing or empty sid is left out of GET queries, while the POST path always adds the
		// key.
		if (!TextUtils.isEmpty(sid)) {
			params.put("sid", sid);
		}
	}

	/**
	 * 只需要sid参数的get请求
	 */
	public static void sendOnlyNeedSidGetRequest(Context context, Map<String, String> params, final IRequestCallback callback) {
		sendCustomGetRequest(context, params, callback, true, false);
	}


	/**
	 * 只需要校验快速点击的get请求
	 */
	public static void sendOnlyNeedHandleFastClickGetRequest(Context context, Map<String, String> params, final IRequestHandleFastClickCallBack callback) {
		sendCustomGetRequest(context, params, callback, false, true);
	}

	/**
	 * 自定义get请求,参数队列的顺序: context,params,callback,isNeedSid,isNeedHandleFastClick
	 */
	private static void sendCustomGetRequest(Context context, Map<String, String> params, final IRequestCallback callback, final boolean isNeedSid, boolean isNeedHandleFastClick) {
		// When the fast-click check is on, the callback must implement
		// IRequestHandleFastClickCallBack, or this cast throws. A fast click gets
		// onHandleFastClick and sends nothing.
		if (isNeedHandleFastClick && isFastClick()) {
			((IRequestHandleFastClickCallBack) callback).onHandleFastClick();
		} else {
			if (isNetworkConnected(context)) {
				// The sid is added only after the network check, so offline calls leave params
				// unchanged.
				if (isNeedSid) {
					addSid2GetParams(context, params);
				}
				addRequestQueue(context, buildGetRequest(context, params, callback, isNeedSid));
			} else {
				// When offline, only a toast is shown and the callback is never called.
				ToastUtils.showToast(context,"网络连接失败");
			}
		}
	}

	private static StringRequest buildGetRequest(final Context context, final Map<String, String> params, final IRequestCallback callback, final boolean isNeedSid) {
		String url = buildRequestUrl(params);
		return new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						handleResponse(response, isNeedSid, context, callback);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.fail(error);
					}
				}
		);
	}

	/**
	 * 只需要sid参数的Post请求
	 */
	public static void sendOnlyNeedSidPostRequest(Context context, Map<String, Object> params, final IRequestCallback callback) {
		sendCustomPostRequest(context, params, callback, true, false);
	}


	/**
	 * 只需要校验快速点击的Post请求
	 */
	public static void sendOnlyNeedHandleFastClickPostRequest(Context context, Map<String, Object> params, final IRequestHandleFastClickCallBack callback) {
		sendCustomPostRequest(context, params, callback, false, true);
	}

	/**
	 * 既需要校验sid又需要校验快速点击的Post请求
	 */
	public static void sendNeedSidAndHandleFastClickPostRequest(Context context, Map<String, Object> params, final IRequestCallback callback) {
		sendCustomPostRequest(context, params, callback, true, true);
	}

	/**
	 * 自定义post请求,参数队列的顺序: context,params,callback,isNeedSid,isNeedHandleFastClick
	 */
	private static void sendCustomPostRequest(Context context, Map<String, Object> params, final IRequestCallback callback, final boolean isNeedSid, boolean isNeedHandleFastClick) {
		// A fast click sends nothing; only a fast-click callback is told of it.
		if (isNeedHandleFastClick && isFastClick()) {
			if (callback instanceof IRequestHandleFastClickCallBack) {
				((IRequestHandleFastClickCallBack) callback).onHandleFastClick();
			}
		} else {
			if (isNetworkConnected(context)) {
				if (isNeedSid) {
					addSid2PostParams(context, params);
				}
				addRequestQueue(context, buildPostRequest(context, params, callback, isNeedSid));
			} else {
				Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private static StringRequest buildPostRequest(final Context context, final Map<String, Object> params, final IRequestCallback callback, final boolean isNeedSid) {
		// This removes "url" from the caller's map, so it is not sent as a form field and the map
		// cannot be reused as is.
		final String url = (String) params.remove("url");
		return new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						handleResponse(response, isNeedSid, context, callback);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.fail(error);
						Logger.i(TAG, "error--->" + error.getMessage());
					}
				}
		) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Values are converted only when Volley asks for the body. Later changes to params
				// are still sent.
				return map2JsonParams(params);
			}
		};
	}

	/**
	 * 处理返回数据
	 */
	private static void handleResponse(String response, boolean isNeedSid, Context context, IRequestCallback callback) {
		Log.i("zq", "response..." + response);

		// An empty response only shows a toast, and no callback method is called.
		if (response == null || "".equals(response.trim())) {
			Toast.makeText(App.getAppContext(), "服务器没有数据。。。", Toast.LENGTH_SHORT).show();
		} else {
			BaseNetBean baseNetBean = JsonParser.parse(response, BaseNetBean.class);
			// A body that is not JSON (an error page) is handled as a server data error.
			if (baseNetBean == null) {
				baseNetBean = new BaseNetBean();
			}
			int status = baseNetBean.getStatus();
			String msg = baseNetBean.getMessage();

			if (status == 0) {
				//没有更多数据、活动还未开始、已经收藏过该用户，按成功处理，不提示信息
				if ("没有更多数据了".equals(msg) || "活动还未开始 请等待".equals(msg) || "已收藏过该用户".equals(msg)) {
					callback.success(response);
				} else {
					callback.onServerDataError();
					// Code 10002 means not logged in. NEW_TASK is needed because context may not
					// be an Activity.
					if (baseNetBean.getCode() == 10002) {
						ToastUtils.showToast(context, "您没有登录,请重新登录.");
						Intent intent = new Intent(context, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} else if (msg == null || "".equals(msg.trim())) {
						Toast.makeText(App.getAppContext(), "服务器返回数据异常。。。", Toast.LENGTH_SHORT).show();
					} else {
						ToastUtils.showToast(context, baseNetBean.getMessage());
					}
				}
			} else if (status == 1) {
				callback.success(response);
			}
		}
	}

	/**
	 * 将键值对的值全部转换为String 类型
	 */
	private static Map<String, String> map2JsonParams(Map<String, Object> params) {
		Map<String, String> map = new HashMap<>();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// String concatenation turns a null value, such as a missing sid, into the text
			// "null".
			map.put(entry.getKey(), entry.getValue() + "");
		}
		return map;
	}

	private static void addRequestQueue(Context context, StringRequest stringRequest) {
		// The RequestQueue is created once, from the application context, and reused for every request.
		if (mQueue == null) {
			//"OK_HTTP"：使用OkHttp，否则使用默认的网络栈
			if (httpEngine.equals("OK_HTTP")) {
				mQueue = Volley.newRequestQueue(context.getApplicationContext(), new OkHttpStack());
			} else {
				mQueue = Volley.newRequestQueue(context.getApplicationContext());
			}
		}
		mQueue.add(stringRequest);
	}

	/**
	 * 拼接GET请求上完整的地址+params
	 *
	 * @param params map代表请求所带的参数键值对，其中"url"为请求地址
	 */
	private static String buildRequestUrl(Map<String, String> params) {
		// The "url" entry is removed from the caller's map. '&' is appended rather than '?', so
		// the url must already hold a query. Example: "a?x=1" with {k:"v w"} gives "a?x=1&k=v+w".
		StringBuilder url = new StringBuilder(params.remove("url"));
		if (params != null && !params.isEmpty()) {
			url.append('&');
			Set<Map.Entry<String, String>> entries = params.entrySet();
			for (Map.Entry<String, String> entry : entries) {
				try {
					url.append(URLEncoder.encode(entry.getKey(), ENCODING)).append('=').append(URLEncoder.encode(entry.getValue(), ENCODING)).append('&');
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			url.deleteCharAt(url.length() - 1);//去掉末尾多余的'&'
		}
		Logger.i("buildRequestUrl", url.toString());
		return url.toString();
	}
}
