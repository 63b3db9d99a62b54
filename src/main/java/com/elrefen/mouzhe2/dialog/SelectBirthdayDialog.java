/*
 * Lets the user pick a birth date from a DatePicker capped at the current time and reports it to
 * the action listener as a yyyy-MM-dd string. Cancel dismisses the dialog; confirm leaves closing
 * to the listener.
 */
package com.elrefen.mouzhe2.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;

import com.elrefen.mouzhe2.R;

import java.util.Locale;

/**
 * @描述: 选择生日, 确定时回调 yyyy-MM-dd 格式的日期字符串
 */
public class SelectBirthdayDialog extends BaseDialogFragment {

    private DatePicker mDatePicker;

    public static SelectBirthdayDialog getInstance() {
        return new SelectBirthdayDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_select_birthday, container, false);
        mDatePicker = (DatePicker) view.findViewById(R.id.dp_birthday);
        // The maximum is the moment the view is created, so future dates cannot be picked.
        mDatePicker.setMaxDate(System.currentTimeMillis());
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_confirm:
                // DatePicker months run from 0, hence the +1, so month value 0 becomes 01; days
                // and months below ten are zero-padded to two digits, and the fixed locale keeps
                // the digits ASCII whatever the device locale.
                String birthday = String.format(Locale.CHINA, "%04d-%02d-%02d", mDatePicker.getYear(),
                        mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
                mOnActionListener.onAction(birthday);
                break;
            default:
                break;
        }
    }
}
