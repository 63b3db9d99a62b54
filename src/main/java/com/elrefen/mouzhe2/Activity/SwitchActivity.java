/*
 * Entry screen with login and register buttons. It makes the status bar translucent on KitKat and
 * later and hides the toolbar. Either button marks "isLogined" as true in preferences. Login then
 * closes this screen, while register leaves it on the back stack.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;

public class SwitchActivity extends BaseActivity{

	@Override
	protected void initView(Bundle savedInstanceState) {
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		hideToolbar();
		
		setContentView(R.layout.activity_switch);
		// Stored so onClick can use it for preferences and intents.
		context = this;
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.btn_regist).setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	public void onClick(View v) {
		// Written before the switch, so it is set for both buttons.
		PreferenceUtils.setBoolean(context, "isLogined", true);
		switch (v.getId()) {
		case R.id.btn_login:
			startActivity(new Intent(context, LoginActivity.class));
			// Only the login path finishes here; after registering, Back returns to this screen.
			finish();
			break;
		case R.id.btn_regist:
			startActivity(new Intent(context, RegistActivity.class));
			break;
		}
	}


}
