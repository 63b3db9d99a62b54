/*
 * Shows the group chat screen by inflating its layout in initView and setting the toolbar title in
 * initData; the listener and click hooks do nothing.
 */
package com.elrefen.mouzhe2.Activity;

import android.os.Bundle;
import android.view.View;

import com.elrefen.mouzhe2.R;

public class GroupChatActivity extends BaseActivity {
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_chat);
    }

    @Override
    protected void initData() {
        setToolbarTitle("");
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

}
