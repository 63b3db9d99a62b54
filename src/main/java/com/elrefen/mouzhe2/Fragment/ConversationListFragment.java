/*
 * Lists the chat conversations that have at least one message, newest first, in a RecyclerView.
 * The fragment and ConversationListAdapter share one list object: refresh clears and refills it in
 * place and then notifies the adapter, so the adapter is never handed a new list. refresh runs on
 * every onResume and is public so other code can call it. Before onCreateView the adapter is null,
 * so only the data is updated.
 */
package com.elrefen.mouzhe2.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrefen.mouzhe2.Adapter.ConversationListAdapter;
import com.elrefen.mouzhe2.Adapter.RecycleViewDivider;
import com.elrefen.mouzhe2.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @描述: 会话列表(主页第三个标签)
 */
public class ConversationListFragment extends BaseFragment {

    private Context context;
    private RecyclerView mRvConversationList;
    private ConversationListAdapter mConversationListAdapter;
    /**
     * 与Adapter共用, 刷新时原地替换内容
     */
    private List<EMConversation> mConversationList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);

        initView(view);

        return view;
    }

    /**
     * 初始化视图
     */
    private void initView(View view) {
        mRvConversationList = (RecyclerView) view.findViewById(R.id.rv_conversation_list);
        mRvConversationList.setLayoutManager(new LinearLayoutManager(context));
        mRvConversationList.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL, R.drawable.divider_decoration));

        // The adapter keeps this exact list instance, so the field must not be reassigned, only
        // refilled.
        mConversationListAdapter = new ConversationListAdapter(context, mConversationList);
        mRvConversationList.setAdapter(mConversationListAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * 刷新会话列表. 视图还没创建时只更新数据
     */
    public void refresh() {
        // Refilled in place so the adapter's reference stays valid.
        mConversationList.clear();
        mConversationList.addAll(loadConversationList());
        if (mConversationListAdapter != null) {
            mConversationListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取有消息的会话, 最近的在前
     */
    private List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations without messages are left out, which also gives the comparator below a
            // last message to read.
            if (conversation.getAllMessages().size() != 0) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                long lhsTime = lhs.getLastMessage().getMsgTime();
                long rhsTime = rhs.getLastMessage().getMsgTime();
                // Compares instead of subtracting, so longs are not cast to int. For example,
                // times 2000 and 1000 give -1, which puts the newer one first. Equal times give 0,
                // and the stable sort keeps their previous order.
                return lhsTime == rhsTime ? 0 : (lhsTime > rhsTime ? -1 : 1);
            }
        });
        return list;
    }
}
