/*
 * Lets the user pick friends from an indexed contact list and make a group chat from them. It
 * fetches and orders friends the same way as the contact list screen, into mFriendList. Clicking a
 * contact row toggles it into mSelectFriendList, which a horizontal RecyclerView shows above the
 * list. Clicking a chip there unselects that friend. The confirm button stays enabled only while
 * something is selected, and it creates the group and opens its chat.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.Adapter.BaseRecyclerAdapter;
import com.elrefen.mouzhe2.Adapter.CreateGroupContactAdapter;
import com.elrefen.mouzhe2.Adapter.SelectContactAdapter;
import com.elrefen.mouzhe2.Bean.Friend;
import com.elrefen.mouzhe2.EM.ui.ChatActivity;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.PinYinHelper;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.Utils.Tools;
import com.elrefen.mouzhe2.View.CreateGroupSlidebar;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateGroupChatActivity extends BaseActivity {

    private static final String TAG = "CreateGroupChatActivity";
    private Context context;
    /**
     * Both lists hold the same Friend objects, so a change to isChecked through either one shows
     * in both adapters.
     */
    private List<Friend> mFriendList = new ArrayList<>();
    private List<Friend> mSelectFriendList = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private RecyclerView mSelectedRecyclerView;
    private CreateGroupContactAdapter mRecyclerAdapter;
    private SelectContactAdapter mSelectContactAdapter;

    private Button mButtonConfirm;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_group_chat);

        context = this;

        findViewById(R.id.iv_back).setOnClickListener(this);
        mButtonConfirm = (Button) findViewById(R.id.btn_confirm);
        mButtonConfirm.setOnClickListener(this);
        // Confirm starts disabled because no one is selected yet.
        mButtonConfirm.setEnabled(false);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerAdapter = new CreateGroupContactAdapter(context, mFriendList);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setOnClickListener(new OnCheckedListener());

        CreateGroupSlidebar mSidebar = (CreateGroupSlidebar) findViewById(R.id.slide_bar);
        mSidebar.setRecyclerView(mRecyclerView);

        mSelectedRecyclerView = (RecyclerView) findViewById(R.id.rv_selected_contacts);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSelectedRecyclerView.setLayoutManager(llm);

        mSelectContactAdapter = new SelectContactAdapter(context, mSelectFriendList);
        mSelectedRecyclerView.setAdapter(mSelectContactAdapter);
        mSelectContactAdapter.setOnClickListener(new OnUnCheckedListener());

    }

    @Override
    protected void initData() {

        getFriendList();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm:
                createGroup();
                break;
        }
    }

    /**
     * 用选中的联系人创建群聊, 然后进入群聊
     */
    private void createGroup() {
        // Member ids come from each selected friend's fid through Tools.convertId, in selection
        // order.
        String[] members = new String[mSelectFriendList.size()];
        StringBuilder groupName = new StringBuilder();
        for (int i = 0; i < mSelectFriendList.size(); i++) {
            members[i] = Tools.convertId(mSelectFriendList.get(i).fid);
            // The name joins the chosen names with "、", e.g. selecting A then B gives "A、B".
            groupName.append(i == 0 ? "" : "、").append(mSelectFriendList.get(i).fname);
        }
        try {
            // The name, an empty description and the member ids go to the chat SDK. A
            // HyphenateException shows a failure toast and keeps the screen open.
            EMGroup group = EMClient.getInstance().groupManager().createGroup(groupName.toString(), "", members);
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("userName", group.getGroupName());
            intent.putExtra("userId", group.getGroupId());
            startActivity(intent);
            // This screen finishes so that Back from the chat does not return to the picker.
            finish();
        } catch (HyphenateException e) {
            ToastUtils.showToast(context, "创建群聊失败");
        }
    }


    private class OnCheckedListener implements BaseRecyclerAdapter.OnClickListener {
        @Override
        public void onClick(int pos) {

            Friend friend = mFriendList.get(pos);

            // The friend is added or removed according to its isChecked flag, so the selected list
            // follows that flag.
            if (friend.isChecked) {

                mSelectFriendList.add(friend);
            } else
                mSelectFriendList.remove(friend);

            // Confirm is enabled exactly when at least one friend is selected.
            if (mSelectFriendList.size() > 0)
                mButtonConfirm.setEnabled(true);
            else
                mButtonConfirm.setEnabled(false);

            mSelectContactAdapter.notifyDataSetChanged();
        }
    }

    private class OnUnCheckedListener implements BaseRecyclerAdapter.OnClickListener {
        @Override
        public void onClick(int pos) {

            // The flag is cleared on the shared Friend before removal, so the full list redraws
            // that row as unchecked.
            mSelectFriendList.get(pos).isChecked = false;
            mSelectFriendList.remove(pos);

            // pos indexes the selected list, so the removal belongs to its adapter
            mSelectContactAdapter.notifyItemRemoved(pos);
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Same request and parsing as the contact list screen. There is no spinner here, and failures
     * only print a stack trace.
     */
    private void getFriendList() {

        Map<String, String> params = new HashMap<>();
        params.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=User&a=getFriend");

        VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {

            @Override
            public void success(String result) {

                if (result != null && !TextUtils.isEmpty(result)) {

                    Gson gson = new Gson();

                    try {
                        JSONObject jsonResponse = new JSONObject(result);
                        int status = jsonResponse.optInt("status");
                        List<Friend> tempFriendList = new ArrayList<>();

                        if (status == 1) {

                            JSONArray jsonArray = jsonResponse.getJSONObject("result").getJSONArray("respose");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                Friend friend = gson.fromJson(jsonArray.get(i).toString(), Friend.class);
                                tempFriendList.add(friend);
                            }
                            // Only a reply with status 1 builds the list.
                            filterFriendList(tempFriendList);
                        }


                    } catch (Exception e) {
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

    private void filterFriendList(List<Friend> tempFriendList) {

        String[] allNames = sortIndex(tempFriendList);
        sortContactList(allNames, tempFriendList);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Same merge as the contact list screen: distinct first letters and the full pinyin names go
     * into one case-insensitive sorted array, e.g. [l, lisi, z, zhangsan].
     */
    public String[] sortIndex(List<Friend> tempFriendList) {
        TreeSet<String> treeSet = new TreeSet<>();

        for (Friend friend : tempFriendList) {

            treeSet.add(PinYinHelper.getPinYinHeadChar(friend.fname).substring(0, 1));
        }

        String[] names = new String[tempFriendList.size() + treeSet.size()];
        int i = 0;
        for (String item : treeSet) {
            names[i] = item;
            i++;
        }

        String[] pinYinNames = new String[tempFriendList.size()];
        for (int j = 0; j < tempFriendList.size(); j++) {

            tempFriendList.get(j).pinYinName = PinYinHelper.getPingYin(tempFriendList.get(j).fname);

            pinYinNames[j] = PinYinHelper.getPingYin(tempFriendList.get(j).fname);
        }

        System.arraycopy(pinYinNames, 0, names, treeSet.size(), pinYinNames.length);

        Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);

        for (int j = 0; j < names.length; j++) {

            Log.i(TAG, names[j]);
        }

        return names;
    }

    /**
     * Rows are appended to mFriendList: a header for each one-letter entry, and every matching
     * friend for each pinyin name.
     */
    private void sortContactList(String[] allNames, List<Friend> tempFriendList) {

        for (int i = 0; i < allNames.length; i++) {

            if (allNames[i].length() == 1) {

                Friend f = new Friend();
                f.fname = allNames[i];
                f.isTitle = true;
                mFriendList.add(f);
            } else {

                for (int m = 0; m < tempFriendList.size(); m ++) {

                    Friend friend = tempFriendList.get(m);

                    // The contains check stops friends that share a pinyin name from being added
                    // twice when that name appears twice in the array.
                    if (allNames[i].equals(friend.pinYinName) && !mFriendList.contains(friend)) {

                        if (TextUtils.equals(friend.relation, "ts"))
                            friend.relation = "同事";

                        mFriendList.add(friend);
                    }
                }
            }
        }
    }

}
