package com.elrefen.mouzhe2.EM.ui;

/**
 * Adds nothing to BaseActivity; all behaviour is inherited.
 */
public class CallActivity extends BaseActivity {
}
