/*
 * Covers the wallet: balance and history, withdrawal, recharge through Alipay's PayTask, the
 * WeChat pay result screen, and applying to be a recommender. Amounts are hundredths of a yuan, so
 * 1000 shows as "￥ 10.00". PayTask.testResultStatus is static and decides the Alipay outcome of a
 * recharge: one test changes it, and tearDown sets it back after every test.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.TestBackend;
import com.elrefen.mouzhe2.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

import static com.elrefen.mouzhe2.TestBackend.article;
import static com.elrefen.mouzhe2.TestBackend.shown;
import static com.elrefen.mouzhe2.TestBackend.signIn;
import static com.elrefen.mouzhe2.TestBackend.text;
import static com.elrefen.mouzhe2.TestBackend.texts;
import static com.elrefen.mouzhe2.TestBackend.toast;
import static com.elrefen.mouzhe2.TestBackend.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * @描述: 钱包: 余额与明细、充值、提现、微信支付结果、申请推荐人
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private Store store;
    private Store.User me;

    @Before
    public void setUp() {
        store = TestBackend.start();
        me = store.addUser("13800138000", "abc123", "老王");
        signIn(store, me);
    }

    @After
    public void tearDown() {
        // The static status outlives a test; resetting it keeps the paying value set by one test
        // from reaching the next.
        PayTask.testResultStatus = "6001";
    }

    @Test
    public void walletShowsBalanceAndHistoryThenWithdraws() {
        me.balance = 1000;
        // A -200 tip and +150 of packet income; the list shows the first as "-￥ 2.00" and labels
        // the second 红包收入.
        me.wallet.add(new Store.Entry("1", "ds", -200));
        me.wallet.add(new Store.Entry("2", "rp", 150));
        // The controller is kept so the wallet can be taken through a restart later.
        ActivityController<MyWalletActivity> controller = Robolectric.buildActivity(MyWalletActivity.class).setup();
        MyWalletActivity wallet = controller.get();
        TestBackend.waitFor(() -> "￥ 10.00".equals(text(wallet, R.id.tv_balance))
                && texts(wallet.findViewById(R.id.id_recyclerview)).contains("红包收入"));
        assertTrue(texts(wallet.findViewById(R.id.id_recyclerview)).contains("-￥ 2.00"));

        wallet.findViewById(R.id.tv_money_cash).performClick();
        WithdrawalsActivity withdraw = TestBackend.follow(shadowOf(wallet).getNextStartedActivity());
        EditText price = (EditText) withdraw.findViewById(R.id.et_price);
        withdraw.findViewById(R.id.btn_withdrawals).performClick();
        assertEquals("提现金额不能为空", toast());
        // "10.5" and "." both get the same error toast.
        price.setText("10.5");
        withdraw.findViewById(R.id.btn_withdrawals).performClick();
        assertEquals("提现金额错误", toast());
        price.setText(".");
        withdraw.findViewById(R.id.btn_withdrawals).performClick();
        assertEquals("提现金额错误", toast());
        price.setText("3");
        withdraw.findViewById(R.id.btn_withdrawals).performClick();
        // A valid amount shows a confirmation dialog; confirming closes the screen, and 3 yuan
        // takes the balance from 1000 to 700.
        View done = shown(withdraw, DialogFragment.class);
        assertTrue(texts(done).contains("申请成功，3个工作日内到账"));
        done.findViewById(R.id.btn_confirm).performClick();
        assertTrue(withdraw.isFinishing());
        assertEquals(700, me.balance);

        // After stop and restart the wallet loads again on resume, with the new balance and the
        // withdrawal row.
        controller.pause().stop().restart().start().resume();
        TestBackend.waitFor(() -> "￥ 7.00".equals(text(wallet, R.id.tv_balance)));
        TestBackend.waitFor(() -> texts(wallet.findViewById(R.id.id_recyclerview)).contains("提现|"));
        assertTrue(texts(wallet.findViewById(R.id.id_recyclerview)).contains("-￥ 3.00"));
    }

    @Test
    public void rechargeUnpaidKeepsTheBalancePaidCredits() {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.tv_money_recharge).performClick();
        RechargeActivity recharge = TestBackend.follow(shadowOf(wallet).getNextStartedActivity());
        EditText price = (EditText) recharge.findViewById(R.id.et_price);
        // "1." fails the format check; "0.00" passes it but is below the 0.01 minimum.
        price.setText("1.");
        recharge.findViewById(R.id.btn_pay).performClick();
        assertEquals("输入的金额格式错误", toast());
        price.setText("0.00");
        recharge.findViewById(R.id.btn_pay).performClick();
        assertEquals("金额不能大于100元且不能小于0.01元", toast());

        price.setText("10");
        // With the default status nothing is paid: the toast says "error", the balance stays 0,
        // and the order is kept with ordstatus "0".
        recharge.findViewById(R.id.btn_pay).performClick();
        TestBackend.waitFor(() -> "error".equals(toast()));
        assertEquals(0, me.balance);
        assertEquals("0", me.wallet.get(0).ordstatus);

        // only a test can make the Alipay stand-in pay
        PayTask.testResultStatus = "9000";
        // The second attempt adds a new order at index 1; once paid, 10 yuan credits 1000, and the
        // order is marked "1".
        recharge.findViewById(R.id.btn_pay).performClick();
        TestBackend.waitFor(recharge::isFinishing);
        assertEquals("success", toast());
        assertEquals(1000, me.balance);
        assertEquals("1", me.wallet.get(1).ordstatus);
    }

    @Test
    public void weChatPayResultUnpaid() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the WeChat app is absent: the screen is started by its name and handed the SDK's unpaid answer
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // An errCode of -1 makes the dialog report 失败.
        resp.errCode = -1;
        result.onResp(resp);
        View dialog = shown(result, DialogFragment.class);
        assertTrue(texts(dialog).contains("失败"));
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Confirming sends the code in a "wechatpay_result" broadcast and then finishes the
        // screen.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("wechatpay_result", broadcast.getAction());
        assertEquals(-1, broadcast.getIntExtra("code", 0));
        assertTrue(result.isFinishing());
    }

    @Test
    public void applyToBeRecommender() {
        Store.User author = store.addUser("13800138001", "abc123", "作者");
        Store.Article article = article(store, author, "32", "好文章");
        Intent intent = new Intent().putExtra("artid", article.id).putExtra("catid", "32");
        RecommenderStateActivity apply = Robolectric.buildActivity(RecommenderStateActivity.class, intent).setup().get();
        apply.findViewById(R.id.btn_apply).performClick();
        assertEquals("认同金不能为空", toast());
        type(apply, R.id.et_identification, "10");
        type(apply, R.id.et_redpacket_num, "5");
        type(apply, R.id.et_message, "恭喜发财");
        // Ticking the box shows the extra fields, the signature among them.
        apply.findViewById(R.id.cb_more_item).performClick();
        type(apply, R.id.et_personalized_signature, "谋定而后动");
        apply.findViewById(R.id.btn_apply).performClick();
        TestBackend.waitFor(() -> "申请成功".equals(toast()));
        assertEquals(me.uid, article.ruserid);
        // The stored map keeps the entered values in this order; profile and link are empty
        // because those fields were left blank.
        assertEquals("{rt=10, num=5, message=恭喜发财, profile=, link=, sign=谋定而后动}", article.recommend.toString());
    }
}
