/*
 * A Volley network stack that only calls HurlStack's constructor, so requests go through
 * HttpURLConnection with no added behavior.
 */
package com.android.volley.util;

import com.android.volley.toolbox.HurlStack;

/**
 * Volley的网络栈(VolleyUtil的httpEngine为"OK_HTTP"时使用), 基于HttpURLConnection
 */
public class OkHttpStack extends HurlStack {

    public OkHttpStack() {
        super();
    }
}
