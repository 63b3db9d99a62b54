/*
 * Base for dialogs that add or edit an Experience record. Subclasses pass a layout, a title word
 * and an empty-name hint, and set mExperience before showing. onCreateView inflates the layout,
 * titles it as add or edit depending on whether mExperience is null, and fills the fields from it.
 * On save, onClick checks the unit name, copies the trimmed fields into the record and reports it
 * through the action listener. Cancel dismisses, while save leaves closing to the listener.
 */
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
 * @描述: 添加/编辑经历的对话框基类, 传入 null 为添加, 否则编辑该条; 保存时回调填好的 Experience
 */
public abstract class EditExperienceDialog extends BaseDialogFragment {

    /**
     * Null means add; otherwise the object passed to getInstance is updated in place on save, so
     * the caller's reference sees the new values.
     */
    protected Experience mExperience;
    private int mLayoutId;
    private String mTitleWord;
    private String mEmptyNameHint;
    private EditText mEditTextUnitName;
    private EditText mEditTextTitle;
    private EditText mEditTextTime;
    private EditText mEditTextDuty;

    /**
     * The layout must contain tv_dialog_title, et_unit_name, et_time, et_duty and both buttons;
     * et_title is optional.
     */
    protected EditExperienceDialog(int layoutId, String titleWord, String emptyNameHint) {
        mLayoutId = layoutId;
        mTitleWord = titleWord;
        mEmptyNameHint = emptyNameHint;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(mLayoutId, container, false);
        TextView tvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        mEditTextUnitName = (EditText) view.findViewById(R.id.et_unit_name);
        mEditTextTitle = (EditText) view.findViewById(R.id.et_title);
        mEditTextTime = (EditText) view.findViewById(R.id.et_time);
        mEditTextDuty = (EditText) view.findViewById(R.id.et_duty);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_save).setOnClickListener(this);

        if (mExperience == null) {
            tvDialogTitle.setText("添加" + mTitleWord);
        } else {
            tvDialogTitle.setText("编辑" + mTitleWord);
            mEditTextUnitName.setText(mExperience.getUnitName());
            // Some layouts have no et_title, so it is null-checked here and again on save.
            if (mEditTextTitle != null) {
                mEditTextTitle.setText(mExperience.getTitle());
            }
            mEditTextTime.setText(mExperience.getTime());
            mEditTextDuty.setText(mExperience.getDuty());
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog to full screen width, with its height wrapping the content.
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
                // An empty or whitespace-only name shows the subclass's hint and keeps the dialog
                // open without saving.
                if (TextUtils.isEmpty(unitName)) {
                    ToastUtils.showToast(getActivity(), mEmptyNameHint);
                    break;
                }
                if (mExperience == null) {
                    // A new record is created only after the name passes the check, so an add that
                    // is never saved leaves mExperience null.
                    mExperience = new Experience();
                }
                mExperience.setUnitName(unitName);
                if (mEditTextTitle != null) {
                    mExperience.setTitle(mEditTextTitle.getText().toString().trim());
                }
                mExperience.setTime(mEditTextTime.getText().toString().trim());
                mExperience.setDuty(mEditTextDuty.getText().toString().trim());
                // Add and edit both report the same mExperience object, which also stays held by
                // this dialog.
                mOnActionListener.onAction(mExperience);
                break;
            default:
                break;
        }
    }
}
