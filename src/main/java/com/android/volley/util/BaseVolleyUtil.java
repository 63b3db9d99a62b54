/*
 * Builds request objects and submits them to one shared request queue. The factories return either
 * a CustomRequest, which also takes a parse listener, or a plain StringRequest. The POST variants
 * take the target URL out of the parameter map under the key "url" and send the remaining entries
 * as form fields. addRequestQueue tags each request with its URL and creates the queue on its
 * first call.
 */
package com.android.volley.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * Volley 底层工具类
 */
public class BaseVolleyUtil extends Volley {

    /**
     * Stays null until the first addRequestQueue call creates it; after that every request goes
     * into this same instance.
     */
    private static RequestQueue requestQueue;

    /**
     * 创建一个自定义post请求对象
     *
     * @param params           post参数
     * @param parserlistener
     * @param responseListener
     * @param errorListener
     * @param <T>
     * @return
     */
    protected static <T> CustomRequest createCustomRequestPost(final Map<String, String> params, OnParserListener parserlistener, Response.Listener<T> responseListener, Response.ErrorListener
            errorListener) {
        // params.remove changes the caller's map: the "url" entry becomes the request URL and is
        // no longer in params, so getParams below sends only the other entries.
        return new CustomRequest(Request.Method.POST,
                params.remove("url"), parserlistener, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns the captured map itself as the POST body, so entries a caller put into
                // it beforehand, such as sid, are sent.
                return params;
            }
        };
    }

    /**
     * 创建一个自定义get请求对象
     *
     * @param url
     * @param parserlistener
     * @param responseListener
     * @param errorListener
     * @param <T>
     * @return
     */
    protected static <T> CustomRequest createCustomRequestGet(String
                                                                      url, OnParserListener parserlistener, Response
                                                                      .Listener<T>
                                                                      responseListener, Response.ErrorListener
                                                                      errorListener) {
        // Unlike the POST factory, this takes a finished URL and reads no parameter map.
        return new CustomRequest(url,
                parserlistener, responseListener, errorListener);
    }

    /**
     * 创建一个普通Get请求
     *
     * @param url
     * @param responseListener
     * @param errorListener
     * @return
     */
    protected static StringRequest createStringRequestGet(String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        return new StringRequest(url, responseListener, errorListener);
    }

    /**
     * 创建一个普通Post请求
     *
     * @param params
     * @param responseListener
     * @param errorListener
     * @return
     */
    protected static StringRequest createStringRequestPost(final Map<String, String> params, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        // Uses the same "url" extraction as createCustomRequestPost, but builds a plain
        // StringRequest whose response arrives as a raw string.
        return new StringRequest(Request.Method.POST,
                params.remove("url"), responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
    }

    /**
     * 将请求添加到请求队列 并为请求设置tag
     *
     * @param context
     * @param request
     */
    protected static void addRequestQueue(Context context, Request request) {
        //设置TAG,用以关闭解析
        request.setTag(request.getUrl());
        //请求队列只创建一次(用application的context), 之后的请求都加入这一个队列
        if (requestQueue == null) {
            // The application context is used so that the long-lived static queue does not hold on
            // to the Activity or other short-lived context passed in; OkHttpStack is passed in as
            // the queue's HTTP stack.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new
                    OkHttpStack());
        }
        //添加至请求队列，开始请求
        requestQueue.add(request);
    }

}
