package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * @描述: 抢红包: 文章头部的水波、红包助手、红包详情与大家手气
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    private Store store;
    private Store.User author, me;
    private Store.Article article;

    @Before
    public void setUp() {
        store = TestBackend.start();
        author = store.addUser("13800138001", "abc123", "作者");
        me = store.addUser("13800138000", "abc123", "老王");
        article = MoneyFixtures.article(store, author, "好文章");
        MoneyFixtures.tip(article, author, 500);
        MoneyFixtures.signIn(store, me);
    }

    /** Opens the article and taps the water wave in its header: the red-packet dialog. */
    private DialogFragment waveDialog(MzqArticleTextActivity screen) {
        TestBackend.waitFor(() -> screen.findViewById(R.id.waterWaveProgress) != null);
        screen.findViewById(R.id.waterWaveProgress).performClick();
        return MoneyFixtures.dialog(screen);
    }

    private MzqArticleTextActivity openArticle() {
        Intent intent = new Intent().putExtra("artid", article.id).putExtra("catid", "32");
        return Robolectric.buildActivity(MzqArticleTextActivity.class, intent).setup().get();
    }

    @Test
    public void grabFromArticleHeaderThenOthersLuck() {
        store.redpackViews = 1;
        MzqArticleTextActivity screen = openArticle();
        DialogFragment dialog = waveDialog(screen);
        assertTrue(MoneyFixtures.texts(dialog.getView()).contains("红包已达到阈值,快快拆开吧!"));
        assertTrue(MoneyFixtures.texts(dialog.getView()).contains("￥5"));
        dialog.getView().findViewById(R.id.iv_mouzhequan_qianghongbao1_grab).performClick();

        MzHongbaoActivity packet = TestBackend.follow(TestBackend.nextStarted(screen));
        long grabbed = article.grabs.get(0).fee;
        assertEquals(grabbed, me.balance);
        assertEquals(Store.yuan(grabbed) + "元",
                ((TextView) packet.findViewById(R.id.tv_mz_hongbao_rob_money)).getText().toString());
        TestBackend.waitFor(() -> "好文章".contentEquals(
                ((TextView) packet.findViewById(R.id.tv_mz_hongbao_advertisement_title)).getText()));

        packet.findViewById(R.id.tv_mz_hongbao_look_other_friend).performClick();
        MzHongbaoOtherFriendActivity others = TestBackend.follow(TestBackend.nextStarted(packet));
        TextView info = (TextView) others.findViewById(R.id.tv_mz_hongbao_other_friend_hongbao_info);
        TestBackend.waitFor(() -> info.getText().length() > 0);
        assertEquals("5个红包共5.0元", info.getText().toString());
        TestBackend.waitFor(() -> MoneyFixtures.texts(others.findViewById(R.id.rv_mz_hongbao_other_friend)).contains("老王"));
    }

    @Test
    public void packetNotYetFullWaits() {
        store.redpackViews = 10;
        DialogFragment dialog = waveDialog(openArticle());
        dialog.getView().findViewById(R.id.iv_mouzhequan_qianghongbao1_grab).performClick();
        assertTrue(MoneyFixtures.texts(ShadowToast.getLatestToast().getView()).contains("红包还差90%,请稍等"));
        assertTrue(article.grabs.isEmpty());
    }

    /** Grabs through the red-packet helper list; returns the amount the packet screen shows. */
    private String grabFromHelper(Store.User user) {
        MoneyFixtures.signIn(store, user);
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
        TestBackend.waitFor(() -> MoneyFixtures.texts(list).contains("[好文章]"));
        list.findViewById(R.id.rl_red_packet_layout).performClick();
        MoneyFixtures.dialog(helper).getView().findViewById(R.id.iv_mouzhequan_qianghongbao1_grab).performClick();
        MzHongbaoActivity packet = TestBackend.follow(TestBackend.nextStarted(helper));
        return ((TextView) packet.findViewById(R.id.tv_mz_hongbao_rob_money)).getText().toString();
    }

    @Test
    public void helperListGrabOnceAndLastShareTakesTheRest() {
        store.redpackViews = 1;
        store.redpackCount = 2;
        article.views = 1;
        String first = grabFromHelper(me);
        assertEquals(first, grabFromHelper(me));
        assertEquals(1, article.grabs.size());

        Store.User other = store.addUser("13800138002", "abc123", "小李");
        assertEquals(Store.yuan(500 - me.balance) + "元", grabFromHelper(other));
        assertEquals(500, me.balance + other.balance);
    }
}
