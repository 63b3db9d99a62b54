/*
 * Shows the result of opening a red packet and one recommendation card below it. initData reads
 * the amount, article id and category id from the launching Intent. If the amount is non-empty it
 * is shown in yuan; otherwise a "too late, all taken" message is shown. It then requests an ad for
 * that article and category, and the reply fills the card's icon, title and description and stores
 * the card's target url. Clicks either forward the same three extras to the friends' list screen
 * or open the stored url.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.Bean.AdvertisementNetBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

// 抢到红包界面
public class MzHongbaoActivity extends BaseActivity {

    private Toolbar toolbar_mz_hongbao;
    private TextView tv_mz_hongbao_rob_money;
    private TextView tv_mz_hongbao_rob_money_complete;
    private TextView tv_mz_hongbao_look_other_friend;

    /**
     * The whole card is the click target; onClick uses the url captured from the ad reply.
     */
    private RelativeLayout mRlMzHongbaoAdvertisement;

    private ImageView mIvMzHongbaoAdvertisementLogo;

    private TextView mTvMzHongbaoAdvertisementTitle;

    private TextView mTvMzHongbaoAdvertisementDesc;
    //红包金额
    private String money;
    //文章id
    private String articleId;
    //栏目id
    private String catId;
    //url
    private String url;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mz_hongbao);
        //初始化toolbar并绑定Activity
        toolbar_mz_hongbao = (Toolbar) findViewById(R.id.toolbar_mz_hongbao);
        setSupportActionBar(toolbar_mz_hongbao);
        //设置左上角导航图标
        toolbar_mz_hongbao.setNavigationIcon(R.drawable.ic_navigation);
        //添加右上角图标
        toolbar_mz_hongbao.setOverflowIcon(getResources().getDrawable(R.drawable.ic_overflow));
        //不显示标题
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //设置导航图标要显示
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //金额,红包已被抢完
        tv_mz_hongbao_rob_money = (TextView) findViewById(R.id.tv_mz_hongbao_rob_money);
        //红包已被抢完
        tv_mz_hongbao_rob_money_complete = (TextView)findViewById(R.id.tv_mz_hongbao_rob_money_complete);
        //看看大家手气
        tv_mz_hongbao_look_other_friend = (TextView) findViewById(R.id.tv_mz_hongbao_look_other_friend);
        //推荐
        mRlMzHongbaoAdvertisement = (RelativeLayout)findViewById(R.id.rl_mz_hongbao_advertisement);
        //推荐图标
        mIvMzHongbaoAdvertisementLogo = (ImageView)findViewById(R.id.iv_mz_hongbao_advertisement_logo);
        //推荐标题
        mTvMzHongbaoAdvertisementTitle = (TextView)findViewById(R.id.tv_mz_hongbao_advertisement_title);
        //推荐描述
        mTvMzHongbaoAdvertisementDesc = (TextView)findViewById(R.id.tv_mz_hongbao_advertisement_desc);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // All three extras are read only when an Intent is present, and the ad request is sent
        // only in that case.
        if (intent != null) {
            money = intent.getStringExtra("money");
            articleId = intent.getStringExtra("articleId");
            catId = intent.getStringExtra("catId");
            // Null and "" both count as no amount. For example, "0.50" shows "0.50元" and hides the
            // sold-out view, while a missing extra shows the sold-out view.
            if (!"".equals(money) && null != money) {
                tv_mz_hongbao_rob_money.setVisibility(View.VISIBLE);
                tv_mz_hongbao_rob_money.setText(money + "元");
                tv_mz_hongbao_rob_money_complete.setVisibility(View.GONE);
            } else{
                tv_mz_hongbao_rob_money.setVisibility(View.GONE);
                tv_mz_hongbao_rob_money_complete.setVisibility(View.VISIBLE);
                tv_mz_hongbao_rob_money.setTextColor(Color.parseColor("#D9D9D9"));
                tv_mz_hongbao_rob_money.setText("手慢啦,红包已被抢完");
            }
                // The ad is requested whether or not an amount was won, keyed by the article id
                // ("id") and category id ("catid") taken from the extras.
                Map<String, String> params = new HashMap<>();
                params.put("id", articleId);
                params.put("catid", catId);
                params.put("url", "https://app.example/mz/index.php?g=Appapi&m=Index&a=getad");
                VolleyUtil.sendOnlyNeedSidGetRequest(this, params, new VolleyUtil.IRequestCallback() {
                    @Override
                    public void success(String result) {
                        Log.i("zq","result.."+result);
                        AdvertisementNetBean netBean = JsonParser.parse(result, AdvertisementNetBean.class);
                        AdvertisementNetBean.ResultBean resultBean = netBean.result;
                        // A reply without a result object shows a generic server-data-error toast
                        // and leaves the card's default views and a null url.
                        if (resultBean != null) {
                            //界面已关闭时不再加载广告图片
                            if (!isDestroyed()) {
                                // The icon url from the server is a path, so the host is
                                // prepended. The logo drawable shows until the image arrives, and
                                // the image is center-cropped and cross-faded in.
                                Glide.with(MzHongbaoActivity.this).load("http://app.example" + resultBean.iconurl)
                                        .centerCrop().placeholder(R.drawable.logo)
                                        .crossFade()
                                        .into(mIvMzHongbaoAdvertisementLogo);
                            }
                            // Title and description are set even when the activity is already
                            // destroyed; only the image load is skipped.
                            mTvMzHongbaoAdvertisementTitle.setText(resultBean.title);
                            mTvMzHongbaoAdvertisementDesc.setText(resultBean.description);
                            // Stays null until this reply arrives, which is what the empty check
                            // in onClick relies on.
                            url = resultBean.url;
                        } else {
                            ToastUtils.showToast(MzHongbaoActivity.this, "服务器数据异常");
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

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initListener() {
        // Only these two views are routed to onClick; the toolbar's back arrow gets its own
        // listener.
        tv_mz_hongbao_look_other_friend.setOnClickListener(this);
        mRlMzHongbaoAdvertisement.setOnClickListener(this);
        //处理左上角返回键监听事件
        toolbar_mz_hongbao.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //看看大家手气
            case R.id.tv_mz_hongbao_look_other_friend:
                // Forwards the same three extras, so the next screen can show the amount and query
                // the log for the same article and category.
                Intent intent = new Intent(this,MzHongbaoOtherFriendActivity.class);
                intent.putExtra("articleId", articleId);
                intent.putExtra("catId", catId);
                intent.putExtra("money", money);
                startActivity(intent);
                break;
            //点在图片上跳转到相应的活动
            case R.id.rl_mz_hongbao_advertisement:
                //广告地址尚未加载时不跳转
                if (TextUtils.isEmpty(url)) {
                    break;
                }
                //connecting to a web page
                Intent viewIntent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                startActivity(viewIntent);
                break;
            default:
                break;
        }
    }
}
