/*
 * Lets the user find other users and send them friend requests. searchContact checks the typed
 * name and passes it to searchUser, which asks the app server and refills mFriendList, the list
 * SearchFriendAdapter shows in the RecyclerView. Tapping a row calls addFriend on the app server
 * and then addContact through the chat SDK, which runs on a new thread behind a progress dialog. A
 * Handler runs delayed work on the main thread: message 1 shows the keyboard 300 ms after
 * onCreate, and message 0 closes the screen 300 ms after back hides the keyboard.
 */
package com.elrefen.mouzhe2.EM.ui;

import com.elrefen.mouzhe2.Activity.BaseActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.elrefen.mouzhe2.Adapter.BaseRecyclerAdapter;
import com.elrefen.mouzhe2.Adapter.SearchFriendAdapter;
import com.elrefen.mouzhe2.Bean.Friend;
import com.elrefen.mouzhe2.EM.DemoHelper;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.Logger;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.Utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加联系人
 *
 */
public class AddContactActivity extends BaseActivity {
	private static final String TAG = "AddContactActivity";
	private EditText editText;
	private ProgressDialog progressDialog;
	private Context context;
	private ImageView imageBack;
	private InputMethodManager inputMethodManager;
	private RecyclerView mRecyclerViewSelectFriend;
	private SearchFriendAdapter mFriendAdapter;
	/**
	 * The adapter holds this same list object, so searchUser clears and refills it and then calls
	 * notifyDataSetChanged. If this field were given a new list, the adapter would keep showing
	 * the old one.
	 */
	private List<Friend> mFriendList = new ArrayList<>();
	private Button searchBtn;
	private ImageView avatar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_add_contact);
		context = this;
		editText = (EditText) findViewById(R.id.edit_note);
		// The back icon sits inside the included layout, so it is found through the include_back
		// view and not directly.
		imageBack=(ImageView) findViewById(R.id.include_back).findViewById(R.id.iv_back);
		imageBack.setImageResource(R.drawable.ic_back);
		String strUserName = getResources().getString(R.string.user_name);
		editText.setHint(strUserName);
		searchBtn = (Button) findViewById(R.id.search);
		avatar = (ImageView) findViewById(R.id.avatar);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mRecyclerViewSelectFriend = (RecyclerView) findViewById(R.id.rv_search_friend);
		mFriendAdapter = new SearchFriendAdapter(context,mFriendList);
		mRecyclerViewSelectFriend.setLayoutManager(new LinearLayoutManager(context));
		mRecyclerViewSelectFriend.setAdapter(mFriendAdapter);
		mFriendAdapter.setOnClickListener(new AddFriendClickListener());
		// Message 1 reaches handleMessage 300 ms later, and that calls showSoftKeyboard for
		// editText.
		handler.sendEmptyMessageDelayed(1, 300);
	}
	/**
	 * Created on the main thread, so handleMessage runs there. Only the what values 0 and 1 do
	 * anything, and any other value is ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 0:
					finish();
					break;
				case 1:
					showSoftKeyboard();
					break;
			}

		};
	};
	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking is keyed by the simple class name, so the start here and the end in
		// onPause use the same key and stay paired.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	/**
	 * 查询
	 */
	public void searchContact(View v){
		// The search only runs while the button shows the button_search text. With any other label
		// the tap does nothing.
		final String name = editText.getText().toString();
		String buttonText = searchBtn.getText().toString();
		if(getString(R.string.button_search).equals(buttonText)){
			// An empty name shows an alert and returns before any request is sent.
			if(TextUtils.isEmpty(name)) {
				new EaseAlertDialog(this, R.string.Please_enter_a_username).show();
				return;
			}
			hideSoftKeyboard();
			searchUser(name);
		}
	}

	protected void hideSoftKeyboard() {
		// Hiding is skipped when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN. When no
		// view has focus there is no window token to pass, so nothing is done either.
		if(getWindow().getAttributes().softInputMode!=WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){
			if(getCurrentFocus()!=null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * add contact
	 */
	public void addContact(final String friendName){
		// This is compared with the chat SDK's current user. The row tap passes the converted id
		// here, so this check stops a request to oneself.
		if(EMClient.getInstance().getCurrentUser().equals(friendName)){
			new EaseAlertDialog(this, R.string.not_add_myself).show();
			return;
		}

		// A name already in the local contact map gets a dialog instead of a request. A
		// blacklisted user gets user_already_in_contactlist, and anyone else gets
		// This_user_is_already_your_friend.
		if(DemoHelper.getInstance().getContactList().containsKey(friendName)){
			//let the user know the contact already in your contact list
			if(EMClient.getInstance().contactManager().getBlackListUsernames().contains(friendName)){
				new EaseAlertDialog(this, R.string.user_already_in_contactlist).show();
				return;
			}
			new EaseAlertDialog(this, R.string.This_user_is_already_your_friend).show();
			return;
		}

		// Touching outside cannot dismiss the dialog. Only the success or failure callback below
		// closes it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.Is_sending_a_request));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
		// The SDK request runs off the main thread. Each UI change after it, whether dismissing
		// the dialog or showing a toast, goes back through runOnUiThread, because views may only
		// be touched on the main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					//demo use a hardcode reason here, you need let user to input if you like 
					String reason = getResources().getString(R.string.Add_a_friend);
					EMClient.getInstance().contactManager().addContact(friendName, reason);
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String successText = getResources().getString(R.string.send_successful);
							Toast.makeText(getApplicationContext(), successText, Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							String failureText = getResources().getString(R.string.Request_add_buddy_failure);
							// The exception's message is appended directly after the failure text,
							// so the toast shows both.
							Toast.makeText(getApplicationContext(), failureText + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 搜索用户
	 */
	private void searchUser(String friendId){
		// The endpoint address travels in the map under "url", and the typed text goes under
		// "userinfo". Both are handed to the sid-only GET helper.
		Map<String,String> params = new HashMap<>();
		params.put("url","https://service.example/mz/index.php?g=Appapi&m=User&a=searchUser");
		params.put("userinfo",friendId);
		VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
			@Override
			public void success(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The list is cleared before status is checked, so a search that finds nothing
					// also empties the rows on screen.
					mFriendList.clear();
					// Only status 1 counts as a hit. optInt gives 0 when the key is missing, so a
					// reply without status shows the not-found toast.
					if(jsonObject.optInt("status")==1){
						JSONArray jsonArray = jsonObject.getJSONArray("result");

						for(int i = 0;i<jsonArray.length();i++){
							// Fields are read with optString, so a missing key does not throw. If
							// result is not an array, getJSONArray throws, and the catch shows the
							// same not-found toast.
							JSONObject jsonFriend = (JSONObject) jsonArray.get(i);
							Friend friend = new Friend();
							friend.fid = jsonFriend.optString("userid");
							friend.fname = jsonFriend.optString("nickname");
							friend.usertitle=jsonFriend.optString("usertitle");
							mFriendList.add(friend);
						}
					} else {
						ToastUtils.showToast(context, "未找到该用户");
					}
					// This runs after both branches, so the adapter also picks up the cleared list
					// when nothing was found.
					mFriendAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast(context, "未找到该用户");
				}
			}

			@Override
			public void fail(VolleyError error) {
				// A network failure is only logged. The list and the screen stay as they were.
				Logger.i(TAG, "serchUser error--->"+error.getMessage());
			}

			@Override
			public void onServerDataError() {

			}
		});
	}

	private void addFriend(String friendId){
		// Unlike searchUser, this starts from VolleyUtil.getParamsMap() and sends a POST. relation
		// always carries the fixed value "ts".
		final Map<String,Object> params = VolleyUtil.getParamsMap();
		params.put("url","https://service.example/mz/index.php?g=Appapi&m=User&a=addFriend");
		params.put("fid",friendId);
		params.put("relation","ts");
		VolleyUtil.sendOnlyNeedSidPostRequest(context, params, new VolleyUtil.IRequestCallback() {
			@Override
			public void success(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Status 1 shows a wait-for-confirmation toast. Any other status shows the
					// server's message text as it is.
					if(jsonObject.optInt("status")==1){
						ToastUtils.showToast(context, "请等待对方确认");
					} else{
						ToastUtils.showToast(context, jsonObject.optString("message"));
					}
				} catch (Exception e) {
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
	@Override
	public void back(View v){
		// The keyboard is hidden at once, and the screen closes 300 ms later when handler message
		// 0 arrives.
		hideSoftKeyboard();
		handler.sendEmptyMessageDelayed(0,300);
	}

	private class AddFriendClickListener implements BaseRecyclerAdapter.OnClickListener {
		/**
		 * position indexes mFriendList, the same list the adapter draws. It matches the tapped row
		 * only while every change to the list is followed by notifyDataSetChanged.
		 */
		@Override
		public void onClick(int position) {
			hideSoftKeyboard();
			// Two separate requests per tap: the app server gets fid, the chat SDK the chat name made
			// from it. addFriend is already sent even when addContact then stops with a dialog.
			addFriend(mFriendList.get(position).fid);
			addContact(Tools.convertId(mFriendList.get(position).fid));
		}
	}

	private void showSoftKeyboard(){
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly, which
		// hideSoftKeyboard does for search, row taps and back.
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	private void toggleSoftKeyboard(){
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
