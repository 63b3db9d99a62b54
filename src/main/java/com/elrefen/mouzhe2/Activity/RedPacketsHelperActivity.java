/*
 * Lists red-packet notifications in a RecyclerView. initData calls getRedPacket, which GETs the
 * notification messages for the rp label, rebuilds mRedPacketlist from the reply, and refreshes
 * the adapter that shares that list. Each successful reload replaces the list rather than adding
 * to it.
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
import com.elrefen.mouzhe2.Adapter.RedPacketAdapter;
import com.elrefen.mouzhe2.Bean.RedPacket;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPacketsHelperActivity extends BaseActivity {

    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    private RedPacketAdapter mRedPacketAdapter;
    private RedPacketsHelperActivity context;
    /**
     * Created in initView and handed to the adapter; getRedPacket changes it in place.
     */
    private List<RedPacket.ResultEntity> mRedPacketlist;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_red_packets_helper);

        context = this;
        mToolbar = (Toolbar)findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_navigation);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mRedPacketlist = new ArrayList<RedPacket.ResultEntity>();
        mRecyclerView = (RecyclerView)findViewById(R.id.id_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRedPacketAdapter = new RedPacketAdapter(this,mRedPacketlist);
        mRecyclerView.setAdapter(mRedPacketAdapter);
    }

    @Override
    protected void initData() {
        getRedPacket();
    }

    @Override
    protected void initListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void getRedPacket() {

        Map<String,String> params = new HashMap<String, String>();
        // The label in the url is filtered on again on the client below.
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Notification&a=getmessage&label=rp");
            VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
                @Override
                public void success(String result) {
                    Gson gson = new Gson();
                    try{
                        RedPacket redPacketList = gson.fromJson(result,RedPacket.class);

                        // Clearing before the loop means each reply replaces the previous rows.
                        mRedPacketlist.clear();//清空一下消息列表
                        for (RedPacket.ResultEntity redPacket:redPacketList.result){

                            // Only entries whose label is exactly "rp" are kept, and each kept
                            // entry gets type 1 before it goes to the adapter.
                            if(TextUtils.equals(redPacket.label,"rp")){
                                redPacket.type=1;
                                mRedPacketlist.add(redPacket);
                            }
                        }

                        mRedPacketAdapter.notifyDataSetChanged();
                    }catch (Exception e){
                        ToastUtils.showToast(context,"数据异常");
                    }
                }

                // Network and server errors are ignored; the list keeps its previous rows.
                @Override
                public void fail(VolleyError error) {
                }

                @Override
                public void onServerDataError() {

                }
            });
    }
}
