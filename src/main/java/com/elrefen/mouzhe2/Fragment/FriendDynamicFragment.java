/*
 * Shows a vertical list of friend activity built from a fixed in-memory list. test fills
 * mFriendDynamic with four FriendDynamic items that have only their names set, and initView passes
 * that list to a new FriendDynamicAdapter. test has to run before initView so the adapter receives
 * a non-null list. There is no network request, click handling or later update.
 */
package com.elrefen.mouzhe2.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrefen.mouzhe2.Adapter.FriendDynamicAdapter;
import com.elrefen.mouzhe2.Bean.FriendDynamic;
import com.elrefen.mouzhe2.R;

import java.util.ArrayList;

/**
 * 朋友动态 Fragment
 */
public class FriendDynamicFragment extends Fragment {

    private Context context;
    private RecyclerView mTopicDynamic;//朋友动态列表
    /**
     * This list stays null until test runs.
     */
    private ArrayList<FriendDynamic> mFriendDynamic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.friend_dynamic, container, false);
        // This order matters: initView passes mFriendDynamic to the adapter, so the list must
        // already be built.
        test();
        initView(view);
        return view;
    }

    /**
     * 初始化视图
     */
    private void initView(View view) {
        mTopicDynamic = (RecyclerView) view.findViewById(R.id.rv_topic_dynamic);
        mTopicDynamic.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is not kept in a field, so nothing in this fragment can notify it of later
        // changes.
        mTopicDynamic.setAdapter(new FriendDynamicAdapter(context, mFriendDynamic));
    }

    /**
     * 测试数据
     */
    private void test() {
        // A new list is created on each call, so recreating the view rebuilds exactly four items
        // instead of adding to the old ones.
        mFriendDynamic = new ArrayList<>();
        FriendDynamic friendDynamic = new FriendDynamic();
        friendDynamic.setName("张三");

        FriendDynamic friendDynamic1 = new FriendDynamic();
        friendDynamic1.setName("李四");

        FriendDynamic friendDynamic2 = new FriendDynamic();
        friendDynamic2.setName("巴菲特");

        FriendDynamic friendDynamic3 = new FriendDynamic();
        friendDynamic3.setName("刘能");

        mFriendDynamic.add(friendDynamic);
        mFriendDynamic.add(friendDynamic1);
        mFriendDynamic.add(friendDynamic2);
        mFriendDynamic.add(friendDynamic3);
    }

}
