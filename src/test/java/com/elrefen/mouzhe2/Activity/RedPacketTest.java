/*
 * Drives the red-packet flow on Robolectric screens against the backend that TestBackend starts.
 * Each test seeds a Store, acts through the screens, then reads the store back to see what the app
 * credited. The setup gives the article a 500 tip from its author, and that tip is the pool the
 * packets split. Tests set the view threshold and the packet count before opening a screen. A grab
 * starts from the water wave in the article header or from a helper-list notice, and it leads to
 * the packet screen and then to the list of other grabbers.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.TestBackend;
import com.elrefen.mouzhe2.dialog.MouzhequanQianghongbao1Dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static com.elrefen.mouzhe2.TestBackend.article;
import static com.elrefen.mouzhe2.TestBackend.openArticle;
import static com.elrefen.mouzhe2.TestBackend.shown;
import static com.elrefen.mouzhe2.TestBackend.signIn;
import static com.elrefen.mouzhe2.TestBackend.text;
import static com.elrefen.mouzhe2.TestBackend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * @描述: 抢红包: 文章头部的水波、红包助手、红包详情与大家手气
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    /**
     * A new Store for each test; users, tips, grabs and notices live in it and are read back after
     * the app acts.
     */
    private Store store;
    /**
     * The author funds the packet; me is signed in, so grabs land on me.balance.
     */
    private Store.User author, me;
    private Store.Article article;

    @Before
    public void setUp() {
        store = TestBackend.start();
        author = store.addUser("13800138001", "abc123", "作者");
        me = store.addUser("13800138000", "abc123", "老王");
        article = article(store, author, "32", "好文章");
        // The 500 here is what the dialog shows as ￥5, and the helper test checks that the
        // grabbers' balances add up to it.
        article.tips.add(new Store.Entry(author.uid, "ds", 500));
        signIn(store, me);
    }

    /** Opens the article and taps the water wave in its header: the red-packet dialog. */
    private static View waveDialog(MzqArticleTextActivity screen) {
        // The header view exists only after the article has loaded, so clicking without this wait
        // would hit a null view.
        TestBackend.waitFor(() -> screen.findViewById(R.id.waterWaveProgress) != null);
        screen.findViewById(R.id.waterWaveProgress).performClick();
        return shown(screen, DialogFragment.class);
    }

    @Test
    public void grabFromArticleHeaderThenOthersLuck() {
        // A threshold of one view is met here, so the dialog offers the grab instead of a wait
        // toast.
        store.redpackViews = 1;
        MzqArticleTextActivity screen = openArticle(article);
        View dialog = waveDialog(screen);
        assertTrue(texts(dialog).contains("红包已达到阈值,快快拆开吧!"));
        assertTrue(texts(dialog).contains("￥5"));
        dialog.findViewById(R.id.iv_mouzhequan_qianghongbao1_grab).performClick();

        MzHongbaoActivity packet = TestBackend.follow(TestBackend.nextStarted(screen));
        // The share is random, so it is read back from the store and then compared with the
        // balance and with the yuan text on the screen.
        long grabbed = article.grabs.get(0).fee;
        assertEquals(grabbed, me.balance);
        assertEquals(Store.yuan(grabbed) + "元", text(packet, R.id.tv_mz_hongbao_rob_money));
        // The ad title comes from a separate call and arrives after the amount.
        TestBackend.waitFor(() -> "好文章".equals(text(packet, R.id.tv_mz_hongbao_advertisement_title)));

        packet.findViewById(R.id.tv_mz_hongbao_look_other_friend).performClick();
        MzHongbaoOtherFriendActivity others = TestBackend.follow(TestBackend.nextStarted(packet));
        TextView info = (TextView) others.findViewById(R.id.tv_mz_hongbao_other_friend_hongbao_info);
        TestBackend.waitFor(() -> info.getText().length() > 0);
        // redpackCount is not set in this test, and the summary reports five packets totalling the
        // 500 tipped.
        assertEquals("5个红包共5.0元", info.getText().toString());
        TestBackend.waitFor(() -> texts(others.findViewById(R.id.rv_mz_hongbao_other_friend)).contains("老王"));
    }

    @Test
    public void packetScreenClosedBeforeItsAdArrives() {
        // The packet screen is started directly, with money as a yuan string plus the article and
        // category ids.
        Intent intent = new Intent().putExtra("money", "1.00").putExtra("articleId", article.id).putExtra("catId", "32");
        MzHongbaoActivity seen = Robolectric.buildActivity(MzHongbaoActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> "好文章".equals(text(seen, R.id.tv_mz_hongbao_advertisement_title)));
        MzHongbaoActivity packet;
        // opened again and closed while the server is busy (its lock held): the ad answers afterwards
        synchronized (TestBackend.server()) {
            // Holding the server's monitor keeps the ad request unanswered while the screen runs
            // through to destroy; the wait below checks that the late answer is still applied to
            // the destroyed screen.
            packet = Robolectric.buildActivity(MzHongbaoActivity.class, intent).setup().pause().stop().destroy().get();
        }
        TestBackend.waitFor(() -> "好文章".equals(text(packet, R.id.tv_mz_hongbao_advertisement_title)));
    }

    @Test
    public void othersLuckPageThatFailedLoadsOnTheNextScroll() {
        // Seven grabs of 10 each by new users; the first page shows five of them.
        for (int i = 0; i < 7; i++) {
            article.grabs.add(new Store.Entry(store.addUser("1390000000" + i, "abc123", "朋友" + i).uid, "rp", 10));
        }
        Intent intent = new Intent().putExtra("articleId", article.id).putExtra("catId", "32").putExtra("money", "");
        MzHongbaoOtherFriendActivity others = Robolectric.buildActivity(MzHongbaoOtherFriendActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) others.findViewById(R.id.rv_mz_hongbao_other_friend);
        // five grabbers and the footer
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 6);
        // With no session the next page is refused as not logged in and stays unloaded.
        store.sessions.clear();
        others.onLoadMore();
        TestBackend.waitFor(() -> "您没有登录,请重新登录.".equals(ShadowToast.getTextOfLatestToast()));
        signIn(store, me);
        // When offline, the toast is already set when onLoadMore returns, which is why the next
        // line reads it without waiting.
        TestBackend.online(false);
        others.onLoadMore();
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        TestBackend.online(true);
        others.onLoadMore();
        // Eight items means all seven grabbers plus the footer, so the page that failed twice was
        // asked for again.
        TestBackend.waitFor(() -> list.getAdapter().getItemCount() == 8);
    }

    @Test
    public void packetNotYetFullWaits() {
        // With ten views needed and one reached, the toast reports 90% missing and no grab is
        // stored.
        store.redpackViews = 10;
        View dialog = waveDialog(openArticle(article));
        dialog.findViewById(R.id.iv_mouzhequan_qianghongbao1_grab).performClick();
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("红包还差90%,请稍等"));
        assertTrue(article.grabs.isEmpty());
    }

    /** A red-packet dialog without its data closes after its toast; a wave whose call fails (the session ended) can be tapped again. */
    @Test
    public void dialogWithoutDataAndFailedWaveRecover() {
        MzqArticleTextActivity screen = openArticle(article);
        // An empty Bundle gives the dialog no packet data, so it shows a toast and then dismisses
        // itself.
        MouzhequanQianghongbao1Dialog.newInstance(new Bundle()).show(screen.getSupportFragmentManager(), null);
        TestBackend.waitFor(() -> "数据异常".equals(TestBackend.toast()));
        TestBackend.waitFor(() -> screen.getSupportFragmentManager().getFragments().stream()
                .noneMatch(fragment -> fragment instanceof MouzhequanQianghongbao1Dialog));

        TestBackend.waitFor(() -> screen.findViewById(R.id.waterWaveProgress) != null);
        View wave = screen.findViewById(R.id.waterWaveProgress);
        store.sessions.clear();
        wave.performClick();
        TestBackend.waitFor(() -> "您没有登录,请重新登录.".equals(TestBackend.toast()));
        // After a failed call the wave must stay clickable so the user can retry.
        assertTrue(wave.isClickable());
        TestBackend.online(false);
        wave.performClick();
        assertEquals("网络连接失败", TestBackend.toast());
        assertTrue(wave.isClickable());

        // the same for a red packet of the helper list
        TestBackend.online(true);
        RedPacketsHelperActivity helper = helperList(me);
        View packet = helper.findViewById(R.id.rl_red_packet_layout);
        store.sessions.clear();
        // Without this reset, the earlier login toast would satisfy the wait below before the
        // packet's own call fails.
        ShadowToast.reset();
        packet.performClick();
        TestBackend.waitFor(() -> "您没有登录,请重新登录.".equals(TestBackend.toast()));
        assertTrue(packet.isClickable());
        TestBackend.online(false);
        packet.performClick();
        assertTrue(packet.isClickable());
    }

    /** Grabs through the red-packet helper list; returns the amount the packet screen shows. */
    private String grabFromHelper(Store.User user) {
        RedPacketsHelperActivity helper = helperList(user);
        helper.findViewById(R.id.rl_red_packet_layout).performClick();
        // Tapping the notice shows the same grab dialog that the wave shows.
        shown(helper, DialogFragment.class).findViewById(R.id.iv_mouzhequan_qianghongbao1_grab).performClick();
        MzHongbaoActivity packet = TestBackend.follow(TestBackend.nextStarted(helper));
        return text(packet, R.id.tv_mz_hongbao_rob_money);
    }

    /** The red-packet helper list of the user, signed in, with a notice of the article's red packet. */
    private RedPacketsHelperActivity helperList(Store.User user) {
        signIn(store, user);
        // The notice's value map holds the label, type, category and article id; the list shows
        // the title in brackets, and the wait below looks for that text.
        Store.Notice notice = new Store.Notice();
        notice.id = article.id;
        notice.title = "红包助手";
        notice.content = "【红包】" + article.title;
        notice.label = "rp";
        notice.value.put("label", "rp");
        notice.value.put("type", "1");
        notice.value.put("catid", "32");
        notice.value.put("artid", article.id);
        user.notices.add(notice);
        RedPacketsHelperActivity helper = Robolectric.buildActivity(RedPacketsHelperActivity.class).setup().get();
        RecyclerView list = (RecyclerView) helper.findViewById(R.id.id_recyclerview);
        TestBackend.waitFor(() -> texts(list).contains("[好文章]"));
        return helper;
    }

    @Test
    public void helperListGrabOnceAndLastShareTakesTheRest() {
        // The helper path never opens the article, so the one view that meets the threshold is set
        // here.
        store.redpackViews = 1;
        store.redpackCount = 2;
        article.views = 1;
        String first = grabFromHelper(me);
        // A second grab by the same user shows the same amount and adds no grab.
        assertEquals(first, grabFromHelper(me));
        assertEquals(1, article.grabs.size());

        Store.User other = store.addUser("13800138002", "abc123", "小李");
        // The last of two packets takes the rest: if me got 230, the other user gets 500 - 230 =
        // 270.
        assertEquals(Store.yuan(500 - me.balance) + "元", grabFromHelper(other));
        assertEquals(500, me.balance + other.balance);
    }
}
