/*
 * Shows short toasts; show simply calls showToast.
 */
package com.elrefen.mouzhe2.Utils;

import android.content.Context;
import android.widget.Toast;

/**
 * @描述: 吐司工具类
 */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        // Each call creates a new toast, so rapid calls queue up one after another.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        showToast(context, text);
    }
}
