/*
 * Adds onParserResult, which maps a response string to T, to OnRequestListener's success and error
 * callbacks.
 */
package com.android.volley.util;

/**
 * 自定义解析回调
 */
public interface OnParserListener<T, E> extends OnRequestListener<E> {
    T onParserResult(String response);
}
