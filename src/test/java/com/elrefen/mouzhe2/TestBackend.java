package com.elrefen.mouzhe2;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * @描述: 测试辅助: 启动后端替身 (stubs/server), 等待网络回应, 跟随启动的界面
 */
public final class TestBackend {

    private static BackendServer server;

    private TestBackend() {
    }

    /** Starts the backend stand-in once, with fresh data for each test. */
    public static Store start() {
        try {
            if (server == null) {
                server = new BackendServer().start();
            }
        } catch (Exception e) {
            throw new AssertionError("backend stand-in did not start", e);
        }
        server.store = new Store();
        userPauses();
        // the device's SD card is in (ConstantUtils reads its paths once)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return server.store;
    }

    /** The user waits past VolleyUtil's and VolleyUtils' 2 s fast-click windows, so the next guarded request goes out. */
    public static void userPauses() {
        try {
            for (Class<?> util : new Class<?>[]{com.android.volley.util.VolleyUtil.class, com.android.volley.util.VolleyUtils.class}) {
                java.lang.reflect.Field last = util.getDeclaredField("agoTimeMillis");
                last.setAccessible(true);
                last.setLong(null, 0L);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static BackendServer server() {
        return server;
    }

    /** Idles the main looper until the condition holds (a response arrived), at most 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 15 s");
            }
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Waits for the activity to start another screen, and returns that Intent. */
    public static Intent nextStarted(Activity activity) {
        waitFor(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Builds the started screen as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
