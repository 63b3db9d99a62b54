/*
 * Loads the user's notification messages from the server into a list shown by a RecyclerView.
 * Tapping a message labelled "addf" that is still unread sends a confirm request to the server for
 * that sender. When the server accepts it, the message is marked read in memory. The adapter and
 * this activity share one list, so refreshes only need a notify.
 */
package com.elrefen.mouzhe2.Activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.Adapter.BaseRecyclerAdapter;
import com.elrefen.mouzhe2.Adapter.InviteMessageAdapter;
import com.elrefen.mouzhe2.Adapter.RecycleViewDivider;
import com.elrefen.mouzhe2.Bean.BaseNetBean;
import com.elrefen.mouzhe2.Bean.NewMessage;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请信息列表activity
 */
public class InviteMessageListActivity extends BaseActivity {

    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    // 存放消息列表的对象
    private List<NewMessage.ResultEntity> msgList = new ArrayList<>();
    // 消息的适配器
    private InviteMessageAdapter mInviteMessageAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        setContentView(R.layout.activity_invite_message_list);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_mzq_article);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_navigation);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, R.drawable.divider_decoration));

        // The adapter receives this same msgList instance, so clearing and refilling it below
        // changes what the adapter shows once it is notified.
        mInviteMessageAdapter = new InviteMessageAdapter(context, msgList);

        mRecyclerView.setAdapter(mInviteMessageAdapter);

        mInviteMessageAdapter.setOnClickListener(new ItemClickListener());
    }

    private class ItemClickListener implements BaseRecyclerAdapter.OnClickListener {

        @Override
        public void onClick(int position) {
            NewMessage.ResultEntity message = msgList.get(position);
            // Only unread "addf" messages trigger a request; any other label, or a read value
            // other than "0", makes the click do nothing.
            if (!TextUtils.equals(message.label, "addf")) {
                return;
            }
            if (!TextUtils.equals(message.read, "0")) {
                return;
            }
            agreeApply(message);
        }
    }

    @Override
    protected void initData() {
        getMessage();
    }

    @Override
    protected void initListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteMessageListActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取信息列表
     */
    private void getMessage() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("url", "https://content-host.example/mz/index.php?g=Appapi&m=Notification&a=getmessage");
        VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                // 将返回的消息数据转换成NewMessage对象
                Gson gson = new Gson();
                // The try block covers both bad JSON and a null result list, because
                // ArrayList.addAll throws on null; either case shows a toast and leaves the list
                // unchanged.
                try {

                    NewMessage message = gson.fromJson(result, NewMessage.class);
                    // Clearing before adding replaces the whole list on each load instead of
                    // appending duplicates.
                    msgList.clear();
                    msgList.addAll(message.result);
                    mInviteMessageAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    ToastUtils.showToast(context, "数据异常");
                }
            }

            // On network failure nothing happens, so any previously loaded messages remain on
            // screen.
            @Override
            public void fail(VolleyError error) {

            }

            @Override
            public void onServerDataError() {

            }
        });
    }

    /**
     * 同意邀请请求
     *
     */
    private void agreeApply(final NewMessage.ResultEntity message) {
        // 构造请求参数
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://content-host.example/mz/index.php?g=Appapi&m=User&a=addConfirm");
        // The request names the message's sender, taken from the clicked entry.
        params.put("fid", message.from);
        params.put("relation", "ts");
        VolleyUtil.sendNeedSidAndHandleFastClickPostRequest(context, params, new VolleyUtil.IRequestHandleFastClickCallBack() {
            @Override
            public void onHandleFastClick() {

            }

            @Override
            public void success(String result) {
                Gson gson = new Gson();
                BaseNetBean baseNetBean = gson.fromJson(result, BaseNetBean.class);
                // Only the in-memory entry is marked read, so a second click on the same row stops
                // at the read check. A status other than 1 changes nothing and shows no message.
                if (baseNetBean.getStatus() == 1) {
                    message.read = "1";
                    ToastUtils.showToast(context, "同意好友的申请");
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
