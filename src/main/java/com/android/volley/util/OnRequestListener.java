package com.android.volley.util;

import com.android.volley.VolleyError;

/**
 * 请求的回调
 */
public interface OnRequestListener<E> {

    /**
     * 请求成功
     *
     * @param e 若需返回已解析的实体类对象，请传入实体类对象
     */
    void onSuccess(E e);


    /**
     * 请求失败
     *
     * @param volleyError
     */
    void onError(VolleyError volleyError);
}
