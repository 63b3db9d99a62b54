package com.elrefen.mouzhe2.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.elrefen.mouzhe2.Bean.Experience;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ToastUtils;

/**
 * @描述: 添加/编辑兴趣爱好, 传入 null 为添加, 否则编辑该条; 保存时回调填好的 Experience
 */
public class EditHobbyDialog extends BaseDialogFragment {

    private Experience mExperience;
    private EditText mEditTextUnitName;
    private EditText mEditTextTime;
    private EditText mEditTextDuty;

    public static EditHobbyDialog getInstance(Experience experience) {
        EditHobbyDialog dialog = new EditHobbyDialog();
        dialog.mExperience = experience;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_edit_hobby, container, false);
        TextView tvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        mEditTextUnitName = (EditText) view.findViewById(R.id.et_unit_name);
        mEditTextTime = (EditText) view.findViewById(R.id.et_time);
        mEditTextDuty = (EditText) view.findViewById(R.id.et_duty);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_save).setOnClickListener(this);

        if (mExperience == null) {
            tvDialogTitle.setText("添加兴趣爱好");
        } else {
            tvDialogTitle.setText("编辑兴趣爱好");
            mEditTextUnitName.setText(mExperience.getUnitName());
            mEditTextTime.setText(mExperience.getTime());
            mEditTextDuty.setText(mExperience.getDuty());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_save:
                String unitName = mEditTextUnitName.getText().toString().trim();
                if (TextUtils.isEmpty(unitName)) {
                    ToastUtils.showToast(getActivity(), "请输入爱好");
                    break;
                }
                if (mExperience == null) {
                    mExperience = new Experience();
                }
                mExperience.setUnitName(unitName);
                mExperience.setTime(mEditTextTime.getText().toString().trim());
                mExperience.setDuty(mEditTextDuty.getText().toString().trim());
                mOnActionListener.onAction(mExperience);
                break;
            default:
                break;
        }
    }
}
