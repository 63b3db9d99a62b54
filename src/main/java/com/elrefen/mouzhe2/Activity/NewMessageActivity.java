/*
 * Lists the stored dynamic-update notifications for one category, whose id arrives as the "catId"
 * intent extra. The records are reloaded from DBHelper on every resume, and the screen closes
 * itself once none remain. When the activity is destroyed, that category's records are deleted,
 * and Back reports the category id to the caller.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Adapter.NewMessageAdapter;
import com.elrefen.mouzhe2.Bean.ArticleDynamicNotify;
import com.elrefen.mouzhe2.DB.DBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新消息界面
 */
public class NewMessageActivity extends BaseActivity {

    private static final String TAG = NewMessageActivity.class.getSimpleName();
    /**
     * The same list object is given to the adapter in initView, then cleared and refilled in place
     * by onResume before the adapter is notified.
     */
    private List<ArticleDynamicNotify> messageList = new ArrayList<>();
    private NewMessageAdapter mNewMessageAdapter;
    private String catId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_message);
        setToolbarTitle(R.string.title_dynamic_message);
        catId = getIntent().getStringExtra("catId");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_new_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mNewMessageAdapter = new NewMessageAdapter(this, messageList);
        recyclerView.setAdapter(mNewMessageAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }



    @Override
    protected void onResume() {
        super.onResume();
        messageList.clear();
        messageList.addAll(DBHelper.getInstance().queryArticleDynamicList(this,catId));
        // With no records for this category the screen finishes at once instead of showing an
        // empty list, and onDestroy still runs the deletion.
        if(messageList.isEmpty()) {
            finish();
        }else{
            mNewMessageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DBHelper.getInstance().deleteArticleDynamicByCatId(catId);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("articleType", catId);
        setResult(100, intent);
        super.onBackPressed();
    }

}
