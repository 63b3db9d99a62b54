package com.elrefen.mouzhe2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrefen.mouzhe2.Utils.PreferenceUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertNotNull;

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

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
