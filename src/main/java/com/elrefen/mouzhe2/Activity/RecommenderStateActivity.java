/*
 * An Android screen for submitting a recommender application for an article. initView binds the
 * views and hides the optional recommender section, and initData reads the article and column ids
 * from the launching intent's extras. initListener wires the checkbox that shows or hides that
 * section and the apply button. Tapping apply runs checkData on three required fields, then posts
 * every field together with the ids, and the server's message is shown as a toast.
 */
package com.elrefen.mouzhe2.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.OnParserListener;
import com.android.volley.util.ResponseData;
import com.android.volley.util.VolleyUtils;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.util.Map;

/**
 * 推荐人申请
 */
public class RecommenderStateActivity extends BaseActivity {

    /**
     * The views from here to the checkbox are the optional section; setViewGone and setViewVisible
     * switch all seven of them together, and the checkbox is the only control that toggles them.
     */
    private LinearLayout mLinearLayoutRecommender;
    private EditText mEditTextRecommenderProfile;
    private RelativeLayout mEditTextRightBG;
    private TextView mTextViewRightLinkTitle;
    private EditText mTextViewRightLink;
    private TextView mTextViewPersonalizedSignatureTitle;
    private EditText mEditTextPersonalizedSignature;
    private CheckBox mCheckBoxMoreItem;

    /**
     * These three inputs are required; checkData rejects the apply if any of them is empty after
     * trimming.
     */
    private EditText mEditTextIdentification;
    private EditText mEditTextRedpacketNum;
    private EditText mEditTextMessage;

    // 文章ID
    private String mArticleId;
    // 文章栏目ID
    private String mCatId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_recommender_state);

        // context is used later by every toast and by the request call, so it is set here before
        // any listener can fire.
        context = this;
        setToolbarTitle(R.string.title_recommender_apply);
        mEditTextIdentification = (EditText) findViewById(R.id.et_identification);
        mEditTextRedpacketNum = (EditText) findViewById(R.id.et_redpacket_num);
        mEditTextMessage = (EditText) findViewById(R.id.et_message);
        mEditTextRecommenderProfile = (EditText) findViewById(R.id.et_recommender_profile);
        mEditTextRightBG = (RelativeLayout) findViewById(R.id.re_right_img);
        mEditTextPersonalizedSignature = (EditText) findViewById(R.id.et_personalized_signature);
        mCheckBoxMoreItem = (CheckBox) findViewById(R.id.cb_more_item);
        mLinearLayoutRecommender = (LinearLayout) findViewById(R.id.ll_recommender);
        mTextViewRightLinkTitle = (TextView) findViewById(R.id.tv_rights_link_title);
        mTextViewRightLink = (EditText) findViewById(R.id.et_rights_link);
        mTextViewPersonalizedSignatureTitle = (TextView) findViewById(R.id.tv_et_personalized_signature_title);

        // The optional section starts hidden, so it appears only once the checkbox is checked.
        setViewGone();
    }

    /**
     * 设置认证信息为隐藏
     */
    private void setViewGone() {
        mLinearLayoutRecommender.setVisibility(View.GONE);
        mEditTextRecommenderProfile.setVisibility(View.GONE);
        mTextViewRightLinkTitle.setVisibility(View.GONE);
        mTextViewRightLink.setVisibility(View.GONE);
        mEditTextRightBG.setVisibility(View.GONE);
        mTextViewPersonalizedSignatureTitle.setVisibility(View.GONE);
        mEditTextPersonalizedSignature.setVisibility(View.GONE);
    }

    /**
     * 设置认证信息为显示
     */
    private void setViewVisible() {
        mLinearLayoutRecommender.setVisibility(View.VISIBLE);
        mEditTextRecommenderProfile.setVisibility(View.VISIBLE);
        mTextViewRightLinkTitle.setVisibility(View.VISIBLE);
        mTextViewRightLink.setVisibility(View.VISIBLE);
        mEditTextRightBG.setVisibility(View.VISIBLE);
        mTextViewPersonalizedSignatureTitle.setVisibility(View.VISIBLE);
        mEditTextPersonalizedSignature.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // The two ids are stored as given; if a key is missing, getString yields null and that
        // null is later put into the request map.
        Bundle bundle = getIntent().getExtras();
        mCatId = bundle.getString("catid");
        mArticleId = bundle.getString("artid");
    }

    @Override
    protected void initListener() {
        mCheckBoxMoreItem.setOnCheckedChangeListener(new MoreItemCheckedChangeListener());
        // Clicks go to this activity's onClick, which dispatches on the view id.
        findViewById(R.id.btn_apply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                // On failure checkData has already shown its toast, so returning here just skips
                // the request.
                if(!checkData()) return;
                sendRecommenderApply();
                break;
        }
    }

    private void sendRecommenderApply() {
        // The request target travels inside the parameter map under the "url" key, next to the
        // form fields.
        Map<String, String> params = VolleyUtils.getParams();
        params.put("url", "https://api.example/mz/index.php?g=Appapi&m=Recommander&a=apply");
        params.put("artid", mArticleId);
        params.put("catid", mCatId);
        //认同金、红包个数、祝福语及更多推荐信息
        params.put("rt", mEditTextIdentification.getText().toString().trim());
        params.put("num", mEditTextRedpacketNum.getText().toString().trim());
        params.put("message", mEditTextMessage.getText().toString().trim());
        // The optional fields are read even while their section is hidden, so unfilled ones are
        // sent as empty strings.
        params.put("profile", mEditTextRecommenderProfile.getText().toString().trim());
        params.put("link", mTextViewRightLink.getText().toString().trim());
        params.put("sign", mEditTextPersonalizedSignature.getText().toString().trim());

        // onParserResult turns the raw JSON into a ResponseData and marks its header flag before
        // onSuccess receives it; onSuccess then toasts the server's message, and onError has an
        // empty body.
        VolleyUtils.sendPostRequest(context, params, new OnParserListener<ResponseData, ResponseData>() {

            @Override
            public void onSuccess(ResponseData responseData) {
                ToastUtils.show(context, responseData.getMessage());
            }

            @Override
            public ResponseData onParserResult(String json) {
                ResponseData responseData = JsonParser.parserRecommenderState(json);
                responseData.setResponseHeader(true);
                return responseData;
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Mirrors the checkbox state onto the optional section: checked shows it, unchecked hides it
     * again.
     */
    private class MoreItemCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                setViewVisible();
            } else {
                setViewGone();
            }
        }
    }

    /**
     * Fields are checked in order and only the first empty one is reported; for example, if
     * identification holds only spaces, it trims to empty, the 认同金 toast shows, and false is
     * returned without looking at the other two fields.
     */
    private boolean checkData() {
        boolean isValid = false;
        String identification = mEditTextIdentification.getText().toString().trim();
        String redpacketNum = mEditTextRedpacketNum.getText().toString().trim();
        String message = mEditTextMessage.getText().toString().trim();

        if(TextUtils.isEmpty(identification)) {
            ToastUtils.show(context, "认同金不能为空");
        } else if(TextUtils.isEmpty(redpacketNum)) {
            ToastUtils.show(context, "红包个数不能为空");
        } else if(TextUtils.isEmpty(message)) {
            ToastUtils.show(context, "祝福语不能为空");
        } else {
            isValid = true;
        }

        return isValid;
    }
}
