/*
 * Shows a small fixed-size popup with the latest version number and its description, and passes
 * taps on its two buttons to a listener. newInstance stores the bundle as arguments, onCreate
 * reads the version data from it under the key "obj", and the views are filled from that data. The
 * listener must be set before any tap.
 */
package com.elrefen.mouzhe2.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrefen.mouzhe2.Bean.AppVersionInfoNetBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ScreenUtils;

public class UpdateVersionDialog extends DialogFragment implements View.OnClickListener {

    private TextView tvLatestVersion;
    private TextView tvVersionUpdateDesc;
    private AppVersionInfoNetBean.ResultBean resultBean;
    private OnUpdateVersionListener mListener;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ignore_version:
                // The dialog does not close itself here; closing is left to the listener.
                mListener.onIgnoreVersion();
                break;
            case R.id.tv_update_now:
                mListener.onUpdateVersion();
                break;
            default:
                break;
        }
    }

    public void setOnUpdateVersionListener(OnUpdateVersionListener listener) {
        mListener = listener;
    }

    public interface OnUpdateVersionListener {
        void onIgnoreVersion();

        void onUpdateVersion();
    }

    public static UpdateVersionDialog newInstance(Bundle bundle) {
        UpdateVersionDialog dialog = new UpdateVersionDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the object newInstance received in its bundle; the cast expects a ResultBean under
        // "obj".
        resultBean = (AppVersionInfoNetBean.ResultBean) getArguments().get("obj");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the content view is installed.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_update_version, container);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvLatestVersion = (TextView) view.findViewById(R.id.tv_latest_version);
        tvVersionUpdateDesc = (TextView) view.findViewById(R.id.tv_version_update_desc);

        tvLatestVersion.setText("最新版本:" + resultBean.version);
        tvVersionUpdateDesc.setText(resultBean.description);

        view.findViewById(R.id.tv_ignore_version).setOnClickListener(this);
        view.findViewById(R.id.tv_update_now).setOnClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied in onStart, once the dialog window exists: a 226 by 180 dp
        // centred box.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = ScreenUtils.dp2px(226);
        layoutParams.height = ScreenUtils.dp2px(180);
        layoutParams.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back key and outside touches are both disabled, so the only way to act on the dialog is
        // through its two buttons.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }


}
