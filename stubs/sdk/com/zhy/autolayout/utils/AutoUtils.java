/* Stand-in for AutoLayout's AutoUtils (not served by any registry): the layouts here are in dp, so nothing is rescaled. */
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    public static void autoSize(View view) {
    }
}
