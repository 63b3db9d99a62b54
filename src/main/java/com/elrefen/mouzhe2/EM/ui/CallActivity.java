/*
 * Empty subclass of BaseActivity, so all of its behaviour comes from BaseActivity.
 */
package com.elrefen.mouzhe2.EM.ui;

import com.elrefen.mouzhe2.Activity.BaseActivity;

public class CallActivity extends BaseActivity {
}
