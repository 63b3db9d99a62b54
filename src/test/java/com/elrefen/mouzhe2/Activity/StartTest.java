package com.elrefen.mouzhe2.Activity;

import android.content.Intent;

import com.elrefen.mouzhe2.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * @描述: 启动: 闪屏页 -> 登录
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
        // the splash shows for its 2 s, then opens the next screen and closes
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = TestBackend.nextStarted(splash);
        System.out.println("screen reached: " + next.getComponent().getShortClassName());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
