/*
 * Shows the user's wallet: a balance and a list of wallet detail rows, plus buttons that open the
 * recharge and withdrawal screens. The balance is cached in preferences under "balance", so
 * initData can show the last known value at once. Each onStart then sends two independent GET
 * requests, and their callbacks overwrite that value and refill the detail list. The detail list
 * is one ArrayList shared with the RecyclerView adapter. Callbacks edit it in place and then
 * notify the adapter. The withdrawal screen receives the cached balance string rather than a fresh
 * query.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.Adapter.MoneyAdapter;
import com.elrefen.mouzhe2.Adapter.RecycleViewDivider;
import com.elrefen.mouzhe2.Adapter.WalleDetailAdapter;
import com.elrefen.mouzhe2.Bean.WalletDetailListNetBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.Logger;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//我的钱包
public class MyWalletActivity extends BaseActivity {

    private static final String TAG = "MyWalletActivity";
    private Context context;
    private TextView tv_money_recharge;
    private TextView tv_money_cash;
    private MoneyAdapter adapter;
    private TextView tv_money_card;
    private TextView mTextViewBalance;
    //钱包明细列表
    private RecyclerView mRecyclerViewDetail;
    private Toolbar toolbar_mzq_article;
    private WalleDetailAdapter mWalletDetailAdapter;
    /**
     * Handed to WalleDetailAdapter by reference in initView, so queryDetailed must clear and
     * refill this same instance. Assigning a new list to the field would leave the adapter showing
     * the old one.
     */
    private List<WalletDetailListNetBean.ResultEntity> mWalletDetailList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_wallet);
        //初始化toolbar并绑定Activity
        toolbar_mzq_article = (Toolbar) findViewById(R.id.toolbar_mzq_article);
        setSupportActionBar(toolbar_mzq_article);
        //设置左上角导航图标
        toolbar_mzq_article.setNavigationIcon(R.drawable.ic_navigation);
        //不显示标题
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //设置导航图标要显示
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Later methods and the request callbacks all use this field as their Context, so it must
        // be set here before initData, onClick or onStart use it.
        context = this;
        //充值
        tv_money_recharge = (TextView) findViewById(R.id.tv_money_recharge);
        //提现
        tv_money_cash = (TextView) findViewById(R.id.tv_money_cash);
        //绑定银行卡
        tv_money_card = (TextView) findViewById(R.id.tv_money_card);
        //余额
        mTextViewBalance = (TextView) findViewById(R.id.tv_balance);

        //钱包明细
        mRecyclerViewDetail = (RecyclerView) findViewById(R.id.id_recyclerview);
        //创建默认的线性LayoutManager
        mRecyclerViewDetail.setLayoutManager(new LinearLayoutManager(context));
        // Draws the divider drawable between rows of the vertical list.
        mRecyclerViewDetail.addItemDecoration(new RecycleViewDivider(
                context, LinearLayoutManager.VERTICAL, R.drawable.divider_decoration));
        mWalletDetailAdapter = new WalleDetailAdapter(context, mWalletDetailList);
        mRecyclerViewDetail.setAdapter(mWalletDetailAdapter);
    }

    @Override
    protected void initData() {
        // Falls back to "0.00" when nothing has been stored yet, so the first run shows "￥ 0.00"
        // until queryBanlance answers.
        String balance = PreferenceUtils.getString(context, "balance", "0.00");
        mTextViewBalance.setText("￥ " + balance);
    }

    @Override
    protected void onStart() {
        // Runs every time the screen comes back to the foreground, for example after returning
        // from recharge or withdrawal, so the balance and details are fetched again each time.
        super.onStart();
        //查询余额
        queryBanlance();
        //查询钱包明细
        queryDetailed();
    }



    @Override
    protected void initListener() {
        tv_money_recharge.setOnClickListener(this);
        tv_money_cash.setOnClickListener(this);
        tv_money_card.setOnClickListener(this);
        //处理左上角返回键监听事件
        toolbar_mzq_article.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the recharge and cash views have cases here; any other registered view falls
        // through to default and does nothing.
        switch (v.getId()) {
            //充值
            case R.id.tv_money_recharge:
                startActivity(new Intent(context, RechargeActivity.class));
                break;
            //提现
            case R.id.tv_money_cash:
                Intent intent = new Intent(context, WithdrawalsActivity.class);
                // Passes the last balance stored by queryBanlance, or "0.00" if none was stored,
                // under the "balance" extra.
                intent.putExtra("balance", PreferenceUtils.getString(context, "balance", "0.00"));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 查询余额
     */
    private void queryBanlance() {
        Map<String, String> params = new HashMap<>();
        // The endpoint travels inside the params map under the "url" key; no other query
        // parameters are added here.
        params.put("url", "https://app.example/mz/index.php?g=Appapi&m=Cash&a=walletinfo");
        VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Logger.i(TAG, "result--->" + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt gives 0 when "status" is missing or not a number, so only an
                        // explicit 1 counts as success. Anything else toasts "message", which
                        // optString turns into an empty string if absent.
                        if (jsonObject.optInt("status") == 1) {
                            String balance = jsonObject.optString("result");
                            // Storing the value before displaying it keeps the preference in step
                            // with the screen, so the next initData and the withdrawal extra both
                            // see the new balance.
                            PreferenceUtils.setString(context, "balance", balance);
                            mTextViewBalance.setText("￥ " + balance);
                        } else {
                            String message = jsonObject.optString("message");
                            ToastUtils.showToast(context, message);
                        }
                    } catch (JSONException e) {
                        // A malformed body is only printed; the balance text keeps whatever it
                        // showed before.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail(VolleyError error) {

            }

            @Override
            public void onServerDataError() {

            }
        });
    }

    /**
     * 查询详细
     */
    private void queryDetailed() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://app.example/mz/index.php?g=Appapi&m=Cash&a=walletdetail");
        VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Logger.i(TAG, "result--->" + result);
                if (!TextUtils.isEmpty(result)) {
                    // Gson maps the whole response body onto the bean in a single call.
                    WalletDetailListNetBean detailNetBean = new Gson().fromJson(result, WalletDetailListNetBean.class);
                    if (detailNetBean.getStatus() == 1) {
                        // Rows are replaced rather than appended, so repeated onStart calls do not
                        // duplicate entries. A non-1 status leaves the previous rows untouched.
                        mWalletDetailList.clear();
                        List<WalletDetailListNetBean.ResultEntity> resultWallDetailList = detailNetBean.result;
                        if (resultWallDetailList != null) {
                            mWalletDetailList.addAll(resultWallDetailList);
                            mWalletDetailAdapter.notifyDataSetChanged();
                        }
                    } else {
                        String message = detailNetBean.getMessage();
                        ToastUtils.showToast(context, message);
                    }
                }
            }

            @Override
            public void fail(VolleyError error) {

            }

            @Override
            public void onServerDataError() {

            }
        });
    }

}
