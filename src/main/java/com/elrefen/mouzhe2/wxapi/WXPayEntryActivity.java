/*
 * Receives WeChat SDK callbacks for a payment, shows the outcome in a dialog, and on confirmation
 * broadcasts the result code inside the app and closes. Both onCreate and onNewIntent pass the
 * intent to the IWXAPI, which calls back onResp. Only pay responses with errCode 0, -1 or -2
 * produce a dialog.
 */
package com.elrefen.mouzhe2.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Activity.BaseActivity;
import com.elrefen.mouzhe2.dialog.BaseDialogFragment;
import com.elrefen.mouzhe2.dialog.DeleteHint;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_pay_result);
   		setToolbarTitle("支付结果");
    	
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The api must exist before onNewIntent runs, since that method reuses it.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Keeps getIntent in step with the newest intent before the SDK reads it.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(final BaseResp resp) {
		if(resp.getType() != 5){ // ConstantsAPI.COMMAND_PAY_BY_WX
			return;
		}
		
		String resultMsg = null;
		// Any other errCode leaves resultMsg null, so the check below returns with no dialog and
		// no broadcast.
		switch (resp.errCode){
			case 0:
				resultMsg = "成功";
				break;
			case -2:
				resultMsg = "取消支付？";
				break;
			case -1:
				resultMsg = "失败";
				break;
		}
		
		if(TextUtils.isEmpty(resultMsg)){
			return;
		}
		
		final DeleteHint dialog = new DeleteHint();
		dialog.setSingleButton();
		// Closing is possible only through the button, so the broadcast always happens before
		// finish.
		dialog.setCancelable(false);
		
		// Cancellation uses its message as the whole title, while success and failure go through
		// the formatted string resource.
		if(resp.errCode == -2){
			dialog.setTitle("取消支付？");
		}else{
			dialog.setTitle(getString(R.string.pay_result_callback_msg, resultMsg));
		}
		
		dialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
			
			@Override
			public void onAction(Object object) {
				//广播支付结果
				sendWechatPayResult(resp.errCode);
				
				dialog.dismissAllowingStateLoss();
				finish();
			}
		});
		dialog.show(getSupportFragmentManager(), null);
	}

	/**
	 *  广播支付结果
	 */
	private void sendWechatPayResult(int code) {
		Intent intent = new Intent("wechatpay_result");
		// Limits delivery to receivers in this app package; the "code" extra carries the raw
		// errCode.
		intent.setPackage(getPackageName());
		intent.putExtra("code", code);
		
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		
	}
}
