/*
 * Shows the signed-in user's own profile tab inside MainActivity. It loads profile fields from the
 * server, fills the header and info rows, and sends taps on each row to a dedicated activity. On
 * resume it redraws the avatar and, unless a profile request is pending, fetches the profile. A
 * successful response saves some fields to preferences and then starts a second request for the
 * role tag list, which turns the profile's comma-separated direction ids into an industry name and
 * direction names before the profile is written to the local database.
 */
package com.elrefen.mouzhe2.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.OnParserListener;
import com.android.volley.util.ResponseData;
import com.android.volley.util.VolleyUtil;
import com.android.volley.util.VolleyUtils;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Activity.ContactsListActivity;
import com.elrefen.mouzhe2.Activity.EditeInfoActivity;
import com.elrefen.mouzhe2.Activity.FavouriteActivity;
import com.elrefen.mouzhe2.Activity.MainActivity;
import com.elrefen.mouzhe2.Activity.MyDongtaiActivity;
import com.elrefen.mouzhe2.Activity.MyWalletActivity;
import com.elrefen.mouzhe2.Activity.OtherUserDetailActivity;
import com.elrefen.mouzhe2.Activity.QRCodeActivity;
import com.elrefen.mouzhe2.Activity.RecentVisitorsActivity;
import com.elrefen.mouzhe2.Activity.SettingActivity;
import com.elrefen.mouzhe2.Bean.Direction;
import com.elrefen.mouzhe2.Bean.Industry;
import com.elrefen.mouzhe2.Bean.UserProfile;
import com.elrefen.mouzhe2.DB.DBHelper;
import com.elrefen.mouzhe2.Utils.ImageUtil;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.Logger;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.Utils.UserProfileUtil;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so every clickable row in the layout is handled by the
 * one onClick switch on view id.
 */
public class WoFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = WoFragment.class.getSimpleName();

    private Toolbar mToolbarWo;
    private RelativeLayout rl_editeInfo;
    private RelativeLayout rl_myDongtai;
    private RelativeLayout rl_myWallet;
    private RelativeLayout rl_recent_visitors;
    private RelativeLayout rl_setting;
    private CircleImageView mHeadImage;
    private TextView mTextViewName;
    private TextView mTextViewMZId;
    private TextView mTextViewMlz;
    private TextView mTextViewCompany;
    private TextView mTextViewIndustry;
    private TextView mTextViewPosition;
    private TextView mTextViewPhoneNum;
    private TextView mTextViewEmail;
    /**
     * Set in onCreate by casting the host activity, so hosting this fragment in any activity other
     * than MainActivity throws ClassCastException; it is used for the support action bar and
     * MainActivity's startActivity(Class) helper.
     */
    private MainActivity context;
    /**
     * True while a profile request is pending; it is set in getUserProfile and cleared on error or
     * at the end of setUserProfile, so onResume does not start a second overlapping request.
     */
    private boolean isGetUserProfile;
    /**
     * Null until the first profile response arrives; the QR code tap checks it before reading its
     * fields.
     */
    private UserProfile mProfile;

    /**
     * Cleared and refilled on each successful role tag response, so repeated loads do not
     * duplicate industries.
     */
    private List<Industry> mIndustryList = new ArrayList<Industry>();
    /**
     * Maps a direction id to its Direction; it is never cleared, so a later response overwrites
     * entries with the same id and keeps the others.
     */
    private Map<String, Direction> directionMap = new HashMap<String, Direction>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wo, container, false);

        // initView must run before initListener, because initListener uses the row fields that
        // initView assigns and would hit null otherwise.
        initView(view);

        initListener();

        return view;
    }

    private void initView(View view) {

        mToolbarWo = (Toolbar) view.findViewById(R.id.toolbar_wo);

        // The toolbar becomes the host activity's support action bar, so the getSupportActionBar
        // calls below act on this toolbar and must come after this line.
        context.setSupportActionBar(mToolbarWo);

        // Removes the toolbar's default start and end insets so its custom content can span the
        // full width.
        mToolbarWo.setContentInsetsAbsolute(0, 0);

        // Rows that are only clicked, and never read again, get their listener here without being
        // kept in a field.
        view.findViewById(R.id.rl_qr_code).setOnClickListener(this); //二维码

        view.findViewById(R.id.iv_contacts).setOnClickListener(this); //通讯录

        context.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        context.getSupportActionBar().setDisplayShowTitleEnabled(false);

        view.findViewById(R.id.rl_favourite).setOnClickListener(this);

        rl_editeInfo = (RelativeLayout) view.findViewById(R.id.rl_editeInfo);

        rl_myDongtai = (RelativeLayout) view.findViewById(R.id.rl_myDongtai);

        rl_myWallet = (RelativeLayout) view.findViewById(R.id.rl_myWallet);

        rl_recent_visitors = (RelativeLayout) view.findViewById(R.id.rl_recent_visitors);

        rl_setting = (RelativeLayout) view.findViewById(R.id.rl_setting);

        mHeadImage = (CircleImageView) view.findViewById(R.id.user_head_avatar);

        view.findViewById(R.id.rl_head_layout).setOnClickListener(this);

        mTextViewName = (TextView) view.findViewById(R.id.tv_user_name);

        mTextViewMZId = (TextView) view.findViewById(R.id.tv_mz_id);

        mTextViewMlz = (TextView) view.findViewById(R.id.tv_mlz_value);

        mTextViewCompany = (TextView) view.findViewById(R.id.tv_company);

        mTextViewIndustry = (TextView) view.findViewById(R.id.tv_industry);

        mTextViewPosition = (TextView) view.findViewById(R.id.tv_position);

        mTextViewPhoneNum = (TextView) view.findViewById(R.id.tv_phone_number);

        mTextViewEmail = (TextView) view.findViewById(R.id.tv_email);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The avatar is redrawn on every resume, so a change made on another screen shows when the
        // user returns.
        setUserAdvatar();

        // Skips the fetch while an earlier request is still pending; once it finishes the flag is
        // false again, so every later resume fetches afresh.
        if (!isGetUserProfile) {
            getUserProfile();
        }

    }

    private void initListener() {
        rl_editeInfo.setOnClickListener(this);
        rl_myDongtai.setOnClickListener(this);
        rl_myWallet.setOnClickListener(this);
        rl_recent_visitors.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.iv_contacts: //通讯录
            context.startActivity(ContactsListActivity.class);
            break;
        case R.id.rl_qr_code: //二维码
            // The QR screen needs the loaded profile's fields; friendNum is always sent as the
            // constant "0".
            if (mProfile != null) {
                Intent intent = new Intent(context, QRCodeActivity.class);
                intent.putExtra("userid", mProfile.userid);
                intent.putExtra("nickname", mProfile.nickname);
                intent.putExtra("position", mProfile.position);
                intent.putExtra("friendNum", "0");
                intent.putExtra("mzid", mProfile.mzid);
                startActivity(intent);
            } else {
                ToastUtils.show(context, "加载用户信息失败");
            }

            break;
        case R.id.rl_head_layout: //头像
            // The id comes from preferences rather than mProfile, so opening the user's own detail
            // page works even before the profile has loaded.
            String userId = PreferenceUtils.getString(context, "uid");
            Intent intentProfile = new Intent(context, OtherUserDetailActivity.class);
            intentProfile.putExtra("uid", userId);
            intentProfile.putExtra("nameType", "3");
            startActivity(intentProfile);

            break;
        case R.id.rl_editeInfo: //编辑资料
            getActivity().startActivity(new Intent(context, EditeInfoActivity.class));
            break;
        case R.id.rl_myDongtai: //我的动态
            getActivity().startActivity(new Intent(context, MyDongtaiActivity.class));
            break;
        case R.id.rl_myWallet: //我的钱包
            getActivity().startActivity(new Intent(context, MyWalletActivity.class));
            break;
        case R.id.rl_recent_visitors: //最近访客
            getActivity().startActivity(new Intent(context, RecentVisitorsActivity.class));
            break;
        case R.id.rl_favourite: //我的收藏
            // Only the favourites screen is started for a result, with request code 0, which
            // onActivityResult checks.
            startActivityForResult(new Intent(context, FavouriteActivity.class), 0);
            break;
        case R.id.rl_setting: //设置
            getActivity().startActivity(new Intent(context, SettingActivity.class));
            break;

        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 101 from the favourites screen, request code 0, is the only case handled
        // here.
        if (requestCode == 0 && 101 == resultCode) {
            //角色切换后刷新我的页面信息
            setUserAdvatar();
            // Called directly rather than through the flag check in onResume, so the refresh is
            // sent even if a previous request is still pending.
            getUserProfile();

            ToastUtils.show(getActivity(), "角色切换成功");
        }
    }

    private void getUserProfile() {
        // The flag is set before sending, so a resume that happens while the request runs does not
        // send another.
        isGetUserProfile = true;

        Map<String, String> params = VolleyUtils.getParams();
        // The endpoint is passed to VolleyUtils through the "url" entry of the parameter map.
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Me&a=profile");

        VolleyUtils.sendGetRequest(context, params,
                new OnParserListener<ResponseData, UserProfile>() {

                    @Override
                    public void onSuccess(UserProfile result) {
                        setUserProfile(result);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Clearing the flag on error lets the next onResume try again.
                        isGetUserProfile = false;
                    }

                    @Override
                    public ResponseData onParserResult(String jsonString) {
                        Logger.i(TAG, "UserProfile--->" + jsonString);
                        // The raw JSON is logged and then handed to JsonParser; the UserProfile
                        // that reaches onSuccess comes from this parse step.
                        return JsonParser.parserUserProfile(jsonString);
                    }
                });

    }

    private void setUserAdvatar() {
        // Both branches end with the same ImageUtil call; only a virtual role resets the view to
        // the default drawable first, while otherwise the current image stays until the new one
        // loads.
        boolean isVirtualRole = UserProfileUtil.isVirtualRole(context);
        if (isVirtualRole) {
            //虚拟角色，先显示默认头像

            mHeadImage.setImageResource(R.drawable.head_img_default);

            String userId = UserProfileUtil.getUserId(context);
            ImageUtil.setIconById(context, userId, mHeadImage);

        } else {
            //非虚拟角色

            String userId = UserProfileUtil.getUserId(context);
            ImageUtil.setIconById(context, userId, mHeadImage);

        }


    }

    private void setUserProfile(UserProfile result) {
        mProfile = result;
        mTextViewName.setText(result.nickname);
        mTextViewMlz.setText(result.mlz);
        mTextViewPosition.setText(result.position);

        // Both a real null and the literal string "null" from the server show as an empty phone
        // number.
        if (result.mobile != null && !"null".equals(result.mobile)) {
            mTextViewPhoneNum.setText(result.mobile);
        } else {
            mTextViewPhoneNum.setText("");
        }

        // For mzid, company and email, a null or empty value shows the placeholder text; name, mlz
        // and position are set as they arrive.
        if (!TextUtils.isEmpty(result.mzid)) {
            mTextViewMZId.setText(result.mzid);
        } else {
            mTextViewMZId.setText("尚未设置");
        }

        if (!TextUtils.isEmpty(result.company)) {
            mTextViewCompany.setText(result.company);
        } else {
            mTextViewCompany.setText("尚未设置");
        }

        if (!TextUtils.isEmpty(result.email)) {
            mTextViewEmail.setText(result.email);
        } else {
            mTextViewEmail.setText("尚未设置");
        }

        if (result != null) {
            try {
                // mzid and mobile are saved to preferences for other screens; mobile is stored as
                // received, including the string "null".
                PreferenceUtils.setString(getActivity(), "mzid", result.mzid);
                PreferenceUtils.setString(getActivity(), "mobilePhone", result.mobile);
                // The role tag request is chained after the profile arrives because setIndustry
                // needs this profile's roletag2 value.
                getRoleList(result);
            } catch (Exception e) {

            }
        }
        // Cleared last, so onResume can fetch again once this response has been applied.
        isGetUserProfile = false;
    }

    /**
     * 获取角色行业列表并设置行业
     */
    private void getRoleList(final UserProfile profile) {
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("url", "https://api.example/mz/index.php?g=Appapi&m=Public&a=roletaginfo");
        // Uses the VolleyUtil helper; onServerDataError and fail do nothing, so on failure the
        // industry row keeps whatever text it had.
        VolleyUtil.sendOnlyNeedSidGetRequest(context, requestParams, new VolleyUtil.IRequestCallback() {

            @Override
            public void success(String result) {
                if (!TextUtils.isEmpty(result)) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only status 1 fills the list; any other status is ignored and the
                        // industry row is left unchanged.
                        int status = jsonObject.optInt("status");

                        if (status == 1) {
                            JSONObject resultObj = jsonObject.getJSONObject("result");
                            JSONArray roletage2Array = resultObj.getJSONArray("roletag2");
                            mIndustryList.clear();

                            for (int i = 0; i < roletage2Array.length(); i++) {

                                JSONObject jsonIndustry = (JSONObject) roletage2Array.get(i);

                                Industry industry = new Industry();
                                industry.name = jsonIndustry.optString("name");

                                // optJSONArray returns null when "setting" is missing, and the
                                // loop condition checks for that, so the industry is still added
                                // with an empty direction list.
                                JSONArray directionArray = jsonIndustry.optJSONArray("setting");
                                for (int j = 0; directionArray != null && j < directionArray.length(); j++) {
                                    JSONObject directionObject = (JSONObject) directionArray.get(j);
                                    Direction direction = new Direction();
                                    direction.id = directionObject.optString("id");
                                    direction.name = directionObject.optString("name");
                                    // Each direction records its industry's name, so an id lookup
                                    // in directionMap also gives the industry.
                                    direction.parentName = industry.name;
                                    industry.directionList.add(direction);

                                    //按方向id查找所属行业
                                    directionMap.put(direction.id, direction);
                                }

                                mIndustryList.add(industry);
                            }

                            //行业
                            if (profile != null) {
                                // Runs only after directionMap has been filled from this response,
                                // so the profile's ids can be looked up.
                                setIndustry(profile);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onServerDataError() {
            }

            @Override
            public void fail(VolleyError volleyError) {
            }
        });
    }

    private void setIndustry(UserProfile result) {
        try {
            String directionId = result.roletag2;
            if (!TextUtils.isEmpty(directionId)) {
                // Example: roletag2 "12,15" splits into ["12","15"]; the industry is the parent of
                // direction 12, and the names are joined with two spaces, giving "A  B  " before
                // trim and "A  B" after.
                String[] directionArray = directionId.split(",");
                String industryName = directionMap.get(directionArray[0]).parentName;
                mTextViewIndustry.setText(industryName);
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < directionArray.length; i++) {
                    Direction direction = directionMap.get(directionArray[i]);
                    buffer.append(direction.name);
                    buffer.append("  ");
                }

                // The derived industry and direction text are written back onto the profile before
                // it is stored.
                result.industry = industryName;
                result.direction = buffer.toString().trim();
                // The profile is saved to the local database only when roletag2 is non-empty,
                // since the insert is inside that branch.
                DBHelper.getInstance().insertUserProfile(result);
            }
        } catch (Exception e) {
        }

    }
}
