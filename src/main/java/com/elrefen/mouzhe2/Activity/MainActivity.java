/*
 * Hosts the app's four main tabs in a ViewPager and keeps the bottom RadioGroup and the pager in
 * step through onCheckedChanged and MyOnPageChangeListener, with mCurIndex recording the current
 * page. On start it logs into the chat service with the stored uid and password, loads the friend
 * list into the local contact store, and checks the server for a newer app version. It also hides
 * the tab bar and toggles the comment bar of the first tab as the soft keyboard opens and closes.
 * It refreshes the conversation tab on chat messages and local contact or group broadcasts, and
 * needs two back presses to exit.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.elrefen.mouzhe2.Bean.AppVersionInfoNetBean;
import com.elrefen.mouzhe2.Bean.Friend;
import com.elrefen.mouzhe2.EM.DemoHelper;
import com.elrefen.mouzhe2.EM.EMHelper;
import com.elrefen.mouzhe2.EM.db.UserDao;
import com.elrefen.mouzhe2.Fragment.ConversationListFragment;
import com.elrefen.mouzhe2.Fragment.JianyueFragment;
import com.elrefen.mouzhe2.Fragment.MouzhequanFragment;
import com.elrefen.mouzhe2.Fragment.WoFragment;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ImageUtil;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.Logger;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.Utils.Tools;
import com.elrefen.mouzhe2.View.KeyboardListenerRelativeLayout;
import com.elrefen.mouzhe2.dialog.UpdateVersionDialog;
import com.elrefen.mouzhe2.infc.OnRecyclerViewScrollHideSoftKeyboardListener;
import com.elrefen.mouzhe2.service.UpdateService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnRecyclerViewScrollHideSoftKeyboardListener {
    public RadioGroup mRgMain;
    private RadioButton mRbMainIcon1;
    private RadioButton mRbMainIcon2;
    private RadioButton mRbMainIcon3;
    private RadioButton mRbMainIcon4;
    private KeyboardListenerRelativeLayout mRlActivityMain;

    private ViewPager mNvpFragments;
    private List<Fragment> mFragmentList = new ArrayList<>();
    private Bundle mSavedInstanceState;
    private static final String TAG = "MainActivity";
    /**
     * Back presses counted by exit(): 0 means none yet, 1 means the next press with the keyboard
     * hidden finishes the activity.
     */
    private int clickCount; // click return counts
    private InputMethodManager imm;
    /**
     * Set by the keyboard listener; while true, exit() ignores the back key so that the first
     * press only closes the keyboard.
     */
    private boolean mIsShowKeyboard;
    /**
     * Index 0..3 of the page last chosen through the tab bar; broadcasts and message callbacks
     * refresh the conversation list only when it is 2.
     */
    private int mCurIndex;
    private ConversationListFragment mConversationListFragment;
    private BroadcastReceiver broadcastReceiver;
    private LocalBroadcastManager broadcastManager;

    /**
     * Message codes for mHandler: an alias message carries the alias String in obj, a tags message
     * carries a Set<String> of tags.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    /**
     * 设置别名
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Logger.i(TAG, "Set tag and alias success");
                    break;
                case 6002:
                    Logger.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (VolleyUtil.isNetworkConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000*60);
                    } else {
                        Logger.i(TAG, "No network");
                    }
                    break;
                default:
                    Logger.e(TAG, "Failed with errorCode = " + code);
            }

        }
    };

    /**
     * Same handling as mAliasCallback for tag requests, except the retry message carries the tag
     * set instead of the alias.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    Logger.i(TAG, "Set tag and alias success");
                    break;

                case 6002:
                    Logger.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (VolleyUtil.isNetworkConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags),  1000*60);
                    } else {
                        Logger.i(TAG, "No network");
                    }
                    break;
                default:
                    Logger.e(TAG, "Failed with errorCode = " + code);
            }
        }
    };

    /**
     * Performs the JPush calls queued by setAlias and by the two callbacks' retries, so a delayed
     * retry goes through the same path as the first attempt.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // The alias is sent with null tags and the tags with a null alias, so each
                    // message sets only one of the two.
                    JPushInterface.setAliasAndTags(context, (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    JPushInterface.setAliasAndTags(context, null, (Set<String>) msg.obj, mTagsCallback);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The chat login only runs when both stored values are non-empty.
        String uid = PreferenceUtils.getString(this, "uid");
        String password = PreferenceUtils.getString(MainActivity.this, "password_Login");
        if (!TextUtils.isEmpty(uid) && ! TextUtils.isEmpty(password)) {
            EMHelper.getInstance().loginEM(this, uid, password);
        }
        this.context = this;
        this.mSavedInstanceState = savedInstanceState;
        this.isHostActivity = true;

        setContentView(R.layout.activity_main);
        mNvpFragments = (ViewPager) findViewById(R.id.nvp_fragments);
        mRgMain = (RadioGroup) findViewById(R.id.rg_main);
        mRbMainIcon1 = (RadioButton) findViewById(R.id.rb_main_icon1);
        mRbMainIcon2 = (RadioButton) findViewById(R.id.rb_main_icon2);
        mRbMainIcon3 = (RadioButton) findViewById(R.id.rb_main_icon3);
        mRbMainIcon4 = (RadioButton) findViewById(R.id.rb_main_icon4);
        mRlActivityMain = (KeyboardListenerRelativeLayout) findViewById(R.id.rl_activity_main);

        // getFriendList's success callback calls refresh on mConversationListFragment, which is
        // only assigned in initData.
        registerBroadcastReceiver();
        getFriendList();
    }

    @Override
    protected void initData() {
        Log.i("zq", "initdata....");
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The order of adds fixes the page index of each tab: 0 to 3 match rb_main_icon1 to
        // rb_main_icon4 in onCheckedChanged and onPageSelected.
        mFragmentList.add(MouzhequanFragment.instantiate(this, MouzhequanFragment.class.getName()));
        mFragmentList.add(JianyueFragment.instantiate(this, JianyueFragment.class.getName()));
        mConversationListFragment = new ConversationListFragment();
        mFragmentList.add(mConversationListFragment);
        mFragmentList.add(WoFragment.instantiate(this, WoFragment.class.getName()));

        mNvpFragments.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }
        });
        mNvpFragments.setOnPageChangeListener(new MyOnPageChangeListener());
        // After recreation the page comes from the "index" preference written in
        // onSaveInstanceState, not from the bundle; a fresh start opens page 0 without animation.
        if (null != mSavedInstanceState) {
            mNvpFragments.setCurrentItem(PreferenceUtils.getInt(this, "index", 0));
        } else {
            mNvpFragments.setCurrentItem(0, false);
        }

        updateVersion();
    }

    /**
     * Posts the installed version name to the version check endpoint and shows an
     * UpdateVersionDialog only when the parsed result is non-null. Failure and server data errors
     * are ignored.
     */
    private void updateVersion() {
        Map<String, Object> map = new HashMap<>();
        map.put("url", "https://api.example/mz/index.php?g=Appapi&m=Public&a=checkAndroidVersion");
        map.put("version", Tools.getAppVersionName(this));
        VolleyUtil.sendOnlyNeedSidPostRequest(this, map, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                AppVersionInfoNetBean netBean = JsonParser.parse(result, AppVersionInfoNetBean.class);
                final AppVersionInfoNetBean.ResultBean resultBean = netBean.result;
                if (resultBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("obj", resultBean);
                    final UpdateVersionDialog dialog = UpdateVersionDialog.newInstance(bundle);
                    dialog.setOnUpdateVersionListener(new UpdateVersionDialog.OnUpdateVersionListener() {
                        @Override
                        public void onIgnoreVersion() {
                        }

                        @Override
                        public void onUpdateVersion() {
                            // The download URL is saved to the "version_url" preference before
                            // UpdateService starts; the intent itself carries only the app name.
                            dialog.dismissAllowingStateLoss();
                            ToastUtils.showToast(MainActivity.this, "正在升级中，请稍候...");
                            Intent updateIntent = new Intent(MainActivity.this, UpdateService.class);
                            updateIntent.putExtra("app_name_key", "谋者");
                            PreferenceUtils.setString(MainActivity.this, "version_url", resultBean.url);
                            startService(updateIntent);
                        }
                    });
                    dialog.show(getSupportFragmentManager(), null);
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

    @Override
    protected void initListener() {
        mRgMain.setOnCheckedChangeListener(this);

        // The tab bar is hidden while the keyboard is up. The first tab's comment bar is shown
        // only when tab 1 is checked, and hidden again when any of tabs 1 to 3 is checked.
        mRlActivityMain.setKeyBordStateListener(new KeyboardListenerRelativeLayout.OnKeyBordStateListener() {
            @Override
            public void onHideKeyboard() {
                mRgMain.setVisibility(View.VISIBLE);
                if (mRbMainIcon1.isChecked() || mRbMainIcon2.isChecked() || mRbMainIcon3.isChecked()) {
                    // The first list entry is always the MouzhequanFragment added in initData, so
                    // the cast holds; getView is null until that fragment has built its view.
                    MouzhequanFragment mouzhequanFragment = (MouzhequanFragment) mFragmentList.get(0);
                    if(mouzhequanFragment != null) {
                        View view = mouzhequanFragment.getView();
                        if (view != null) {
                            RelativeLayout rl_mouzhequan_comment = (RelativeLayout) view.findViewById(R.id.include_mzq_comment);
                            rl_mouzhequan_comment.setVisibility(View.GONE);
                        }
                    }
                }
                mIsShowKeyboard = false;
            }

            @Override
            public void onShowKeyboard() {
                Log.i("zq", "onShow....");
                mRgMain.setVisibility(View.GONE);
                if (mRbMainIcon1.isChecked()) {
                    MouzhequanFragment mouzhequanFragment = (MouzhequanFragment) mFragmentList.get(0);
                    if(mouzhequanFragment != null) {
                        View view = mouzhequanFragment.getView();
                        if(view != null) {
                            RelativeLayout rl_mouzhequan_comment = (RelativeLayout) view.findViewById(R.id.include_mzq_comment);
                            rl_mouzhequan_comment.setVisibility(View.VISIBLE);
                        }
                    }
                }
                mIsShowKeyboard = true;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_publish:
                Intent intent = new Intent(this, EditMzqArticleActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_contacts:
                navigateActivity(ContactsListActivity.class);
                break;
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case moves the pager without animation and records the index; onPageSelected in
        // turn checks the matching button, so a swipe and a tap end in the same state.
        switch (checkedId) {
            case R.id.rb_main_icon1:
                mNvpFragments.setCurrentItem(0, false);
                mCurIndex = 0;
                break;
            case R.id.rb_main_icon2:
                Log.i("zq", "checked..jianyue..." + mFragmentList.get(1));
                mNvpFragments.setCurrentItem(1, false);
                mCurIndex = 1;
                // Leaving for the second tab closes the keyboard and the first tab's comment bar,
                // which would otherwise stay open over that tab.
                hideSoftKeyboardAndCommentLayout();
                break;
            case R.id.rb_main_icon3:
                Log.i("zq", "checked..conversation..." + mFragmentList.get(2));
                mCurIndex = 2;
                mNvpFragments.setCurrentItem(2, false);
                break;

            case R.id.rb_main_icon4:
                mCurIndex = 3;
                mNvpFragments.setCurrentItem(3, false);
                break;
        }
    }
    /**
     * Does nothing unless the input method manager reports it is active. It then hides the soft
     * keyboard through the focused view's window token, if there is a focused view, and hides the
     * first tab's comment bar.
     */
    private void hideSoftKeyboardAndCommentLayout() {
        if (imm.isActive()) {
            MouzhequanFragment mouzhequanFragment = (MouzhequanFragment) mFragmentList.get(0);
            if (mouzhequanFragment != null) {
                View view = mouzhequanFragment.getView();
                if (view != null) {
                    RelativeLayout rl_mouzhequan_comment = (RelativeLayout) view.findViewById(R.id.include_mzq_comment);
                    if (imm != null && getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    rl_mouzhequan_comment.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Maps a page selected by swiping back to its radio button; positions outside 0..3 are
     * ignored.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    mRbMainIcon1.setChecked(true);
                    break;
                case 1:
                    mRbMainIcon2.setChecked(true);
                    break;
                case 2:
                    mRbMainIcon3.setChecked(true);
                    break;
                case 3:
                    mRbMainIcon4.setChecked(true);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The message listener is added on every resume and removed in onDestroy.
        DemoHelper.getInstance().pushActivity(this);
        //register message listener
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onRecyclerViewScrollHideSoftKeyboard() {
        hideSoftKeyboardAndCommentLayout();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and handled by exit(); every other key goes to the
        // default handling.
        boolean res = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    // exit system
    private void exit() {
        // Example: with the keyboard hidden, the first back press sets clickCount to 1 and shows
        // the toast, and the next one finishes the activity and logs out of the chat service.
        // While the keyboard is shown, back presses are ignored.
        if (!mIsShowKeyboard) {
            switch (clickCount) {
                case 0:
                    clickCount = 1;
                    Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    finish();
                    EMClient.getInstance().logout(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The tab index is kept in preferences rather than in outState; initData reads it back
        // when a saved state exists.
        PreferenceUtils.setInt(this, "index", mCurIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Registers a push alias derived from the stored uid: for uid "42" it hashes "mz_42" with
     * Tools.getMD5Str and sends the result to mHandler. With an empty uid, nothing is sent.
     */
    private void setAlias() {
        String alias = PreferenceUtils.getString(context, "uid");
        if (!TextUtils.isEmpty(alias)) {
            alias = Tools.getMD5Str("mz_"+alias);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
        }
    }

    /**
     * Listens on the local broadcast manager for contact and group change actions and refreshes
     * the conversation list only while its tab is current. The receiver is kept so that onDestroy
     * can unregister it.
     */
    private void registerBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_contact_changed");
        intentFilter.addAction("action_group_changed");
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (mCurIndex == 2 && mConversationListFragment != null)
                    mConversationListFragment.refresh();

            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
        //unregister message listener (it stays while paused, so new messages are still notified)
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    private void unregisterBroadcastReceiver() {
        broadcastManager.unregisterReceiver(broadcastReceiver);
    }

    private void refreshUIWithMessage() {
        runOnUiThread(new Runnable() {
            public void run() {
                // runOnUiThread makes the refresh run on the main thread, whichever thread
                // delivered the messages.
                if (mCurIndex == 2 && mConversationListFragment != null) {
                    mConversationListFragment.refresh();
                }
            }
        });
    }

    /**
     * Only new chat messages are handled: each one goes to the notifier, then the conversation
     * list refreshes once for the whole batch. Command, read, delivery and change callbacks do
     * nothing.
     */
    EMMessageListener messageListener = new EMMessageListener() {

        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            //notify new message
            for (EMMessage message : messages) {
                DemoHelper.getInstance().getNotifier().onNewMsg(message);
            }
            refreshUIWithMessage();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageReadAckReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDeliveryAckReceived(List<EMMessage> message) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    /**
     * Fetches the friend list and stores it as EaseUser contacts in UserDao. It only proceeds when
     * the body is non-empty and "status" is 1; the array is read from result.respose. Any parse
     * error, such as a missing key, is caught and printed, leaving the stored contacts unchanged.
     */
    private void getFriendList() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=User&a=getFriend");
        VolleyUtil.sendOnlyNeedSidGetRequest(this, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonResponse = new JSONObject(result);
                        int status = jsonResponse.optInt("status");
                        if (status == 1) {
                            JSONObject jsonResult = jsonResponse.getJSONObject("result");
                            JSONArray jsonArray = jsonResult.getJSONArray("respose");
                            UserDao userDao = new UserDao(MainActivity.this);
                            List<EaseUser> contactList = new ArrayList<>();
                            for(int i=0;i<jsonArray.length();i++) {
                                // Each array element is re-serialized and parsed by Gson into a
                                // Friend. The contact's user name is Tools.convertId of the friend
                                // id, while the avatar URL is built from the raw id.
                                Friend friend = gson.fromJson(jsonArray.get(i).toString(), Friend.class);
                                Logger.i(TAG, friend.toString());
                                EaseUser easeUser = new EaseUser();
                                String id = Tools.convertId(friend.fid);
                                easeUser.setNick(friend.fname);
                                easeUser.setUserName(id);
                                easeUser.setAvatar(ImageUtil.getAdavtarUrlById(friend.fid));
                                contactList.add(easeUser);
                            }
                            mConversationListFragment.refresh();
                            userDao.saveContactList(contactList);

                            // Reads the stored contacts back only to log each one's name, nick and
                            // avatar.
                            Map<String, EaseUser > map = userDao.getContactList();
                            for(String key: map.keySet()){
                                EaseUser value = map.get(key);
                                Logger.i(TAG, "user name---->" + value.getUsername());
                                Logger.i(TAG, "user nick---->" + value.getNick());
                                Logger.i(TAG, "user avatar-->" + value.getAvatar() + "\n");
                            }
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


}
