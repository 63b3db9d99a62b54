package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * @描述: 启动: 闪屏页 -> 登录 -> 主页面
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** The launcher with no saved login reaches the login screen; the README's start command runs this. */
    @Test
    public void launcherReachesLoginWhenNotSignedIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = TestBackend.nextStarted(splash);
        System.out.println("screen reached: " + next.getComponent().getShortClassName());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginOpensMainWithFourTabs() {
        TestBackend.start().addUser("13800138000", "abc123", "老王");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("abc123");
        login.findViewById(R.id.btn_login).performClick();

        MainActivity main = TestBackend.follow(TestBackend.nextStarted(login));
        ViewPager pager = (ViewPager) main.findViewById(R.id.nvp_fragments);
        assertEquals(4, pager.getAdapter().getCount());
    }
}
