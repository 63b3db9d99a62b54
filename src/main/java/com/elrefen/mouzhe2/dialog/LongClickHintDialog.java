/*
 * Offers edit and delete choices after a long press and reports the choice to the action listener
 * as 0 for edit or 1 for delete. Neither choice dismisses the dialog, so the listener has to close
 * it.
 */
package com.elrefen.mouzhe2.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elrefen.mouzhe2.R;

/**
 * @描述: 长按经历/爱好后的操作选择, 回调 0 = 编辑, 1 = 删除
 */
public class LongClickHintDialog extends BaseDialogFragment {

    public static LongClickHintDialog getInstance() {
        return new LongClickHintDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_long_click_hint, container, false);
        view.findViewById(R.id.tv_edit).setOnClickListener(this);
        view.findViewById(R.id.tv_delete).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_edit:
                // These integer codes are the whole contract with the caller; changing them breaks
                // every listener that switches on them.
                mOnActionListener.onAction(0);
                break;
            case R.id.tv_delete:
                mOnActionListener.onAction(1);
                break;
            default:
                break;
        }
    }
}
