/*
 * Tests tipping an article from its header. The reward screen is opened for a result, pays from
 * the wallet, Alipay or WeChat, and may post a comment; the tipper then appears in the ranking.
 * Amounts are in hundredths of a yuan, so a balance of 1000 is 10 yuan. Each test drives the
 * screens with clicks and then reads balances, tips, comments and orders back from the store.
 */
package com.elrefen.mouzhe2.Activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static com.elrefen.mouzhe2.TestBackend.article;
import static com.elrefen.mouzhe2.TestBackend.signIn;
import static com.elrefen.mouzhe2.TestBackend.texts;
import static com.elrefen.mouzhe2.TestBackend.toast;
import static com.elrefen.mouzhe2.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * @描述: 打赏文章 (零钱、支付宝) 与打赏排行
 */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {

    private Store store;
    private Store.User me;
    private Store.Article article;

    @Before
    public void setUp() {
        store = TestBackend.start();
        Store.User author = store.addUser("13800138001", "abc123", "作者");
        me = store.addUser("13800138000", "abc123", "老王");
        article = article(store, author, "32", "好文章");
        signIn(store, me);
    }

    private MzqArticleTextActivity openArticle() {
        MzqArticleTextActivity screen = TestBackend.openArticle(article);
        // The reward button appears only once the header has loaded.
        TestBackend.waitFor(() -> screen.findViewById(R.id.iv_mzq_article_text_ds) != null);
        return screen;
    }

    /** Opens the reward screen from the article header's reward button. */
    private DaShangActivity openReward(MzqArticleTextActivity screen) {
        screen.findViewById(R.id.iv_mzq_article_text_ds).performClick();
        // The article starts the reward screen for a result, so the intent is taken from the
        // started-for-result record.
        return TestBackend.follow(shadowOf(screen).getNextStartedActivityForResult().intent);
    }

    @Test
    public void rewardFromWalletThenRanking() {
        me.balance = 1000;
        MzqArticleTextActivity screen = openArticle();
        DaShangActivity reward = openReward(screen);
        // rb_4 tips 400, which takes the balance from 1000 to 600.
        reward.findViewById(R.id.rb_4).performClick();
        type(reward, R.id.et_comment, "写得真好");
        reward.findViewById(R.id.btn_pay).performClick();
        // The screen finishes only after the payment and comment calls have returned.
        TestBackend.waitFor(reward::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(reward).getResultCode());
        assertEquals("打赏成功", toast());
        assertEquals(600, me.balance);
        assertEquals(400, article.tips.get(0).fee);
        assertEquals("写得真好", article.comments.get(0).content);

        // the article opened again shows its tippers; their row opens the ranking
        MzqArticleTextActivity again = openArticle();
        // The tippers row stays hidden until the article's tips have loaded.
        TestBackend.waitFor(() -> again.findViewById(R.id.ll_dashang).isShown());
        again.findViewById(R.id.ll_dashang).performClick();
        DashangRankActivity rank = TestBackend.follow(shadowOf(again).getNextStartedActivity());
        TestBackend.waitFor(() -> texts(rank.findViewById(R.id.rv_dashang_rank)).contains("老王"));
        assertTrue(texts(rank.findViewById(R.id.rv_dashang_rank)).contains("4.00"));
    }

    @Test
    public void rankingLoadsAgainAfterAFailedLoad() {
        article.tips.add(new Store.Entry(me.uid, "ds", 400));
        // Without a session the first load fails with the login toast; after that the list loads
        // only through onRefresh.
        store.sessions.clear();
        Intent intent = new Intent().putExtra("artid", article.id);
        DashangRankActivity rank = Robolectric.buildActivity(DashangRankActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> "您没有登录,请重新登录.".equals(toast()));
        signIn(store, me);
        TestBackend.online(false);
        rank.onRefresh();
        assertEquals("网络连接失败", toast());
        TestBackend.online(true);
        rank.onRefresh();
        TestBackend.waitFor(() -> texts(rank.findViewById(R.id.rv_dashang_rank)).contains("老王"));
    }

    @Test
    public void rewardStandsWhenItsCommentFails() {
        me.balance = 1000;
        DaShangActivity reward = openReward(openArticle());
        // Only the comment call fails; the payment itself still goes through.
        TestBackend.failOnce("Comments/add");
        reward.findViewById(R.id.btn_pay).performClick();
        TestBackend.waitFor(reward::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reward).getResultCode());
        assertEquals("打赏成功,评论发送失败", toast());
        // No amount was picked, and 200 is taken from the balance of 1000.
        assertEquals(800, me.balance);
        assertTrue(article.comments.isEmpty());
    }

    @Test
    public void weChatAndAlipayUnpaidCreditNothingAndTheWalletStillPays() {
        me.balance = 1000;
        DaShangActivity reward = openReward(openArticle());
        // WeChat (no WeChat app here) does not pay from the wallet
        reward.findViewById(R.id.rb_pay_wechat).performClick();
        // rb_8 stands for 800, as the wallet payment below shows.
        reward.findViewById(R.id.rb_8).performClick();
        reward.findViewById(R.id.btn_pay).performClick();
        reward.findViewById(R.id.rb_pay_alipay).performClick();
        reward.findViewById(R.id.btn_pay).performClick();
        // The Alipay order is created but not paid, so no tip is credited.
        TestBackend.waitFor(() -> store.orders.size() == 1);
        assertTrue(article.tips.isEmpty());

        // the unpaid order of the same sum does not pay a reward from the wallet
        reward.findViewById(R.id.rb_pay_lingqian).performClick();
        // The wallet payment does not depend on that order: the balance goes from 1000 to 200,
        // with one tip.
        reward.findViewById(R.id.btn_pay).performClick();
        TestBackend.waitFor(reward::isFinishing);
        assertEquals(200, me.balance);
        assertEquals(1, article.tips.size());
    }

    @Test
    public void amountChecksAndOverBalanceRefused() {
        me.balance = 100;
        DaShangActivity reward = openReward(openArticle());
        EditText price = (EditText) reward.findViewById(R.id.et_price);
        // Three decimals fail the format check before any range check is made.
        price.setText("1.234");
        reward.findViewById(R.id.btn_pay).performClick();
        assertEquals("输入的金额格式错误", toast());
        // 101 is above the 100-yuan limit; for a tip the lower limit is 0.1.
        price.setText("101");
        reward.findViewById(R.id.btn_pay).performClick();
        assertEquals("金额不能大于100元且不能小于0.1元", toast());
        price.setText("");
        reward.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择金额", toast());

        price.setText("2");
        reward.findViewById(R.id.btn_pay).performClick();
        // 2 yuan is 200 against a balance of 100. The refusal comes back asynchronously, and
        // nothing is charged or commented.
        TestBackend.waitFor(() -> "余额不足,请充值或选择其他支付方式".equals(toast()));
        assertEquals(100, me.balance);
        assertTrue(article.tips.isEmpty() && article.comments.isEmpty());
    }
}
