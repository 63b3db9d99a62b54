/*
 * Second registration step: collects a nickname, a password and a role with its industry
 * directions, then posts a register request. On success it stores the login data and opens the
 * main screen. The phone number comes from the mobilePhone preference. The role and industry lists
 * are parsed from the cached RLOE_JSON preference, or fetched from the server and cached when that
 * preference is empty. Choosing a role opens SelectRoleDialog over these lists; its result sets
 * mRole and mSelectDirectionList, which checkParams and sendRegistRequest then read.
 */
package com.elrefen.mouzhe2.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.elrefen.mouzhe2.App;
import com.elrefen.mouzhe2.Bean.Direction;
import com.elrefen.mouzhe2.Bean.Industry;
import com.elrefen.mouzhe2.Bean.Role;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.FormatChecks;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.dialog.BaseDialogFragment;
import com.elrefen.mouzhe2.dialog.SelectRoleDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 注册第二步: 设置昵称和密码, 选择角色和行业方向, 注册成功后直接登录
 * 手机号来自注册第一步保存的 mobilePhone, 角色和行业来自 RLOE_JSON
 */
public class RegistSetPwdActivity extends BaseActivity {

    private Toolbar toolbar_regist_set_pwd;
    private EditText mEditTextNickname;
    private EditText mEditTextPassword;
    private EditText mEditTextPasswordConfirm;
    private Button mButtonSelectRole;
    /**
     * Read once in initData. checkParams refuses to register while it is empty.
     */
    private String mPhone;
    /**
     * mPassword and mNickname are set by checkParams and then read by sendRegistRequest and
     * registResult.
     */
    private String mPassword;
    private String mNickname;
    // 行业方向（完整列表）
    private List<Industry> mIndustryList = new ArrayList<>();
    // 角色（完整列表）
    private List<Role> mRoleList = new ArrayList<>();
    // 已选择的角色和行业方向
    private Role mRole;
    /**
     * Replaced on each dialog confirmation, and handed back to the dialog through setInitDate when
     * it opens again.
     */
    private List<Direction> mSelectDirectionList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        setContentView(R.layout.activity_regist_set_pwd);

        toolbar_regist_set_pwd = (Toolbar) findViewById(R.id.toolbar_regist_set_pwd);
        setSupportActionBar(toolbar_regist_set_pwd);
        toolbar_regist_set_pwd.setNavigationIcon(R.drawable.ic_navigation);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mEditTextNickname = (EditText) findViewById(R.id.et_nickname);
        mEditTextPassword = (EditText) findViewById(R.id.et_password);
        mEditTextPasswordConfirm = (EditText) findViewById(R.id.et_password_confirm);
        mButtonSelectRole = (Button) findViewById(R.id.btn_select_role);
    }

    @Override
    protected void initData() {
        mPhone = PreferenceUtils.getString(context, "mobilePhone");
        ((TextView) findViewById(R.id.tv_phone)).setText("手机号：" + mPhone);

        // A non-empty cache is parsed with no network call. Otherwise the lists stay empty until
        // the fetch returns.
        String roleJson = PreferenceUtils.getString(context, "RLOE_JSON");
        if (TextUtils.isEmpty(roleJson)) {
            getRoleList();
        } else {
            parseRoleJson(roleJson);
        }
    }

    @Override
    protected void initListener() {
        mButtonSelectRole.setOnClickListener(this);
        findViewById(R.id.btn_regist).setOnClickListener(this);
        toolbar_regist_set_pwd.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_role:
                // An empty list means no parse has succeeded yet. A new fetch starts, and the user
                // has to tap again once it finishes.
                if (mIndustryList.isEmpty() || mRoleList.isEmpty()) {
                    ToastUtils.showToast(context, "正在获取角色列表，请稍候");
                    getRoleList();
                } else {
                    showSelectRoleDialog();
                }
                break;
            case R.id.btn_regist:
                if (checkParams()) {
                    sendRegistRequest();
                }
                break;
        }
    }

    /**
     * 获取角色行业列表(注册第一步没有取到时)
     */
    private void getRoleList() {
        Map<String, String> params = new HashMap<>();
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Public&a=roletaginfo");
        // Only success is handled: it caches the raw reply under RLOE_JSON and parses it. A
        // failure leaves the lists as they were.
        VolleyUtil.sendOnlyNeedSidGetRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                PreferenceUtils.setString(context, "RLOE_JSON", result);
                parseRoleJson(result);
            }

            @Override
            public void fail(VolleyError error) {

            }

            @Override
            public void onServerDataError() {

            }
        });
    }

    /**
     * 解析角色(result.roletag1)和行业方向(result.roletag2)
     */
    private void parseRoleJson(String json) {
        try {
            // Expected shape: result.roletag1 is an array of {id, name}, and result.roletag2 is an
            // array of {name, setting: [{id, name}]}.
            JSONObject jsonResult = new JSONObject(json).getJSONObject("result");
            // Lists are cleared before refilling, so a second parse replaces the entries rather
            // than appending to them.
            mIndustryList.clear();
            JSONArray industryArray = jsonResult.getJSONArray("roletag2");
            for (int i = 0; i < industryArray.length(); i++) {
                JSONObject jsonIndustry = industryArray.getJSONObject(i);
                Industry industry = new Industry();
                industry.name = jsonIndustry.optString("name");
                // Each setting entry becomes a Direction that records its industry's name as
                // parentName.
                JSONArray directionArray = jsonIndustry.getJSONArray("setting");
                for (int j = 0; j < directionArray.length(); j++) {
                    JSONObject jsonDirection = directionArray.getJSONObject(j);
                    Direction direction = new Direction();
                    direction.id = jsonDirection.optString("id");
                    direction.name = jsonDirection.optString("name");
                    direction.parentName = industry.name;
                    industry.directionList.add(direction);
                }
                mIndustryList.add(industry);
            }

            mRoleList.clear();
            JSONArray roleArray = jsonResult.getJSONArray("roletag1");
            for (int i = 0; i < roleArray.length(); i++) {
                JSONObject jsonRole = roleArray.getJSONObject(i);
                Role role = new Role();
                role.id = jsonRole.optString("id");
                role.name = jsonRole.optString("name");
                mRoleList.add(role);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showSelectRoleDialog() {
        Map<String, Object> map = new HashMap<>();
        // Lists are keyed by the simple class names of Industry and Role. The dialog's result map
        // is read with the same keys.
        map.put(Industry.class.getSimpleName(), mIndustryList);
        map.put(Role.class.getSimpleName(), mRoleList);
        final SelectRoleDialog dialog = SelectRoleDialog.getInstance(map);
        dialog.setInitDate(mSelectDirectionList);
        dialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
            @Override
            public void onAction(Object object) {
                Map<String, Object> result = (Map<String, Object>) object;
                Industry industry = (Industry) result.get(Industry.class.getSimpleName());
                mRole = (Role) result.get(Role.class.getSimpleName());
                mSelectDirectionList.clear();
                // The button label is the role name followed by each direction name, two spaces
                // apart; role A with directions x and y gives "A  x  y".
                StringBuilder sb = new StringBuilder(mRole.name);
                // Every direction in the returned industry is taken as the selection.
                for (Direction direction : industry.directionList) {
                    mSelectDirectionList.add(direction);
                    sb.append("  ");
                    sb.append(direction.name);
                }
                mButtonSelectRole.setText(sb.toString());
                mButtonSelectRole.setTextColor(getResources().getColor(R.color.app_font));
                // dismissAllowingStateLoss avoids the exception dismiss would throw if the
                // activity's state had already been saved.
                dialog.dismissAllowingStateLoss();
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * 验证输入框
     */
    private boolean checkParams() {
        mNickname = mEditTextNickname.getText().toString().trim();
        mPassword = mEditTextPassword.getText().toString().trim();
        String passwordConfirm = mEditTextPasswordConfirm.getText().toString().trim();
        // Checks run in this order and only the first failure is shown. Passing the role check
        // ensures mRole is set before sendRegistRequest reads mRole.id.
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.showToast(context, "手机号为空，请返回上一步");
        } else if (TextUtils.isEmpty(mNickname)) {
            ToastUtils.showToast(context, "昵称不能为空");
        } else if (TextUtils.isEmpty(mPassword)) {
            ToastUtils.showToast(context, "密码不能为空");
        } else if (!FormatChecks.isPassword(mPassword)) {
            ToastUtils.showToast(context, "密码格式错误");
        } else if (!mPassword.equals(passwordConfirm)) {
            ToastUtils.showToast(context, "两次输入的密码不一致");
        } else if (mRole == null) {
            ToastUtils.showToast(context, "请选择角色和行业方向");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 注册, 返回内容与登录相同
     */
    private void sendRegistRequest() {
        StringBuilder roletag2 = new StringBuilder();
        for (Direction direction : mSelectDirectionList) {
            // A comma goes before each id except the first, so ids 3 and 7 give "3,7". No
            // directions gives an empty string.
            if (roletag2.length() > 0) {
                roletag2.append(",");
            }
            roletag2.append(direction.id);
        }
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Public&a=register");
        params.put("mobile", mPhone);
        params.put("password", mPassword);
        params.put("nickname", mNickname);
        // roleid is the chosen role's id, and roletag2 is the comma-joined list of direction ids.
        params.put("roleid", mRole.id);
        params.put("roletag2", roletag2.toString());

        // Only success and network failure are acted on. Server-data errors and fast-click
        // callbacks do nothing here.
        VolleyUtil.sendOnlyNeedHandleFastClickPostRequest(context, params, new VolleyUtil.IRequestHandleFastClickCallBack() {
            @Override
            public void success(String result) {
                registResult(result);
            }

            @Override
            public void fail(VolleyError error) {
                ToastUtils.showToast(context, getString(R.string.net_error));
            }

            @Override
            public void onServerDataError() {

            }

            @Override
            public void onHandleFastClick() {

            }
        });
    }

    /**
     * 注册结果, 成功后保存登录信息并进入主页面
     */
    private void registResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Status 1 means success. Any other value shows the server's message in a toast.
            if (jsonObject.optInt("status") == 1) {
                JSONObject jsonResult = jsonObject.getJSONObject("result");
                // Stores the session: the login flag, the user fields from result, and the phone
                // and password just entered.
                PreferenceUtils.setBoolean(getApplicationContext(), "isLogined", true);
                PreferenceUtils.setString(getApplicationContext(), "nickname", jsonResult.optString("nickname"));
                PreferenceUtils.setString(getApplicationContext(), "uid", jsonResult.optString("uid"));
                PreferenceUtils.setString(getApplicationContext(), "phoneNumber_Login", mPhone);
                PreferenceUtils.setString(getApplicationContext(), "password_Login", mPassword);
                PreferenceUtils.setFloat(getApplicationContext(), "mlz", Float.valueOf(jsonResult.optString("mlz")));
                PreferenceUtils.setString(getApplicationContext(), "sid", jsonResult.optString("sid"));
                PreferenceUtils.setString(getApplicationContext(), "company", jsonResult.optString("company"));
                PreferenceUtils.setString(getApplicationContext(), "usertitle", jsonResult.optString("usertitle"));
                PreferenceUtils.setString(getApplicationContext(), "logintime", jsonResult.optString("logintime"));

                ToastUtils.showToast(context, "注册成功");
                // MainActivity is started from this activity before App.exit is called.
                navigateActivity(MainActivity.class);
                App.exit();
            } else {
                ToastUtils.showToast(context, "" + jsonObject.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
