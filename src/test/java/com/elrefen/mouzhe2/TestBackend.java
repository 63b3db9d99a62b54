package com.elrefen.mouzhe2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elrefen.mouzhe2.Activity.LoginActivity;
import com.elrefen.mouzhe2.Activity.MainActivity;
import com.elrefen.mouzhe2.Activity.MzqArticleTextActivity;
import com.elrefen.mouzhe2.Fragment.ConversationListFragment;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.hyphenate.chat.EMClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * @描述: 测试辅助: 启动后端替身 (stubs/server), 等待网络回应, 跟随启动的界面, 登录, 服务器上的数据, 界面上的文字
 */
public final class TestBackend {

    private static BackendServer server;
    /** The server's own endpoints of the routes a test answers its own way, put back by the next start(). */
    private static final Map<String, BackendServer.Endpoint> replaced = new HashMap<>();

    private TestBackend() {
    }

    /** Starts the backend stand-in once, with fresh data for each test; nobody is signed in to chat. */
    public static Store start() {
        try {
            if (server == null) {
                server = new BackendServer().start();
            }
        } catch (Exception e) {
            throw new AssertionError("backend stand-in did not start", e);
        }
        server.store = new Store();
        replaced.forEach(server::on);
        replaced.clear();
        userPauses();
        EMClient.getInstance().logout(true);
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

    /** The server fails the route's (m/a) next call (HTTP 500, a server error); later calls are served as before. */
    public static void failOnce(String route) {
        BackendServer.Endpoint real = endpoint(route);
        on(route, request -> {
            server.on(route, real);
            throw new IllegalStateException("server error");
        });
    }

    /** Answers the route (m/a) in this test's own way, e.g. with an error; the next start() puts the server's own answer back. */
    public static void on(String route, BackendServer.Endpoint endpoint) {
        replaced.putIfAbsent(route, endpoint(route));
        server.on(route, endpoint);
    }

    /** The server's own endpoint of the route (m/a). */
    @SuppressWarnings("unchecked")
    public static BackendServer.Endpoint endpoint(String route) {
        if (replaced.containsKey(route)) {
            return replaced.get(route);
        }
        try {
            java.lang.reflect.Field endpoints = BackendServer.class.getDeclaredField("endpoints");
            endpoints.setAccessible(true);
            return ((Map<String, BackendServer.Endpoint>) endpoints.get(server)).get("Appapi/" + route);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A new user with 10 contribution points, signed in by preferences. */
    public static Store.User signIn(Store store, String mobile, String nickname) {
        Store.User user = store.addUser(mobile, "abc123", nickname);
        user.mlz = 10;
        return signIn(store, user);
    }

    /** Signs the user in (a new session) as LoginActivity leaves it: session and profile in preferences. */
    public static Store.User signIn(Store store, Store.User user) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.setBoolean(context, "isLogined", true);
        PreferenceUtils.setString(context, "sid", store.newSession(user));
        PreferenceUtils.setString(context, "uid", user.uid);
        PreferenceUtils.setString(context, "nickname", user.get("nickname"));
        PreferenceUtils.setFloat(context, "mlz", (float) user.mlz);
        PreferenceUtils.setString(context, "logintime", String.valueOf(Store.now()));
        userPauses();
        return user;
    }

    /** Signs in on the login screen; returns the screen it started, or null after a refusal (toast shown). */
    public static Intent login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, password);
        ShadowToast.reset();
        userPauses();
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs in on the login screen and returns the main screen it opened. */
    public static MainActivity signIn(String phone, String password) {
        return follow(login(phone, password));
    }

    /** An article kept by the server with its page, as Content/add keeps one. */
    public static Store.Article article(Store store, Store.User author, String catid, String title) {
        Store.Article article = new Store.Article();
        article.id = store.nextId();
        article.catid = catid;
        article.userid = article.ruserid = author.uid;
        article.title = title;
        article.content = "<p>" + title + "的正文</p>";
        article.description = title + "的摘要";
        article.nametype = "0";
        article.thumb = "";
        article.inputtime = article.updatetime = Store.now();
        article.page = "/mz/html/" + catid + "/" + article.id + ".html";
        server.files.put(article.page, ("<html><body><h2>" + title + "</h2>" + article.content
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
        store.articles.put(article.id, article);
        return article;
    }

    /** Makes the two users friends on the server. */
    public static void befriend(Store store, Store.User a, Store.User b) {
        String relid = store.nextId();
        a.friends.put(b.uid, relid);
        b.friends.put(a.uid, relid);
    }

    /** The main screen, on the tab 我. */
    public static MainActivity myPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_icon4).performClick();
        return main;
    }

    /** The main screen's 谋者圈 list, once its first page arrived. */
    public static RecyclerView feed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_mouzhequan);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }

    /** Shows the main screen's conversation tab and returns its list. */
    public static RecyclerView conversationTab(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.nvp_fragments)).setCurrentItem(2);
        return (RecyclerView) shown(main, ConversationListFragment.class).findViewById(R.id.rv_conversation_list);
    }

    /** The 谋者圈 article's screen, started as the feed starts it. */
    public static MzqArticleTextActivity openArticle(Store.Article article) {
        Intent intent = new Intent().putExtra("artid", article.id).putExtra("catid", article.catid);
        return Robolectric.buildActivity(MzqArticleTextActivity.class, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    public static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of a view in the parent, "" where the parent (a list's footer) has no such view. */
    public static String text(View parent, int id) {
        TextView view = (TextView) parent.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    /** All texts shown under the view, joined by "|". */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The text of the newest toast, the contribution toast's text included. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null) {
            TextView text = (TextView) toast.getView().findViewById(R.id.tv_contribution);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays the list out at the width of a screen and the height given. */
    public static void layout(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    /** The laid-out row of a list at an adapter position. */
    public static View row(RecyclerView list, int position) {
        layout(list, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    /** Scrolls a list of a screen's height down to its end, as a user's swipe does. */
    public static void scrollDown(RecyclerView list) {
        layout(list, 800);
        list.scrollBy(0, 100000);
    }

    /** The view of the fragment or dialog of this type that the screen shows, once it is there. */
    public static View shown(FragmentActivity activity, Class<?> type) {
        shadowOf(getMainLooper()).idle();
        waitFor(() -> fragment(activity, type) != null);
        return fragment(activity, type).getView();
    }

    /** The shown fragment of that type, or null. */
    public static Fragment fragment(FragmentActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && fragment.getView() != null) {
                return fragment;
            }
        }
        return null;
    }

    private static NetworkInfo network;

    /** The device loses or gets back its network. */
    public static void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /** Plays the camera or the gallery: writes a picture of 300x300 to the file (its folder made as SplashActivity makes it). */
    public static Uri picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Plays the gallery the activity asked for a picture: hands back the picture; returns the request. */
    public static Intent pick(Activity activity, Uri picture) {
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().setData(picture));
        return request;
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
