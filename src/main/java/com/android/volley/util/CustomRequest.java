/*
 * A generic Volley request that turns the response body into a string and hands it to an
 * OnParserListener; whatever the parser returns becomes the request result. Volley calls
 * parseNetworkResponse first and later deliverResponse with that same value, which passes it on to
 * the Response.Listener given at construction.
 */
package com.android.volley.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * 自定义请求: 响应字符串交给OnParserListener解析成T
 */
public class CustomRequest<T> extends Request<T> {

    private OnParserListener mParserListener;
    private Response.Listener<T> mListener;

    public CustomRequest(int method, String url, OnParserListener parserListener,
                         Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mParserListener = parserListener;
        mListener = listener;
    }

    /**
     * GET请求
     */
    public CustomRequest(String url, OnParserListener parserListener,
                         Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, parserListener, listener, errorListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the Content-Type header via HttpHeaderParser. If that charset
            // name is not supported, the catch falls back to the platform default charset.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        T result = (T) mParserListener.onParserResult(parsed);
        // The response's cache headers build the cache entry, so Volley can serve or revalidate
        // this parsed result later.
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
