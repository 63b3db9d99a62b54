/*
 * Callback fired when a list scrolls, so the implementer can hide the soft keyboard.
 */
package com.elrefen.mouzhe2.infc;

/**
 * @描述: 列表滑动时收起软键盘
 */
public interface OnRecyclerViewScrollHideSoftKeyboardListener {
    void onRecyclerViewScrollHideSoftKeyboard();
}
