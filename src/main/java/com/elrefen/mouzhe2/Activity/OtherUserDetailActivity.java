/*
 * Shows another user's profile as one RecyclerView list and offers chat, favourite, edit and share
 * actions. initData reads the viewed user's id from the "uid" extra. Every onStart and every
 * pull-to-refresh calls accessNet, which fetches the profile and reports back to this activity
 * through success, fail or onServerDataError. success flattens profile, work history and education
 * history into baseOtherUserDetailList, tagging each item with groupType and contentType for the
 * adapter. isLoading is shared by these callbacks so accessNet never starts a second request while
 * one is pending, and the loaded nickname decides whether the chat button does anything.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.hyphenate.easeui.domain.EaseUser;
import com.elrefen.mouzhe2.Adapter.OtherUserDetailAdapter;
import com.elrefen.mouzhe2.Bean.BaseNetBean;
import com.elrefen.mouzhe2.Bean.BaseOtherUserDetailBean;
import com.elrefen.mouzhe2.Bean.OtherUserDetailNetBean;
import com.elrefen.mouzhe2.EM.db.DemoDBManager;
import com.elrefen.mouzhe2.EM.ui.ChatActivity;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.Utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其他用户详情界面
 */
public class OtherUserDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, VolleyUtil.IRequestCallback {


    private Toolbar mToolbarOtherUserDetail;
    /**
     * llEdit and llChat are switched by setMode: the edit bar is shown and the chat bar hidden
     * when the profile is the logged-in user's own.
     */
    private LinearLayout llEdit;
    private LinearLayout llChat;

    private RecyclerView mRvOtherUserDetail;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set from the "uid" intent extra; it is null when the extra is missing, and then accessNet
     * shows an error and sends nothing.
     */
    private String otherUserid;
    /**
     * Stays null until a successful load of someone other than the logged-in user; the
     * send-message button does nothing while it is empty.
     */
    private String otherUserName;
    private OtherUserDetailAdapter mAdapter;
    private LinearLayoutManager mLlm;
    /**
     * Flat list shared with the adapter and rebuilt in place by success, so the adapter keeps the
     * same reference.
     */
    private List<BaseOtherUserDetailBean> baseOtherUserDetailList = new ArrayList<>();
    /**
     * True from the moment accessNet sends a request until one of the three callbacks clears it;
     * onStart and onRefresh calls made in between are dropped.
     */
    private boolean isLoading = false;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_other_user_detail);

        context = this;
        //使用Toolbar显示menu
        mToolbarOtherUserDetail = (Toolbar) findViewById(R.id.toolbar_other_user_detail);
        setSupportActionBar(mToolbarOtherUserDetail);
        mToolbarOtherUserDetail.setNavigationIcon(R.drawable.ic_navigation);
        mToolbarOtherUserDetail.setOverflowIcon(getResources().getDrawable(R.drawable.ic_overflow));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //4个按钮
        findViewById(R.id.btn_send_msg).setOnClickListener(this);
        findViewById(R.id.btn_favourite_role).setOnClickListener(this);
        findViewById(R.id.btn_edit_profile).setOnClickListener(this);
        findViewById(R.id.btn_share_role).setOnClickListener(this);

        llEdit = (LinearLayout) findViewById(R.id.ll_edit);
        llChat = (LinearLayout) findViewById(R.id.ll_chat);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mRvOtherUserDetail = (RecyclerView) findViewById(R.id.rv_other_user_detail);
        //设置颜色
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Pull-to-refresh calls onRefresh, which reuses accessNet and its isLoading guard.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The adapter wraps the same list object that success clears and refills.
        mAdapter = new OtherUserDetailAdapter(this, baseOtherUserDetailList);
        mLlm = new LinearLayoutManager(this);
        mRvOtherUserDetail.setLayoutManager(mLlm);
        mRvOtherUserDetail.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        //拿另一个用户的id
        Intent intent = getIntent();
        if (intent == null) {
            ToastUtils.showToast(this, "用户id异常");
        } else {
            otherUserid = intent.getStringExtra("uid");
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen comes back to the foreground, not only on the first start, so
        // the profile reloads on every return.
        accessNet();
    }

    /**
     * 网络请求
     */
    private void accessNet() {
        if (isLoading) {
            return;
        }
        if (otherUserid == null) {
            ToastUtils.showToast(this, "用户id异常");
            return;
        }
        isLoading = true;
        // Shows the adapter's loading footer; each of the three callbacks hides it again.
        mAdapter.setFooterLoading();

        Map<String, String> otherUserDetailParm = new HashMap<>();
        // fid carries the viewed user's id.
        otherUserDetailParm.put("fid", otherUserid);
        otherUserDetailParm.put("url", "https://api.example/mz/index.php?g=Appapi&m=Me&a=profilequery");
        VolleyUtil.sendOnlyNeedSidGetRequest(this, otherUserDetailParm, this);
        // The request is queued first; when offline, fail is invoked by hand so isLoading, the
        // footer and the spinner are reset.
        if (!VolleyUtil.isNetworkConnected(this)) {
            fail(null); // 没有网络时请求不会回调
        }
    }

    @Override
    protected void initListener() {
        mToolbarOtherUserDetail.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_msg://发送私信
                //使用环信聊天页面
                if (!TextUtils.isEmpty(otherUserName)) {
                    EaseUser easeUser = new EaseUser();
                    // The converted id is used as the stored contact's id and user name and also
                    // as the chat's userId extra.
                    String id = Tools.convertId(otherUserid);
                    easeUser.setId(id);
                    easeUser.setNick(otherUserName);
                    easeUser.setUserName(id);
                    // The contact and its nickname are saved to the local database before the chat
                    // screen opens.
                    DemoDBManager.getInstance().saveContact(easeUser);

                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("userName", otherUserName);
                    intent.putExtra("userId", Tools.convertId(otherUserid));
                    startActivity(intent);
                }

                break;
            case R.id.btn_favourite_role://收藏角色
                // peoid is the viewed user's id; the reply's message is shown as a toast, and
                // network or server errors are ignored.
                Map<String, Object> params = new HashMap<>();
                params.put("peoid", otherUserid);
                params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Favorite&a=favorpeoadd");
                VolleyUtil.sendOnlyNeedSidPostRequest(context, params, new VolleyUtil.IRequestCallback() {
                    @Override
                    public void success(String result) {
                        ToastUtils.showToast(context, JsonParser.parse(result, BaseNetBean.class).getMessage());
                    }

                    @Override
                    public void fail(VolleyError error) {
                    }

                    @Override
                    public void onServerDataError() {
                    }
                });
                break;
            case R.id.btn_edit_profile://编辑资料
                startActivity(new Intent(context, EditeInfoActivity.class));
                break;
            case R.id.btn_share_role://分享角色
                Intent intentShare = new Intent(context, NotifTaActivity.class);
                intentShare.putExtra("uid", otherUserid);
                // The name extra is the logged-in user's own nickname from preferences, not the
                // viewed user's.
                intentShare.putExtra("name", PreferenceUtils.getString(context, "nickname"));
                startActivity(intentShare);
                break;
        }
    }

    /**
     * 编辑模式(看的是自己的资料)
     */
    private void setMode(String userName) {
        // Compares the viewed id with the logged-in user's "uid" preference; TextUtils.equals also
        // treats two nulls as equal.
        String currLoginUserId = PreferenceUtils.getString(context, "uid");
        if (TextUtils.equals(otherUserid, currLoginUserId)) {
            llChat.setVisibility(View.GONE);
            llEdit.setVisibility(View.VISIBLE);
        } else {
            // Only another user's nickname is kept, which enables the send-message button.
            otherUserName = userName;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_article_text_overflow, menu);

        return false;
    }

    @Override
    public void onRefresh() {
        accessNet();
    }

    @Override
    public void success(String json) {
        //隐藏
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mAdapter.hideFooter();
        isLoading = false;

        OtherUserDetailNetBean bean = JsonParser.parse(json, OtherUserDetailNetBean.class);
        // A "fail" state with status 10002 asks the user to log in; any other fail status falls
        // through with the list unchanged, and the adapter is still notified.
        if ("fail".equals(bean.getState())) {
            if (10002 == bean.getStatus()) {
                ToastUtils.showToast(this, "您还没有登录,请您登录");
                return;
            }
        } else {
            OtherUserDetailNetBean.ResultBean result = bean.result;
            // A missing result shows an error and returns without touching the list or notifying
            // the adapter.
            if (result == null) {
                ToastUtils.showToast(this, "用户数据异常");
                return;
            }

            //判断是否为编辑模式
            setMode(result.profile.nickname);

            // Clearing first keeps repeated loads from onStart or refresh from stacking duplicate
            // rows.
            baseOtherUserDetailList.clear();

            //设置个人信息
            BaseOtherUserDetailBean profileBean = result.profile;
            // groupType 0 marks the profile row, 1 work history and 2 education; within a section,
            // contentType 0 is the header and 1 a body row.
            profileBean.groupType = 0;//个人信息
            baseOtherUserDetailList.add(profileBean);

            //工作经历
            if (result.workexp != null) {
                // One empty header bean is added per section, followed by each entry. Example: two
                // work entries and a null eduexp give four rows: profile, work header, work 1,
                // work 2. A non-null but empty list still adds its header.
                OtherUserDetailNetBean.ResultBean.WorkexpBean workexpHeaderBean = new OtherUserDetailNetBean.ResultBean.WorkexpBean();
                workexpHeaderBean.groupType = 1;
                workexpHeaderBean.contentType = 0;//header
                baseOtherUserDetailList.add(workexpHeaderBean);

                for (OtherUserDetailNetBean.ResultBean.WorkexpBean workexpContentBean : result.workexp) {
                    workexpContentBean.groupType = 1;
                    workexpContentBean.contentType = 1;//body
                    baseOtherUserDetailList.add(workexpContentBean);
                }
            }

            //教育经历
            if (result.eduexp != null) {
                OtherUserDetailNetBean.ResultBean.EduexpBean eduexpHeaderBean = new OtherUserDetailNetBean.ResultBean.EduexpBean();
                eduexpHeaderBean.groupType = 2;
                eduexpHeaderBean.contentType = 0;//header
                baseOtherUserDetailList.add(eduexpHeaderBean);

                for (OtherUserDetailNetBean.ResultBean.EduexpBean eduexpContentBean : result.eduexp) {
                    eduexpContentBean.groupType = 2;
                    eduexpContentBean.contentType = 1;//body
                    baseOtherUserDetailList.add(eduexpContentBean);
                }
            }
        }


        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void fail(VolleyError error) {
        // Both error callbacks only reset the loading state; the list keeps whatever it showed
        // before.
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.hideFooter();
        isLoading = false;
    }

    @Override
    public void onServerDataError() {
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.hideFooter();
        isLoading = false;
    }
}
