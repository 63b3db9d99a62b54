/*
 * A screen for finding users and sending friend requests. Every edit in the search box fires a
 * search request, and its JSON result refills mFriendList and refreshes the adapter. Tapping a row
 * sends an add-friend request for that row's user id. Both requests go through VolleyUtil and
 * carry their target address under the "url" key. Outcomes appear as toasts, while transport
 * errors are only logged.
 */
package com.elrefen.mouzhe2.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Adapter.BaseRecyclerAdapter;
import com.elrefen.mouzhe2.Adapter.SearchFriendAdapter;
import com.elrefen.mouzhe2.Bean.Friend;
import com.elrefen.mouzhe2.Utils.Logger;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.Utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity {

    private static final String TAG = "AddFriendActivity";
    private EditText editText;
    private RecyclerView mRecyclerViewSelectFriend;
    private SearchFriendAdapter mFriendAdapter;
    /**
     * The same instance is handed to SearchFriendAdapter, so it is cleared and refilled in place,
     * never reassigned.
     */
    private List<Friend> mFriendList = new ArrayList<>();
    private FragmentActivity context;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_friend);
        context = this;
        editText = (EditText) findViewById(R.id.edit_note);
        // Searches on every edit rather than on submit, so each keystroke can send a request.
        editText.addTextChangedListener(new SearchListener());
        setToolbarTitle(R.string.title_add_friend);
        mRecyclerViewSelectFriend = (RecyclerView) findViewById(R.id.rv_search_friend);
        mFriendAdapter = new SearchFriendAdapter(context, mFriendList);
        mRecyclerViewSelectFriend.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerViewSelectFriend.setAdapter(mFriendAdapter);
        // Positions reported by the adapter are used as indices into mFriendList.
        mFriendAdapter.setOnClickListener(new AddFriendClickListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focuses the search box each time the screen comes back to the front; onPause hides the
        // keyboard again.
        editText.requestFocus();
    }

    private class SearchListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change, deletions included.
            searchUser(s.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Tools.hideSoftInput(context, editText);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * 搜索用户
     * @param friendName
     */
    private void searchUser(String friendName) {
        // Clearing the box sends nothing, so the previous results stay on screen.
        if(TextUtils.isEmpty(friendName)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://app.example/mz/index.php?g=Appapi&m=User&a=searchUser");
        params.put("userinfo", friendName);
        // Only the first page of results is requested.
        params.put("page", "1");
        VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Cleared before the status check, so a not-found reply also leaves an empty
                    // list, which notifyDataSetChanged then shows.
                    mFriendList.clear();
                    if(jsonObject.optInt("status") == 1) {
                        // Expected shape: status 1 with result.content as an array of objects that
                        // have userid, nickname, usertitle and userpic. A missing result or
                        // content throws and lands in the catch below.
                        JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("content");
                        for(int i=0;i<jsonArray.length();i++) {
                            JSONObject jsonFriend = (JSONObject) jsonArray.get(i);
                            Friend friend = new Friend();
                            // optString gives an empty string for a missing field, so incomplete
                            // entries are still added.
                            friend.fid = jsonFriend.optString("userid");
                            friend.fname = jsonFriend.optString("nickname");
                            friend.usertitle = jsonFriend.optString("usertitle");
                            friend.userpic = jsonFriend.optString("userpic");
                            mFriendList.add(friend);
                        }
                    } else {
                        ToastUtils.show(context, "未找到该用户");
                    }
                    mFriendAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // JSON that cannot be parsed shows the same not-found toast as a status other
                    // than 1.
                    ToastUtils.show(context, "未找到该用户");
                }
            }

            @Override
            public void fail(VolleyError error) {
                // Network failures are only logged, and the list keeps what it held before.
                Logger.i(TAG, "serchUser error--->"+error.getMessage());
            }

            @Override
            public void onServerDataError() {

            }

        });
    }

    /**
     * 添加好友
     */
    private void addFriend(String friendId) {
        // Unlike searchUser, this uses the Object-valued map from VolleyUtil and its POST path.
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://app.example/mz/index.php?g=Appapi&m=User&a=addFriend");
        params.put("fid", friendId);
        params.put("relation", "ts");
        VolleyUtil.sendOnlyNeedSidPostRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Status 1 shows a toast saying the request awaits the other user's
                    // confirmation; any other status shows the server's message.
                    if(jsonObject.optInt("status") == 1) {
                        ToastUtils.show(context, "请等待对方确认");
                    } else {
                        ToastUtils.show(context, jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed is only printed, and the user sees no toast.
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(VolleyError error) {
                Logger.i(TAG, "addFriend error--->"+error.getMessage());
            }

            @Override
            public void onServerDataError() {

            }

        });
    }

    //搜索出来的好友点击事件监听器
    private class AddFriendClickListener implements BaseRecyclerAdapter.OnClickListener {

        @Override
        public void onClick(int position) {
            // fid is the userid field parsed for that row in searchUser.
            addFriend(mFriendList.get(position).fid);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
