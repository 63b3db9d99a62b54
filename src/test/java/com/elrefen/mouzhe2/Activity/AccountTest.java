/*
 * Drives the account screens in Robolectric against a backend started fresh for each test. Each
 * test seeds the Store, then opens screens with Robolectric.buildActivity or follows the Intent a
 * click started through TestBackend.follow. It types into views and uses TestBackend.waitFor to
 * wait for work finished off the main thread. Results are checked in two places: on screen
 * (toasts, view texts, the next started activity) and in the Store's users, sessions and version
 * fields. Everything depends on setUp having assigned store first.
 */
package com.elrefen.mouzhe2.Activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.elrefen.mouzhe2.EM.db.UserDao;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.TestBackend;
import com.elrefen.mouzhe2.Utils.ConstantUtils;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.dialog.SelectRoleDialog;
import com.elrefen.mouzhe2.dialog.UpdateVersionDialog;
import com.elrefen.mouzhe2.service.UpdateService;
import com.hyphenate.chat.EMClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import backend.Store;

import static android.os.Looper.getMainLooper;
import static com.elrefen.mouzhe2.TestBackend.login;
import static com.elrefen.mouzhe2.TestBackend.shown;
import static com.elrefen.mouzhe2.TestBackend.signIn;
import static com.elrefen.mouzhe2.TestBackend.text;
import static com.elrefen.mouzhe2.TestBackend.toast;
import static com.elrefen.mouzhe2.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * @描述: 账号: 登录, 注册, 找回密码, 保持登录, 退出, 谋者号, 升级
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Backend state for the current test: tests seed users, roles and version data through it and
     * read users and sessions back.
     */
    private Store store;

    @Before
    public void setUp() {
        // Started anew before every test, so users and sessions from one test never reach another.
        store = TestBackend.start();
    }

    @Test
    public void registerWithRoleThenSignIn() throws Exception {
        // Full sign-up from the login screen: registration, the agreement page, phone, nickname
        // and passwords, role and tag, register, then a normal sign-in with the new credentials.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_regist).performClick();
        RegistActivity regist = TestBackend.follow(TestBackend.nextStarted(login));
        // Registration fetches the role list into the preference RLOE_JSON asynchronously, and the
        // role dialog needs it, so the test waits for it to be non-empty.
        TestBackend.waitFor(() -> !PreferenceUtils.getString(regist, "RLOE_JSON").isEmpty());

        regist.findViewById(R.id.tv_regist_agreement).performClick();
        RegistAgreementActivity agreement = TestBackend.follow(TestBackend.nextStarted(regist));
        // The agreement is a bundled asset shown in a WebView; opening the same asset below fails
        // with an exception if the file is absent.
        assertEquals("file:///android_asset/contract.htm", shadowOf((android.webkit.WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl());
        agreement.getAssets().open("contract.htm").close();

        TestBackend.userPauses();
        type(regist, R.id.et_regist_phone, "13900001111");
        // The typed number reaches the preference mobilePhone off the main thread, so the test
        // polls before pressing next.
        TestBackend.waitFor(() -> "13900001111".equals(PreferenceUtils.getString(regist, "mobilePhone")));
        regist.findViewById(R.id.btn_next).performClick();
        RegistSetPwdActivity setPwd = TestBackend.follow(TestBackend.nextStarted(regist));
        type(setPwd, R.id.et_nickname, "小李");
        type(setPwd, R.id.et_password, "pass123");
        type(setPwd, R.id.et_password_confirm, "pass123");

        setPwd.findViewById(R.id.btn_select_role).performClick();
        View view = shown(setPwd, SelectRoleDialog.class);
        RadioGroup roles = (RadioGroup) view.findViewById(R.id.rb_role);
        // Child 1 is checked by its text before it is clicked, so a change in the server's role
        // order fails here rather than only in the stored ids.
        assertEquals("创业者", ((TextView) roles.getChildAt(1)).getText().toString());
        roles.getChildAt(1).performClick();
        ((ViewGroup) view.findViewById(R.id.id_flexbox)).getChildAt(1).performClick();
        view.findViewById(R.id.btn_submit).performClick();
        // The button joins the chosen role and tag with two spaces: role 创业者 plus flexbox child 1,
        // 技术, gives "创业者  技术".
        assertEquals("创业者  技术", ((Button) setPwd.findViewById(R.id.btn_select_role)).getText().toString());

        TestBackend.userPauses();
        setPwd.findViewById(R.id.btn_regist).performClick();
        // Registering goes straight to MainActivity, with no stop at the login screen.
        assertEquals(MainActivity.class.getName(), TestBackend.nextStarted(setPwd).getComponent().getClassName());
        Store.User user = store.userByMobile("13900001111");
        // Both child-1 picks from the dialog reach the Store as "2", under roleid and roletag2.
        assertEquals("2", user.get("roleid"));
        assertEquals("2", user.get("roletag2"));
        assertEquals("小李", user.get("nickname"));
        // login returns the started Intent; a MainActivity target proves the stored password
        // matches.
        assertEquals(MainActivity.class.getName(), login("13900001111", "pass123").getComponent().getClassName());
    }

    @Test
    public void registrationRefusesTakenNumberAndUnequalPasswords() {
        // Shows three refusals. A taken number toasts 该号码已被注册 both when typed and when next is
        // pressed. A badly formed number toasts a format error. Unequal passwords register nobody.
        store.addUser("13900002222", "abc123", "老张");
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        TestBackend.userPauses();
        type(regist, R.id.et_regist_phone, "13900002222");
        TestBackend.waitFor(() -> "该号码已被注册".equals(toast()));
        // Clears the toast seen while typing, so the next assertion sees only the toast from
        // pressing next.
        ShadowToast.reset();
        regist.findViewById(R.id.btn_next).performClick();
        assertEquals("该号码已被注册", toast());
        // Ten digits starting with 2 fail the format check, and no screen is started.
        type(regist, R.id.et_regist_phone, "2390000222");
        regist.findViewById(R.id.btn_next).performClick();
        assertEquals("手机号码格式不正确,请重新输入", toast());
        assertNull(shadowOf(regist).getNextStartedActivity());

        // RegistSetPwdActivity is built directly here, so the phone it registers is put into
        // mobilePhone first.
        PreferenceUtils.setString(regist, "mobilePhone", "13900003333");
        RegistSetPwdActivity setPwd = Robolectric.buildActivity(RegistSetPwdActivity.class).setup().get();
        type(setPwd, R.id.et_nickname, "小赵");
        type(setPwd, R.id.et_password, "pass123");
        type(setPwd, R.id.et_password_confirm, "pass124");
        setPwd.findViewById(R.id.btn_regist).performClick();
        assertEquals("两次输入的密码不一致", toast());
        // Mismatched passwords stop registration entirely: the Store has no user for the number.
        assertNull(store.userByMobile("13900003333"));
    }

    /** The role dialog: a pick left with its back arrow is not kept; a role button past the server's roles chooses none. */
    @Test
    public void roleDialogDropsPicksLeftByBackAndTakesOnlyListedRoles() {
        // Removing entry 3 of the server's roles leaves radio button 3 without a listed role.
        store.roles.remove(3);
        RegistSetPwdActivity setPwd = Robolectric.buildActivity(RegistSetPwdActivity.class).setup().get();
        TestBackend.waitFor(() -> !PreferenceUtils.getString(setPwd, "RLOE_JSON").isEmpty());
        setPwd.findViewById(R.id.btn_select_role).performClick();
        View view = shown(setPwd, SelectRoleDialog.class);
        ((ViewGroup) view.findViewById(R.id.id_flexbox)).getChildAt(1).performClick();
        // Leaves with the back arrow after one tag pick. On reopening, one click reads (1/6); if
        // the earlier pick had been kept, the same click would have unselected it.
        view.findViewById(R.id.iv_back).performClick();

        setPwd.findViewById(R.id.btn_select_role).performClick();
        View again = shown(setPwd, SelectRoleDialog.class);
        ((ViewGroup) again.findViewById(R.id.id_flexbox)).getChildAt(1).performClick();
        assertEquals("(1/6)", text(again, R.id.tv_select_num));
        // the device's Back key leaves it too
        ((DialogFragment) TestBackend.fragment(setPwd, SelectRoleDialog.class)).getDialog().onBackPressed();

        setPwd.findViewById(R.id.btn_select_role).performClick();
        View third = shown(setPwd, SelectRoleDialog.class);
        ((ViewGroup) third.findViewById(R.id.id_flexbox)).getChildAt(1).performClick();
        // Same check after the device's Back key: one click again gives (1/6).
        assertEquals("(1/6)", text(third, R.id.tv_select_num));
        RadioGroup roles = (RadioGroup) third.findViewById(R.id.rb_role);
        roles.getChildAt(3).performClick();
        third.findViewById(R.id.btn_submit).performClick();
        // Button 3 matches no listed role, so submit refuses with 请选择角色 until child 1 is chosen.
        assertEquals("请选择角色", toast());
        roles.getChildAt(1).performClick();
        third.findViewById(R.id.btn_submit).performClick();
        assertEquals("创业者  技术", ((Button) setPwd.findViewById(R.id.btn_select_role)).getText().toString());
    }

    @Test
    public void resetPasswordReplacesTheOldOne() {
        // Reset from the login screen's forgot-password link; afterwards only the new password
        // signs in.
        store.addUser("13800138001", "old123", "老王");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_forgetpassword).performClick();
        ResetPasswordActivity reset = TestBackend.follow(TestBackend.nextStarted(login));
        type(reset, R.id.et_phone, "13800138001");
        type(reset, R.id.et_password, "new456");
        type(reset, R.id.et_password_confirm, "new456");
        reset.findViewById(R.id.btn_reset).performClick();
        // The reset request finishes off the main thread; the screen finishing is the sign that
        // the server accepted it.
        TestBackend.waitFor(reset::isFinishing);

        // login returns null when no screen starts; the old password is refused with 用户名或密码错误.
        assertNull(login("13800138001", "old123"));
        assertEquals("用户名或密码错误", toast());
        assertEquals(MainActivity.class.getName(), login("13800138001", "new456").getComponent().getClassName());
    }

    @Test
    public void resetAndSignInRefuseBadInput() {
        // An unregistered number is refused by the server with 该手机号未注册. A four-character password
        // gives 密码格式错误, and the screen stays open.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.et_phone, "13800138009");
        type(reset, R.id.et_password, "new456");
        type(reset, R.id.et_password_confirm, "new456");
        reset.findViewById(R.id.btn_reset).performClick();
        TestBackend.waitFor(() -> "该手机号未注册".equals(toast()));
        type(reset, R.id.et_password, "new4");
        reset.findViewById(R.id.btn_reset).performClick();
        assertEquals("密码格式错误", toast());
        assertFalse(reset.isFinishing());

        // A ten-digit number is refused at sign-in with 手机号格式错误, and nothing starts.
        assertNull(login("1380013800", "abc123"));
        assertEquals("手机号格式错误", toast());
    }

    /** Sign-ins send through VolleyUtil (roles) and VolleyUtils (platform login), each on its one request queue. */
    @Test
    public void thirdPartySignInMakesOneAccountPerIdentity() {
        // The WeChat icon signs in straight to MainActivity, creating exactly one user and storing
        // a sid.
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        regist.findViewById(R.id.iv_weichat).performClick();
        assertEquals(MainActivity.class.getName(), TestBackend.nextStarted(regist).getComponent().getClassName());
        assertEquals(1, store.users.size());
        assertFalse(PreferenceUtils.getString(regist, "sid").isEmpty());
        // Live request queues after the first sign-in; later sign-ins must leave this count
        // unchanged.
        long queues = volleyQueues();

        TestBackend.userPauses();
        // The same WeChat identity again adds no user, while QQ adds a second, giving two in all.
        RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
        again.findViewById(R.id.iv_weichat).performClick();
        TestBackend.nextStarted(again);
        again.findViewById(R.id.iv_qq).performClick();
        TestBackend.nextStarted(again);
        assertEquals(2, store.users.size());
        assertEquals(queues, volleyQueues());
    }

    /** Running request queues: each has one cache thread. */
    private static long volleyQueues() {
        // Threads from earlier tests in the same JVM are counted too, so callers compare a before
        // and an after count rather than use the absolute number.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher && t.isAlive()).count();
    }

    @Test
    public void loginScreenQqSignsInAndMyPageShowsThePlatformName() {
        // QQ from the login screen opens MainActivity, finishes the login screen and records one
        // session in the Store.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_qq).performClick();
        assertEquals(MainActivity.class.getName(), TestBackend.nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(1, store.sessions.size());

        MainActivity main = TestBackend.myPage();
        // The name on 我 loads asynchronously; an account made by QQ sign-in is named with the
        // prefix QQ用户.
        TestBackend.waitFor(() -> text(main, R.id.tv_user_name).length() > 0);
        assertTrue(text(main, R.id.tv_user_name).startsWith("QQ用户"));
    }

    @Test
    public void expiredSessionOnMyPageOpensTheLoginScreen() {
        // After sign-in, clearing the Store's sessions makes the saved sid unknown to the server,
        // so the profile request on 我 is refused.
        TestBackend.signIn(store, "13800138009", "老王");
        store.sessions.clear();
        MainActivity main = TestBackend.myPage();
        // VolleyUtils' own 10002 branch (Me/profile), not VolleyUtil's toast with the server's "."
        TestBackend.waitFor(() -> ShadowToast.showedToast("您没有登录,请重新登录"));
        // After the toast, MainActivity itself starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), TestBackend.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void savedLoginStaysSignedInUntilExpiry() {
        // Saved-login rules at the splash screen, driven by the logintime preference, which is
        // stored in seconds.
        store.addUser("13800138002", "abc123", "老王");
        login("13800138002", "abc123");
        assertEquals(MainActivity.class, splashGoesTo());

        // Traced cases: a logintime 6 days and 60 s in the past goes to login, 13 h in the future
        // goes to login, and 11 h in the future goes to main.
        long now = System.currentTimeMillis() / 1000;
        PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "logintime", String.valueOf(now - 6 * 24 * 3600 - 60));
        assertEquals(LoginActivity.class, splashGoesTo());
        PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "logintime", String.valueOf(now + 13 * 3600));
        assertEquals(LoginActivity.class, splashGoesTo());
        PreferenceUtils.setString(RuntimeEnvironment.getApplication(), "logintime", String.valueOf(now + 11 * 3600));
        assertEquals(MainActivity.class, splashGoesTo());
    }

    /**
     * Builds SplashActivity, runs its 2 s of main-looper time, and returns the class of the
     * activity it started.
     */
    private static Class<?> splashGoesTo() {
        long clock = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the main thread does not sleep away the splash's 2 s (SystemClock.sleep moves Robolectric's clock)
        assertTrue(SystemClock.uptimeMillis() - clock < 1000);
        // Runs the main-looper tasks due within 2 s, letting the splash's delayed start happen
        // before nextStarted looks for it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        try {
            return Class.forName(TestBackend.nextStarted(splash).getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A target class name that cannot be loaded fails the test as an assertion, not as a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void mainShellLogsIntoChatSyncsContactsAndLeavesOnSecondBack() {
        // The two users are made friends in the Store before sign-in, so the contact sync has
        // exactly one contact to bring down.
        Store.User me = store.addUser("13800138003", "abc123", "老王");
        Store.User friend = store.addUser("13800138004", "abc123", "老刘");
        me.friends.put(friend.uid, "7");
        MainActivity main = signIn("13800138003", "abc123");
        assertEquals(4, ((ViewPager) main.findViewById(R.id.nvp_fragments)).getAdapter().getCount());
        // The chat login uses the Store uid prefixed with mz_.
        assertEquals("mz_" + me.uid, EMClient.getInstance().getCurrentUser());
        UserDao dao = new UserDao(main);
        // Contacts are written to the local UserDao off the main thread, with the nickname taken
        // from the Store.
        TestBackend.waitFor(() -> dao.getContactList().containsKey("mz_" + friend.uid));
        assertEquals("老刘", dao.getContactList().get("mz_" + friend.uid).getNick());

        // Two Back presses in a row: the first only toasts; the second finishes the activity and
        // logs out of chat.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void signOutEndsTheSession() {
        store.addUser("13800138005", "abc123", "老王");
        MainActivity main = signIn("13800138005", "abc123");
        String sid = PreferenceUtils.getString(main, "sid");
        ((ViewPager) main.findViewById(R.id.nvp_fragments)).setCurrentItem(3, false);
        // Idling lets the views of page 3 be created before rl_setting is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_setting).performClick();
        SettingActivity setting = TestBackend.follow(TestBackend.nextStarted(main));
        setting.findViewById(R.id.btn_clear_cache).performClick();
        // Sign-out opens LoginActivity, clears sid, logs out of chat and removes the session from
        // the Store.
        assertEquals(LoginActivity.class.getName(), TestBackend.nextStarted(setting).getComponent().getClassName());
        assertTrue(android.text.TextUtils.isEmpty(PreferenceUtils.getString(setting, "sid")));
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        assertTrue(store.sessions.isEmpty());

        // a request still carrying the old sid is refused (10002) and VolleyUtil opens the login screen
        PreferenceUtils.setString(setting, "sid", sid);
        SettingActivity stale = Robolectric.buildActivity(SettingActivity.class).setup().get();
        stale.findViewById(R.id.btn_clear_cache).performClick();
        assertEquals(LoginActivity.class.getName(), TestBackend.nextStarted(stale).getComponent().getClassName());
        assertEquals("您没有登录,请重新登录.", toast());
    }

    @Test
    public void setMouzheNumberOnlyInItsFormatAndUnique() {
        // Only a well-formed, unused mouzhe number is saved: 1abcdef fails the format check,
        // laoliu_01 already belongs to 老刘, and laowang_01 is accepted.
        store.addUser("13800138006", "abc123", "老王");
        store.addUser("13800138007", "abc123", "老刘").profile.put("mzid", "laoliu_01");
        login("13800138006", "abc123");
        SettingMzCodeActivity mz = Robolectric.buildActivity(SettingMzCodeActivity.class).setup().get();
        EditText input = (EditText) mz.findViewById(R.id.et_setting_mz_num);
        input.setText("1abcdef");
        mz.findViewById(R.id.toolbar_right_layout).performClick();
        assertEquals("谋者号格式错误", toast());

        input.setText("laoliu_01");
        TestBackend.userPauses();
        mz.findViewById(R.id.toolbar_right_layout).performClick();
        // The refusal of a taken number shows as a second toast; only the count is checked, and
        // the screen must stay open.
        TestBackend.waitFor(() -> ShadowToast.shownToastCount() > 1);
        assertFalse(mz.isFinishing());

        input.setText("laowang_01");
        TestBackend.userPauses();
        mz.findViewById(R.id.toolbar_right_layout).performClick();
        TestBackend.waitFor(mz::isFinishing);
        // The accepted number is saved both in the Store and in the mzid preference.
        assertEquals("laowang_01", store.userByMobile("13800138006").get("mzid"));
        assertEquals("laowang_01", PreferenceUtils.getString(mz, "mzid"));
    }

    @Test
    public void newerVersionIsDownloadedIntoTheDownloadFolder() throws Exception {
        store.addUser("13800138008", "abc123", "老王");
        // A 5003-byte file filled with 7s is served at the URL the backend reports for latest
        // version 1.02.
        byte[] apk = new byte[5003];
        Arrays.fill(apk, (byte) 7);
        TestBackend.server().files.put("/mz/d/file/apk/mouzhe_1.02.apk", apk);
        store.latestVersion = "1.02";
        store.latestVersionUrl = "http://app.example/mz/d/file/apk/mouzhe_1.02.apk";
        store.latestVersionDescription = "修复若干问题";
        login("13800138008", "abc123");

        // The version check happens on the way from splash to main, and MainActivity shows the
        // update dialog.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = TestBackend.follow(TestBackend.nextStarted(splash));
        View dialog = shown(main, UpdateVersionDialog.class);
        assertEquals("最新版本:1.02", text(dialog, R.id.tv_latest_version));
        dialog.findViewById(R.id.tv_update_now).performClick();

        // Update now starts UpdateService; the test runs the service itself from the recorded
        // Intent.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        UpdateService updater = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1).get();
        // The file is expected under PATH_DOWNLOAD, named after the URL's last path segment.
        File file = new File(ConstantUtils.PATH_DOWNLOAD, "mouzhe_1.02.apk");
        // Waits for all of these: the temp.txt marker is gone, the bytes match, the service
        // stopped itself, and an activity was started.
        TestBackend.waitFor(() -> !new File(ConstantUtils.PATH_DOWNLOAD, "temp.txt").exists() && Arrays.equals(apk, read(file))
                && shadowOf(updater).isStoppedBySelf() && shadowOf(main).peekNextStartedActivity() != null);

        // each read moves the progress by about 20%: still shown, up to 100%; the installer starts once; no notification stays
        List<Integer> progress = new ArrayList<>();
        // Progress comes from broadcasts with action updata_loading; the last value must be 100.
        for (Intent broadcast : shadowOf(main).getBroadcastIntents()) {
            if ("com.elrefen.mouzhe2.updata_loading".equals(broadcast.getAction())) {
                progress.add(broadcast.getIntExtra("com.elrefen.mouzhe2.updata_currentProgress", 0));
            }
        }
        assertTrue("progress " + progress, !progress.isEmpty() && progress.get(progress.size() - 1) == 100);
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        // Only one installer start was recorded.
        assertNull(shadowOf(main).getNextStartedActivity());
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // a version whose file the server does not have: the download fails and the service stops
        PreferenceUtils.setString(main, "version_url", "http://app.example/mz/d/file/apk/mouzhe_1.03.apk");
        // Reuses the same Intent; the service takes its address from version_url, which now names
        // a file the server lacks.
        UpdateService failing = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 2).get();
        TestBackend.waitFor(() -> shadowOf(failing).isStoppedBySelf());

        // a server that refuses the first part and sends the others only after that: the download fails, and no progress is shown after it
        Semaphore afterFailure = new Semaphore(0);
        // Local server on a free port at app.example's address. A request without Range gets the
        // whole file with 200. A range starting at byte 0 gets an empty 503. Any other range waits
        // on afterFailure and then gets its slice with 206.
        HttpServer parts = HttpServer.create(new InetSocketAddress(InetAddress.getByName("app.example"), 0), 0);
        parts.setExecutor(Executors.newCachedThreadPool());
        parts.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            byte[] body = range == null ? apk : new byte[0];
            int code = range == null ? 200 : 503;
            if (range != null && !range.startsWith("bytes=0-")) {
                afterFailure.acquireUninterruptibly();
                String[] bounds = range.replace("bytes=", "").split("-");
                // The range end is inclusive and clamped: bytes=4000-5999 on 5003 bytes gives
                // min(5999, 5002) + 1 = 5003, so 1003 bytes are sent.
                body = Arrays.copyOfRange(apk, Integer.parseInt(bounds[0]), Math.min(Integer.parseInt(bounds[1]), apk.length - 1) + 1);
                code = 206;
            }
            // A length of -1 tells HttpServer there is no body, which is used for the empty 503.
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        parts.start();
        // Points version_url at this server, so the reused Intent downloads from it.
        PreferenceUtils.setString(main, "version_url", "http://app.example:" + parts.getAddress().getPort() + "/mouzhe_1.04.apk");
        UpdateService refused = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 3).get();
        TestBackend.waitFor(() -> shadowOf(refused).isStoppedBySelf());
        // Released only after the service has stopped, so any parts that finish arrive after the
        // failure.
        afterFailure.release(4);
        // Waits for every DownloadManager$MultiThread thread to end, so late parts have finished
        // before notifications are checked.
        TestBackend.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getName().endsWith("DownloadManager$MultiThread")));
        parts.stop(0);
        // Even after the late parts finish, no notification remains.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /**
     * Returns null while the file cannot be read, so the polling condition simply stays false.
     */
    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
