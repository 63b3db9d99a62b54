/*
 * Exercises publishing through the article editor and the 简阅 editor against the TestBackend store.
 * A test types the text, inserts a picture by answering the editor's pick intent, waits for the
 * upload, publishes, and then checks the stored article and, after handing RESULT_OK to
 * MainActivity, the feed. Two tests check that each picture keeps its own uploaded address when an
 * upload fails or when a later picture is put before an earlier one. The last drives the QR scan
 * that sends a draft to a PC page. Upload progress is read by reflection from the editors' private
 * list fields, so those field names must stay as they are.
 */
package com.elrefen.mouzhe2.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.TestBackend;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import backend.Store;
import device.camera.FrameSource;

import static com.elrefen.mouzhe2.TestBackend.pick;
import static com.elrefen.mouzhe2.TestBackend.picture;
import static com.elrefen.mouzhe2.TestBackend.row;
import static com.elrefen.mouzhe2.TestBackend.signIn;
import static com.elrefen.mouzhe2.TestBackend.text;
import static com.elrefen.mouzhe2.TestBackend.toast;
import static com.elrefen.mouzhe2.TestBackend.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * @描述: 发表谋者圈文章和简阅, 扫码在电脑上继续编辑
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    private Store store;
    private Store.User me;

    @Before
    public void setUp() {
        store = TestBackend.start();
        me = signIn(store, "13800138000", "老王");
    }

    private static Bitmap qrCode(String text) throws Exception {
        // ZXing encodes the text as a 200×200 matrix, which is copied pixel by pixel into an
        // opaque bitmap, set bits black and the rest white, so FrameSource can show it as a camera
        // frame.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bitmap;
    }

    /** Waits until the editor has the upload's answer: the list of uploaded pictures it keeps holds one. */
    private static void waitForUpload(Activity editor, String list) throws Exception {
        // getDeclaredField looks only at the concrete editor class, so the list must be declared
        // there and not in a superclass.
        java.lang.reflect.Field field = editor.getClass().getDeclaredField(list);
        field.setAccessible(true);
        TestBackend.waitFor(() -> {
            try {
                // It waits for exactly one entry, so this helper fits only the first upload; later
                // uploads are counted with uploads().
                return ((java.util.List<?>) field.get(editor)).size() == 1;
            } catch (IllegalAccessException e) {
                // An access failure fails the test instead of being taken as "not yet".
                throw new AssertionError(e);
            }
        });
    }

    /** From the feed's publish button, an article with a picture appears at the top, its picture served. */
    @Test
    public void publishMzqArticleWithPicture() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.rv_mouzhequan);
        // The feed's publish button starts the article editor, which follow then launches.
        main.findViewById(R.id.iv_publish).performClick();
        Intent publish = TestBackend.nextStarted(main);
        EditMzqArticleActivity editor = TestBackend.follow(publish);

        type(editor, R.id.et_editor, "正文第一段");
        editor.findViewById(R.id.btn_publish).performClick();
        // A body without a title is refused on the spot.
        assertEquals("请输入标题", toast());
        type(editor, R.id.et_title, "我的新文章");
        editor.findViewById(R.id.action_insert_image).performClick();
        // picture() writes an image into the cache directory, and pick answers the editor's
        // chooser with it and returns the intent the editor started.
        Uri picture = picture(new File(editor.getCacheDir(), "picture.jpg"));
        assertEquals(Intent.ACTION_GET_CONTENT, pick(editor, picture).getAction());
        waitForUpload(editor, "mImageList");
        // The editor is published only after the upload has answered, so the body can carry the
        // uploaded address.
        editor.findViewById(R.id.btn_publish).performClick();
        TestBackend.waitFor(editor::isFinishing);
        assertEquals("发表成功", toast());

        // The store's first article is taken as the one just published.
        Store.Article article = store.articles.values().iterator().next();
        assertEquals("我的新文章", article.title);
        // The body refers to the picture by its full address on the content host, while thumb is a
        // path on that host.
        assertTrue(article.content.contains("http://content-host.example/mz/d/file/content/32/"));
        byte[] served;
        try (InputStream in = new URL("http://content-host.example" + article.thumb).openStream()) {
            served = in.readAllBytes();
        }
        // The bytes the content host serves for the thumb must equal the bytes the server stored
        // for that path.
        assertArrayEquals(TestBackend.server().files.get(article.thumb), served);

        // The result is delivered by hand; the feed then reloads and shows the new article in row
        // 0.
        shadowOf(main).receiveResult(publish, Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> feed.getAdapter().getItemCount() > 1);
        assertEquals("我的新文章", text(row(feed, 0), R.id.tv_item_article_title));
    }

    /** Of two pictures, the first's upload fails (the session ended): the second's address goes to the second picture. */
    @Test
    public void publishMzqArticleWhoseFirstPictureFailed() throws Exception {
        EditMzqArticleActivity editor = Robolectric.buildActivity(EditMzqArticleActivity.class).setup().get();
        type(editor, R.id.et_title, "两张图");
        type(editor, R.id.et_editor, "正文");
        // Without a session the first picture's upload fails, while the second, picked after
        // signing in again, succeeds.
        store.sessions.clear();
        Uri first = picture(new File(editor.getCacheDir(), "first.jpg"));
        editor.findViewById(R.id.action_insert_image).performClick();
        pick(editor, first);
        TestBackend.waitFor(() -> "您没有登录,请重新登录.".equals(toast()));
        signIn(store, me);
        Uri second = picture(new File(editor.getCacheDir(), "second.jpg"));
        editor.findViewById(R.id.action_insert_image).performClick();
        pick(editor, second);
        // Exactly one upload answer is kept: the second picture's.
        waitForUpload(editor, "mImageList");
        editor.findViewById(R.id.btn_publish).performClick();
        TestBackend.waitFor(editor::isFinishing);

        String content = store.articles.values().iterator().next().content;
        // The first picture keeps its local path, and the uploaded address appears after it, so
        // the second upload's address did not go to the first picture.
        int firstAt = content.indexOf("src=\"" + first.getPath() + "\"");
        int secondAt = content.indexOf("src=\"http://content-host.example/mz/d/file/content/32/");
        assertTrue(firstAt >= 0 && secondAt > firstAt);
    }

    /** From 简阅's publish button, a post with a picture and an anonymous name appears at the top. */
    @Test
    public void publishJianyueWithPicture() throws Exception {
        // The profile position is set before the screen is built; an anonymous post is expected to
        // show it in place of the name.
        me.profile.put("position", "设计师");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The second bottom tab shows the 简阅 list, and its publish button is found two layout
        // levels above that list.
        main.findViewById(R.id.rb_main_icon2).performClick();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_jianyue);
        ((View) list.getParent().getParent()).findViewById(R.id.iv_publish).performClick();
        Intent publish = TestBackend.nextStarted(main);
        EditJYArticleActivity editor = TestBackend.follow(publish);

        editor.findViewById(R.id.btn_publish).performClick();
        // An empty body is refused on the spot.
        assertEquals("请输入文章正文", toast());
        type(editor, R.id.et_editor, "一段简阅");
        // Choosing anonymous is stored as nametype "2".
        editor.findViewById(R.id.rb_anonymous).performClick();
        editor.findViewById(R.id.action_insert_image).performClick();
        Uri picture = picture(new File(editor.getCacheDir(), "picture.jpg"));
        assertEquals(Intent.ACTION_GET_CONTENT, pick(editor, picture).getAction());
        waitForUpload(editor, "mImageIdList");
        editor.findViewById(R.id.btn_publish).performClick();
        TestBackend.waitFor(editor::isFinishing);

        Store.Article post = store.articles.values().iterator().next();
        assertEquals("43", post.catid);
        assertEquals("2", post.nametype);
        assertEquals(1, post.att.size());
        // The post keeps one attachment, a path under /mz/d/file/content/43/, matching its
        // category "43".
        assertTrue(post.att.get(0).startsWith("/mz/d/file/content/43/"));
        shadowOf(main).receiveResult(publish, Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_jianyue_list_iv1).getVisibility());
        assertEquals("设计师", text(row(list, 0), R.id.tv_jianyue_list_username));
    }

    /** A second picture put before the first: each picture of the post shows its own upload. */
    @Test
    public void jianyuePicturesKeepTheirOwnUploads() throws Exception {
        EditJYArticleActivity editor = Robolectric.buildActivity(EditJYArticleActivity.class).setup().get();
        type(editor, R.id.et_editor, "两张图");
        editor.findViewById(R.id.action_insert_image).performClick();
        pick(editor, picture(new File(editor.getCacheDir(), "first.jpg")));
        waitForUpload(editor, "mImageIdList");
        ((EditText) editor.findViewById(R.id.et_editor)).setSelection(0);
        editor.findViewById(R.id.action_insert_image).performClick();
        pick(editor, picture(new File(editor.getCacheDir(), "second.jpg")));
        // uploads() is used here because waitForUpload waits for exactly one entry, and two are
        // expected now.
        TestBackend.waitFor(() -> uploads(editor) == 2);
        editor.findViewById(R.id.btn_publish).performClick();
        TestBackend.waitFor(editor::isFinishing);

        Store.Article post = store.articles.values().iterator().next();
        // No local cache path is left in the body: both pictures were given their uploaded
        // addresses.
        assertFalse(post.content, post.content.contains(editor.getCacheDir().getPath()));
        // the second picture, uploaded last, stands first in the text
        assertTrue(post.content, post.content.indexOf(post.att.get(1)) < post.content.indexOf(post.att.get(0)));
    }

    /** The editor's count of pictures it has the upload's answer for. */
    private static int uploads(EditJYArticleActivity editor) {
        try {
            java.lang.reflect.Field field = EditJYArticleActivity.class.getDeclaredField("mImageIdList");
            field.setAccessible(true);
            return ((java.util.List<?>) field.get(editor)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The editor's scan saves the draft, the QR code of the PC page is read, the draft reaches the PC. */
    @Test
    public void continueDraftOnPcByQrCode() throws Exception {
        EditMzqArticleActivity editor = Robolectric.buildActivity(EditMzqArticleActivity.class).setup().get();
        type(editor, R.id.et_title, "草稿标题");
        type(editor, R.id.et_editor, "草稿正文");
        // The scan button starts the capture screen; the draft typed above is what should reach
        // the PC.
        editor.findViewById(R.id.rl_scann).performClick();
        CaptureActivity capture = TestBackend.follow(TestBackend.nextStarted(editor));

        // A blank frame holds no code, so the capture screen must not start anything.
        FrameSource.show(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        TestBackend.waitFor(() -> true);
        assertNull(shadowOf(capture).peekNextStartedActivity());
        // A frame with the PC page's QR code opens the web edit screen; the token in that address
        // becomes the draft's key in store.webDrafts.
        FrameSource.show(qrCode("https://site.example/mz/index.php?g=Web&m=Edit&a=draft&token=pc42"));
        WebEditArticleActivity web = TestBackend.follow(TestBackend.nextStarted(capture));

        web.findViewById(R.id.btn_web_edit).performClick();
        TestBackend.waitFor(() -> store.webDrafts.containsKey("pc42"));
        Map<String, String> draft = store.webDrafts.get("pc42");
        assertEquals("草稿标题", draft.get("title"));
        // The content is stored as HTML, so its markup is stripped before looking for the typed
        // text.
        assertTrue(Html.fromHtml(draft.get("content")).toString().contains("草稿正文"));
        assertEquals(me.uid, draft.get("userid"));
        // Once the draft is sent, the button text changes to show that the editing is done.
        TestBackend.waitFor(() -> "编辑完成".equals(((Button) web.findViewById(R.id.btn_web_edit)).getText().toString()));
    }
}
