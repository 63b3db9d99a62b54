/*
 * Shows an editor for the stored "mzid" value and submits it to the server. The field is prefilled
 * from preferences. Its key listener limits typed characters, and a text watcher enables or greys
 * out the toolbar save text based on FormatChecks.isMouzheNum. On click the value is checked again
 * and posted. Only a status of 1 in the reply writes it back to preferences and closes the screen.
 */
package com.elrefen.mouzhe2.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Bean.BaseNetBean;
import com.elrefen.mouzhe2.Utils.FormatChecks;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.util.Map;

public class SettingMzCodeActivity extends BaseActivity{

	//保存按钮
	private TextView mTextViewSave;	
	//输入 设置谋者之号
	private EditText mEditTextMZNum;

	/**
	 * Set in onClick and read later in the async success callback, so the value stored is the one
	 * that was sent.
	 */
	private String newMzNum;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setting_mz_code);

		setToolbarTitle(R.string.title_set_mzid);
		mTextViewSave = setToolbarRightText(R.string.title_right_save);

		mEditTextMZNum = (EditText) findViewById(R.id.et_setting_mz_num);
		mEditTextMZNum.requestFocus();
		// Prefill with the saved value. The cursor is moved to the end only when there is text,
		// because setSelection needs a valid index.
		String mzNum = PreferenceUtils.getString(this, "mzid");
		mEditTextMZNum.setText(mzNum);
		if(!TextUtils.isEmpty(mzNum)) {
			mEditTextMZNum.setSelection(mzNum.length());
		}

		// The watcher is added after setText, so it runs on later edits only. Each edit switches
		// the save text between clickable with the first colour and unclickable with the grey one.
		mEditTextMZNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (FormatChecks.isMouzheNum(s.toString().trim())) {
					mTextViewSave.setClickable(true);
					mTextViewSave.setTextColor(Color.parseColor("#E8CA20"));
				}else {
					mTextViewSave.setClickable(false);
					mTextViewSave.setTextColor(Color.parseColor("#666667"));
				}
			}
		});
		// Typed characters are limited to those in the only_can_input string resource. The
		// reported input type is the password variation flag.
		mEditTextMZNum.setKeyListener(new DigitsKeyListener(){

			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}

			@Override
			protected char[] getAcceptedChars() {
				return getStringData(R.string.only_can_input).toCharArray();
			}
		});
	}
	/**
	 * Small helper that reads a string resource; the key listener above uses it.
	 */
	public String getStringData(int rIdString) {
        return getResources().getString(rIdString);
    }
	@Override
	protected void initData() {
	}
	@Override
	protected void initListener() {
		
		mTextViewSave.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		newMzNum = mEditTextMZNum.getText().toString().trim();
		// The format is checked again here, so a click never sends a value the checker rejects.
		if(FormatChecks.isMouzheNum(newMzNum)) {
			setMzNum(newMzNum);
		}else {
			ToastUtils.show(this, "谋者号格式错误");
		}
	}

	private void setMzNum(String mzNum) {
		// 构造参数
		Map<String, Object> params = VolleyUtil.getParamsMap();
		params.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Me&a=mzidset");
		params.put("mzid", mzNum);

		VolleyUtil.sendNeedSidAndHandleFastClickPostRequest(this, params, new VolleyUtil.IRequestHandleFastClickCallBack() {
			@Override
			public void success(String result) {
				Gson gson = new Gson();
				BaseNetBean response = gson.fromJson(result, BaseNetBean.class);
				// Status 1 counts as success. Any other status shows the server's message and
				// keeps the screen open for another try.
				if (response.getStatus() == 1) {
					PreferenceUtils.setString(SettingMzCodeActivity.this, "mzid", newMzNum);
					ToastUtils.show(SettingMzCodeActivity.this, "设置成功");
					finish();
				} else {
					ToastUtils.show(SettingMzCodeActivity.this, response.getMessage());
				}
			}

			@Override
			public void fail(VolleyError error) {
			}

			@Override
			public void onServerDataError() {
			}

			@Override
			public void onHandleFastClick() {
			}
		});
	}
}
