package com.elrefen.mouzhe2.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrefen.mouzhe2.Activity.EditeInfoActivity;
import com.elrefen.mouzhe2.Activity.LoginActivity;
import com.elrefen.mouzhe2.Activity.MainActivity;
import com.elrefen.mouzhe2.Activity.NotifTaActivity;
import com.elrefen.mouzhe2.Activity.OtherUserDetailActivity;
import com.elrefen.mouzhe2.Activity.QRCodeActivity;
import com.elrefen.mouzhe2.Activity.RecentVisitorsActivity;
import com.elrefen.mouzhe2.Bean.NotifyTaContent;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.TestBackend;
import com.elrefen.mouzhe2.dialog.SelectHeadImgFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Store;

import static com.elrefen.mouzhe2.TestBackend.crop;
import static com.elrefen.mouzhe2.TestBackend.myPage;
import static com.elrefen.mouzhe2.TestBackend.pick;
import static com.elrefen.mouzhe2.TestBackend.picture;
import static com.elrefen.mouzhe2.TestBackend.row;
import static com.elrefen.mouzhe2.TestBackend.shown;
import static com.elrefen.mouzhe2.TestBackend.signIn;
import static com.elrefen.mouzhe2.TestBackend.text;
import static com.elrefen.mouzhe2.TestBackend.toast;
import static com.elrefen.mouzhe2.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * @描述: 我的页面: 资料, 二维码名片, 用户资料页, 最近访客, 分享角色
 */
@RunWith(RobolectricTestRunner.class)
public class WoTest {

    /**
     * A fresh Store per test; nobody is signed in until a test calls signIn.
     */
    private Store store;

    @Before
    public void setUp() {
        store = TestBackend.start();
    }

    @Test
    public void myPageShowsProfileIndustryAndQrCard() throws Exception {
        Store.User me = signIn(store, "13800138001", "老王");
        // Profile fields are set after signIn but before the page opens, so the page's load picks
        // them up.
        me.profile.put("company", "谋者科技");
        me.profile.put("mzid", "laowang");
        // The assertion below expects these tags to show as 金融, alongside one more entry added to
        // the server's industry list.
        me.profile.put("roletag2", "5,4");
        store.industries.add(new HashMap<>(Map.of("name", "其他")));
        MainActivity main = myPage();
        TextView industry = (TextView) main.findViewById(R.id.tv_industry);
        // The industry text arrives by a later request, so the test waits until it is not empty
        // before comparing.
        TestBackend.waitFor(() -> industry.getText().length() > 0);
        assertEquals("金融", industry.getText().toString());
        assertEquals("谋者科技", text(main, R.id.tv_company));
        assertEquals("laowang", text(main, R.id.tv_mz_id));

        main.findViewById(R.id.rl_qr_code).performClick();
        QRCodeActivity qr = TestBackend.follow(TestBackend.nextStarted(main));
        // The card's image is read back as ARGB pixels and decoded with ZXing's QR reader; the
        // decoded text must be the user's uid.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        assertEquals(me.uid, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void profileVisitIsListedAndVisitorAddedAsFriend() {
        // The visited user gets one work experience, kept under "work" in a mutable list.
        Store.User other = store.addUser("13800138002", "abc123", "小李");
        Map<String, String> work = new LinkedHashMap<>();
        work.put("id", store.nextId());
        work.put("companyname", "长风公司");
        work.put("identity", "经理");
        other.exps.put("work", new java.util.ArrayList<>(List.of(work)));
        Store.User me = signIn(store, "13800138001", "老王");

        // The profile screen takes the visited user's uid as an Intent extra.
        OtherUserDetailActivity profile = Robolectric.buildActivity(OtherUserDetailActivity.class,
                new Intent().putExtra("uid", other.uid)).setup().get();
        RecyclerView rows = (RecyclerView) profile.findViewById(R.id.rv_other_user_detail);
        // Waits until the loaded profile gives the list more than two rows.
        TestBackend.waitFor(() -> rows.getAdapter().getItemCount() > 2);
        assertEquals("小李", text(row(rows, 0), R.id.tv_username));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_chat).getVisibility());
        // Opening the profile records the visitor among the visited user's guests on the server.
        assertTrue(other.guests.containsKey(me.uid));
        profile.findViewById(R.id.btn_send_msg).performClick();
        // The chat screen gets the visited user's uid with "mz_" in front.
        assertEquals("mz_" + other.uid, TestBackend.nextStarted(profile).getStringExtra("userId"));

        // the visited user sees the visitor and asks to be friends
        signIn(store, other);
        MainActivity main = myPage();
        main.findViewById(R.id.rl_recent_visitors).performClick();
        RecentVisitorsActivity visitors = TestBackend.follow(TestBackend.nextStarted(main));
        RecyclerView list = (RecyclerView) visitors.findViewById(R.id.rv_recent_visitor);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("老王", text(row, R.id.tv_visitor_name));
        // The friend request leaves a notice labelled "addf", from the visited user, on the
        // visitor's side.
        row.findViewById(R.id.btn_add_friend).performClick();
        TestBackend.waitFor(() -> "请等待对方确认".equals(toast()));
        assertEquals("addf", me.notices.get(0).label);
        assertEquals(other.uid, me.notices.get(0).from);
    }

    /** A load that fails (session ended, then a server error) stops the spinner; the next start or pull loads again. */
    @Test
    public void profileLoadsAgainAfterAFailedLoad() {
        Store.User other = store.addUser("13800138002", "abc123", "小李");
        Store.User me = signIn(store, "13800138001", "老王");
        // Preferences still say signed in, but the server no longer knows the session, so opening
        // the profile leads to LoginActivity.
        store.sessions.clear();
        ActivityController<OtherUserDetailActivity> controller = Robolectric.buildActivity(OtherUserDetailActivity.class,
                new Intent().putExtra("uid", other.uid)).setup();
        OtherUserDetailActivity profile = controller.get();
        assertEquals(LoginActivity.class.getName(), TestBackend.nextStarted(profile).getComponent().getClassName());

        // signed in again, the user comes back to the profile
        signIn(store, me);
        // Taking the screen through pause, stop, restart and resume must make it load again now
        // that the session is valid.
        controller.pause().stop().restart().resume();
        RecyclerView rows = (RecyclerView) profile.findViewById(R.id.rv_other_user_detail);
        TestBackend.waitFor(() -> rows.getAdapter().getItemCount() > 2);

        // the server fails one pull (then answers again)
        TestBackend.failOnce("Me/profilequery");
        // A new name, so a pull that succeeds can be seen in the first row.
        other.profile.put("nickname", "李四");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) profile.findViewById(R.id.swipeRefreshLayout);
        // The spinner is set by hand because onRefresh is called directly; the failed pull must
        // turn it off.
        swipe.setRefreshing(true);
        profile.onRefresh();
        TestBackend.waitFor(() -> !swipe.isRefreshing());
        // a pull without network
        TestBackend.online(false);
        swipe.setRefreshing(true);
        profile.onRefresh();
        assertFalse(swipe.isRefreshing());
        TestBackend.online(true);
        swipe.setRefreshing(true);
        profile.onRefresh();
        // The third pull, online again, loads the new name and turns the spinner off.
        TestBackend.waitFor(() -> "李四".equals(text(row(rows, 0), R.id.tv_username)));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void ownProfileEditsInfoAndSharesRole() throws Exception {
        Store.User me = signIn(store, "13800138001", "老王");
        MainActivity main = myPage();
        // Tapping the head opens the user's own profile, which shows the edit bar.
        main.findViewById(R.id.rl_head_layout).performClick();
        OtherUserDetailActivity profile = TestBackend.follow(TestBackend.nextStarted(main));
        TestBackend.waitFor(() -> profile.findViewById(R.id.ll_edit).getVisibility() == View.VISIBLE);

        profile.findViewById(R.id.btn_edit_profile).performClick();
        assertEquals(EditeInfoActivity.class.getName(), TestBackend.nextStarted(profile).getComponent().getClassName());

        // Sharing the role hands the user's uid to the next screen.
        profile.findViewById(R.id.btn_share_role).performClick();
        Intent share = TestBackend.nextStarted(profile);
        assertEquals(me.uid, share.getStringExtra("uid"));
        NotifTaActivity notify = TestBackend.follow(share);
        RecyclerView rows = (RecyclerView) notify.findViewById(R.id.recycler_view);
        TestBackend.waitFor(() -> rows.getAdapter().getItemCount() == 3);
        type(row(rows, 1), R.id.et_share_content, "我的故事");
        // the story's row bound again after the title row's type was asked
        rows.getAdapter().getItemViewType(0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter()).bindViewHolder(rows.findViewHolderForAdapterPosition(1), 1);

        // a picture for the first row, from the gallery, cropped and uploaded
        row(rows, 1).findViewById(R.id.iv_web).performClick();
        // The album option in the picture dialog starts a gallery request.
        shown(notify, SelectHeadImgFragment.class).findViewById(R.id.tv_album).performClick();
        // pick writes a 300x300 JPEG into the cache folder and returns it to the screen's gallery
        // request.
        pick(notify, picture(new File(notify.getCacheDir(), "gallery.jpg")));
        // crop scales the picture to the outputX and outputY the crop Intent asked for and returns
        // it as "data".
        crop(notify);
        // The content list is read from the screen's field; its first entry's pic turns into the
        // uploaded file's path once the upload is done.
        List<NotifyTaContent> content = ReflectionHelpers.getField(notify, "notifyTaContentList");
        TestBackend.waitFor(() -> content.get(0).pic != null && content.get(0).pic.contains("/mz/d/file/content/32/"));

        // The toolbar's right button sends the share.
        notify.findViewById(R.id.toolbar_right_layout).performClick();
        TestBackend.waitFor(() -> "分享成功".equals(toast()));
        // The server keeps the share under the user's uid; its content must hold the story and the
        // path of the only file uploaded in this fresh Store.
        Map<String, Object> shared = me.roleShares.get(me.uid);
        assertEquals("老王", shared.get("title"));
        assertTrue(String.valueOf(shared.get("content")).contains("我的故事"));
        assertTrue(String.valueOf(shared.get("content")).contains(store.uploads.values().iterator().next()));
    }

    /** The own profile is known by the user id: renamed since signing in, the user still gets 编辑资料, not 发私信. */
    @Test
    public void renamedUserStillEditsOwnProfile() {
        Store.User me = signIn(store, "13800138001", "老王");
        // Renamed only on the server; the preferences written by signIn still hold the old
        // nickname.
        me.profile.put("nickname", "老王头");
        OtherUserDetailActivity profile = Robolectric.buildActivity(OtherUserDetailActivity.class,
                new Intent().putExtra("uid", me.uid)).setup().get();
        TestBackend.waitFor(() -> profile.findViewById(R.id.ll_edit).getVisibility() == View.VISIBLE);
        // The chat bar stays hidden on the user's own profile.
        assertEquals(View.GONE, profile.findViewById(R.id.ll_chat).getVisibility());
    }

    @Test
    public void profileWithoutUserIdSaysSo() {
        signIn(store, "13800138001", "老王");
        // An Intent without a uid extra; the screen refuses it with a toast.
        Robolectric.buildActivity(OtherUserDetailActivity.class, new Intent()).setup();
        assertEquals("用户id异常", toast());
    }
}
