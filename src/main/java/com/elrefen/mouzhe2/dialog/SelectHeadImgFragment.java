/*
 * Bottom-anchored dialog asking where an image should come from, reporting 0 for the album or 1
 * for the camera to the action listener. onStart pins the window to the bottom edge at full width.
 * Cancel dismisses it, while album and camera leave it open, so the caller closes it through
 * dismissDialog.
 */
package com.elrefen.mouzhe2.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elrefen.mouzhe2.R;

/**
 * @描述: 选择头像/图片来源, 回调 0 = 相册, 1 = 拍照
 */
public class SelectHeadImgFragment extends BaseDialogFragment {

    public static SelectHeadImgFragment getInstance() {
        return new SelectHeadImgFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_select_head_img, container, false);
        view.findViewById(R.id.tv_album).setOnClickListener(this);
        view.findViewById(R.id.tv_camera).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        // BOTTOM gravity together with full width and wrapped height makes the dialog sit flush
        // with the bottom edge of the screen.
        super.onStart();
        // 显示在屏幕底部
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Lets callers close the dialog after handling a choice; dismissAllowingStateLoss does not
     * throw if the host's state has already been saved.
     */
    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_album:
                mOnActionListener.onAction(0);
                break;
            case R.id.tv_camera:
                mOnActionListener.onAction(1);
                break;
            case R.id.tv_cancel:
                dismissDialog();
                break;
            default:
                break;
        }
    }
}
