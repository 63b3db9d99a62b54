/*
 * Loads the signed-in user's friend list from the server and shows it in a RecyclerView grouped
 * under one-letter index headers, with a side index bar and pull-to-refresh. initView builds the
 * views and binds the adapter to mFriendList, and initData starts the first request. Both that
 * first load and each pull-to-refresh run getFriendList, which parses the JSON reply into Friend
 * objects and passes them through filterFriendList. filterFriendList builds a sorted key array
 * with sortIndex, rebuilds mFriendList from it with sortContactList, and then refreshes the
 * adapter. The add button opens a drop-down popup that starts either the add-contact screen or the
 * scanner.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.Adapter.ContactsListAdapter;
import com.elrefen.mouzhe2.Bean.Friend;
import com.elrefen.mouzhe2.EM.ui.AddContactActivity;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.Logger;
import com.elrefen.mouzhe2.Utils.PinYinHelper;
import com.elrefen.mouzhe2.View.Slidebar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "ContactListActivity";
    private Context context;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced, and notifyDataSetChanged then shows the new contents.
     */
    private List<Friend> mFriendList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ContactsListAdapter mRecyclerAdapter;
    private Slidebar mSidebar;

    private RelativeLayout mAddFriend;
    private ContentLoadingProgressBar progressBar;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contact_list);

        context = this;

        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressBar);
        // The centre spinner covers the first load and is hidden once a reply is handled.
        progressBar.show();

        findViewById(R.id.iv_back).setOnClickListener(this);

        mAddFriend = (RelativeLayout) findViewById(R.id.rl_add_friend);
        mAddFriend.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerAdapter = new ContactsListAdapter(context, mFriendList);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mSidebar = (Slidebar) findViewById(R.id.slide_bar);
        // The side bar is given the list so it can scroll the RecyclerView when an index letter is
        // picked.
        mSidebar.setRecyclerView(mRecyclerView);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void onRefresh() {
        // A pull already shows the swipe spinner, so the centre bar is hidden before the same
        // request runs again.
        progressBar.hide();
        getFriendList();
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
            case R.id.rl_add_friend:
                showPopupWindow(mAddFriend);
                break;
        }
    }


    private void showPopupWindow(View view) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_window_contacts_list, null);

        // Passing true as the last argument makes the popup focusable, so it takes key and touch
        // focus while it is open.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        // Returning false leaves each touch to the popup's normal handling, so the interceptor
        // changes nothing.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // A background drawable is set because many platform versions only dismiss a PopupWindow
        // on an outside touch when it has one.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

        contentView.findViewById(R.id.ll_add_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateActivity(AddContactActivity.class);
                popupWindow.dismiss();
            }
        });

        contentView.findViewById(R.id.ll_scann).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The MODE extra tells the scanner screen that the scan is for adding a friend.
                startActivity(new Intent(context, CaptureActivity.class).putExtra("MODE",CaptureActivity.MODE_ADD_FRIEND));
                popupWindow.dismiss();
            }
        });

        contentView.findViewById(R.id.ll_contacts_mobile);

        popupWindow.showAsDropDown(view);
    }

    private void getFriendList() {

        Map<String, String> params = new HashMap<>();
        params.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=User&a=getFriend");

        VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {

            @Override
            public void success(String result) {

                // An empty or null body skips everything, including the finally block, so the
                // spinner stays up in that case.
                if (result != null && !TextUtils.isEmpty(result)) {

                    Gson gson = new Gson();

                    try {
                        JSONObject jsonResponse = new JSONObject(result);
                        int status = jsonResponse.optInt("status");
                        List<Friend> tempFriendList = new ArrayList<>();

                        // Only status 1 is treated as success; any other status builds nothing and
                        // leaves the current list as it is.
                        if (status == 1) {

                            // getJSONObject and getJSONArray throw when a key is missing, and that
                            // lands in the catch below.
                            JSONArray jsonArray = jsonResponse.getJSONObject("result").getJSONArray("respose");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                Friend friend = gson.fromJson(jsonArray.get(i).toString(), Friend.class);
                                Logger.i(TAG, friend.toString());
                                tempFriendList.add(friend);
                            }
                            filterFriendList(tempFriendList);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {

                        // The finally block hides the spinner after a parse error or a non-1
                        // status as well as after success.
                        progressBar.hide();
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

        // The swipe spinner is only stopped on this success path.
        mSwipeRefreshLayout.setRefreshing(false);
        progressBar.hide();
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Returns one array that holds each distinct first letter plus each friend's full pinyin name,
     * sorted together. For example, friends whose pinyin is "zhangsan" and "lisi" give letters {l,
     * z}, then [l, z, lisi, zhangsan], which sorts to [l, lisi, z, zhangsan], so each letter lands
     * just before the names it starts.
     */
    public String[] sortIndex(List<Friend> tempFriendList) {
        TreeSet<String> treeSet = new TreeSet<>();

        for (Friend friend : tempFriendList) {

            // Only the first character of the head-char string is kept. The TreeSet drops repeated
            // letters and keeps them in order.
            treeSet.add(PinYinHelper.getPinYinHeadChar(friend.fname).substring(0, 1));
        }

        // The array is sized for every letter plus every friend, and the letters fill the front
        // slots.
        String[] names = new String[tempFriendList.size() + treeSet.size()];
        int i = 0;
        for (String item : treeSet) {
            names[i] = item;
            i++;
        }

        String[] pinYinNames = new String[tempFriendList.size()];
        for (int j = 0; j < tempFriendList.size(); j++) {

            // The pinyin is stored on the Friend so sortContactList can match array entries back
            // to their friends.
            tempFriendList.get(j).pinYinName = PinYinHelper.getPingYin(tempFriendList.get(j).fname);

            pinYinNames[j] = PinYinHelper.getPingYin(tempFriendList.get(j).fname);
        }

        System.arraycopy(pinYinNames, 0, names, treeSet.size(), pinYinNames.length);

        // Case-insensitive order keeps a letter next to names that start with it whatever case the
        // helpers return. A single letter sorts before any longer string that begins with it.
        Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);

        for (int j = 0; j < names.length; j++) {

            Log.i(TAG, names[j]);
        }

        return names;
    }

    private void sortContactList(String[] allNames, List<Friend> tempFriendList) {

        // The list is cleared first so that a refresh does not stack a second copy onto the old
        // one.
        mFriendList.clear();

        for (int i = 0; i < allNames.length; i++) {

            // An entry of length one is taken to be a letter and becomes a header row with isTitle
            // set.
            if (allNames[i].length() == 1) {

                Friend f = new Friend();
                f.fname = allNames[i];
                f.isTitle = true;
                mFriendList.add(f);
            } else {

                for (int m = 0; m < tempFriendList.size(); m ++) {

                    Friend friend = tempFriendList.get(m);

                    // All friends that share a pinyin name are added at that name's first entry. A
                    // repeat of the same name in the array adds nothing more, because of the
                    // contains check.
                    if (allNames[i].equals(friend.pinYinName) && !mFriendList.contains(friend)) {

                        // A relation of "ts" is swapped for a display label before the friend is
                        // added.
                        if (TextUtils.equals(friend.relation, "ts"))
                            friend.relation = "同事";

                        mFriendList.add(friend);
                    }
                }
            }
        }
    }
}
