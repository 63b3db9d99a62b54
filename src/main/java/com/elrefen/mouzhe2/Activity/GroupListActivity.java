/*
 * Shows the groups returned by DemoHelper as a vertical RecyclerView list with divider lines.
 * initView builds the list view and its adapter around the empty groupChatList, and initData then
 * fills that same list and tells the adapter to redraw, so initView must run before initData.
 */
package com.elrefen.mouzhe2.Activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hyphenate.chat.EMGroup;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Adapter.GroupListAdapter;
import com.elrefen.mouzhe2.Adapter.RecycleViewDivider;
import com.elrefen.mouzhe2.EM.DemoHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends BaseActivity {

    private RecyclerView mRecyclerViewGroupList;
    private GroupListAdapter mGroupListAdapter;
    /**
     * The adapter is given this same list object, so groups added here show up once the adapter is
     * notified.
     */
    private List<EMGroup> groupChatList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_list);
        setToolbarTitle(R.string.title_group_list);
        // Set before the layout manager, adapter and divider below, which all take it.
        context = this;
        mRecyclerViewGroupList = (RecyclerView) findViewById(R.id.rc_group_list);
        mRecyclerViewGroupList.setLayoutManager(new LinearLayoutManager(context));
        mGroupListAdapter = new GroupListAdapter(context, groupChatList);

        mRecyclerViewGroupList.addItemDecoration(new RecycleViewDivider(context,
                LinearLayoutManager.VERTICAL, R.drawable.divider_decoration));
        mRecyclerViewGroupList.setAdapter(mGroupListAdapter);
    }

    @Override
    protected void initData() {
        // Appends to whatever the list already holds without clearing it first.
        groupChatList.addAll(DemoHelper.getInstance().getGroupList());
        mGroupListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

}
