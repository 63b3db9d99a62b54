/*
 * Base dialog that holds an optional action listener through which subclasses report a result
 * object, plus an empty click handler that subclasses override and chain to.
 */
package com.elrefen.mouzhe2.dialog;

import android.support.v4.app.DialogFragment;
import android.view.View;

/**
 * 类描述 底层基类
 */

public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {
    public OnActionListener mOnActionListener;

    public void setOnActionListener(OnActionListener onActionListener) {
        this.mOnActionListener = onActionListener;
    }

    public interface OnActionListener {
        void onAction(Object action);
    }

    @Override
    public void onClick(View v) {

    }
}
