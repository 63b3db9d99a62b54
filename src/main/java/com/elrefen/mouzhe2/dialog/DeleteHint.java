/*
 * Shows a confirmation dialog with a title and confirm and cancel buttons. Confirm reports true to
 * the action listener and leaves the dialog open for the caller to close, while cancel dismisses
 * it. setTitle and setSingleButton must be called before the view is created, because onCreateView
 * reads them only once.
 */
package com.elrefen.mouzhe2.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elrefen.mouzhe2.R;

/**
 * @描述: 删除确认/提示对话框, 点击确定回调 onAction, 由调用者关闭
 */
public class DeleteHint extends BaseDialogFragment {

    private String mTitle = "确定要删除吗？";
    private boolean mIsSingleButton;

    public static DeleteHint getInstance() {
        return new DeleteHint();
    }

    /**
     * 只显示一个确定按钮
     */
    public void setSingleButton() {
        mIsSingleButton = true;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested before inflation because window features must be set
        // before content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_delete_hint, container, false);
        ((TextView) view.findViewById(R.id.tv_hint_title)).setText(mTitle);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        View btnCancel = view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        // In single-button mode the cancel button and the divider are hidden, leaving only
        // confirm.
        if (mIsSingleButton) {
            btnCancel.setVisibility(View.GONE);
            view.findViewById(R.id.v_line).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_confirm:
                // An action listener must be set before confirm is tapped; the dialog is not
                // dismissed here.
                mOnActionListener.onAction(true);
                break;
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }
}
