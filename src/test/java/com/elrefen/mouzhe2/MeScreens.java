package com.elrefen.mouzhe2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrefen.mouzhe2.Utils.PreferenceUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;

import backend.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * @描述: 测试辅助 (我的页面): 登录状态, 列表行, 文字, 吐司
 */
public final class MeScreens {

    private MeScreens() {
    }

    /** Signs a new user in as LoginActivity leaves it: session, uid and nickname in preferences. */
    public static Store.User signIn(Store store, String mobile, String nickname) {
        return signIn(store, store.addUser(mobile, "abc123", nickname));
    }

    /** Signs the user in (a new session), as LoginActivity leaves it. */
    public static Store.User signIn(Store store, Store.User user) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.setBoolean(context, "isLogined", true);
        PreferenceUtils.setString(context, "sid", store.newSession(user));
        PreferenceUtils.setString(context, "uid", user.uid);
        PreferenceUtils.setString(context, "nickname", user.get("nickname"));
        return user;
    }

    /** The laid-out row of a list at an adapter position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    /** The view of the fragment or dialog of this type that the screen shows now. */
    public static View shown(FragmentActivity activity, Class<?> type) {
        shadowOf(getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        fail("no " + type.getSimpleName() + " shown");
        return null;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Plays the camera or the gallery: writes a picture of 300x300 to the path (its folder made as SplashActivity makes it). */
    public static void picture(String path) throws IOException {
        new java.io.File(path).getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(path)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Plays the system's crop screen the activity started: hands back the picture at the size asked for. */
    public static void crop(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(crop.getData().getPath()),
                crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true);
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }
}
