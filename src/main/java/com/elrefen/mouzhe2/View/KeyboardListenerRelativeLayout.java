/*
 * Works out when the soft keyboard shows or hides from height changes of this root layout and
 * reports them to one registered listener. onSizeChanged ignores the first layout and any width
 * change, then compares the height change against a 100dp threshold.
 */
package com.elrefen.mouzhe2.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * @描述: 监听软键盘弹出和收起的根布局
 * 软键盘弹出时窗口被压缩, 布局高度变小; 收起时高度恢复
 */
public class KeyboardListenerRelativeLayout extends RelativeLayout {

    private OnKeyBordStateListener mOnKeyBordStateListener;

    public KeyboardListenerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyBordStateListener(OnKeyBordStateListener listener) {
        mOnKeyBordStateListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 第一次布局(oldh 为 0)和宽度变化(横竖屏切换)不算软键盘
        if (mOnKeyBordStateListener == null || oldh == 0 || w != oldw) {
            return;
        }
        // 高度变化超过 100dp 才认为是软键盘
        int minKeyboardHeight = (int) (100 * getResources().getDisplayMetrics().density);
        if (oldh - h > minKeyboardHeight) {
            mOnKeyBordStateListener.onShowKeyboard();
        } else if (h - oldh > minKeyboardHeight) {
            mOnKeyBordStateListener.onHideKeyboard();
        }
    }

    public interface OnKeyBordStateListener {
        void onShowKeyboard();

        void onHideKeyboard();
    }
}
