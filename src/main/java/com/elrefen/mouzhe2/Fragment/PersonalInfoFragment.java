/*
 * Shows and edits the signed-in user's profile: onCreateView builds the form, fills it from a
 * profile request, and then fetches the industry/direction catalogue so the user's saved
 * directions can be marked. Submitting validates the required fields and posts every field,
 * joining the selected direction ids into one value. The avatar can be replaced from the gallery
 * or the camera; either path goes through a crop activity, and the result is shown, saved locally
 * and uploaded as multipart. The m* string fields are filled by checkData and read by
 * submitUserInfo. mIndustry and tempDirectionList carry the direction selection between the picker
 * dialog, setIndustry and the submit. imageUri and imageCropUri pass from takePhoto to the camera
 * result.
 */
package com.elrefen.mouzhe2.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.Bean.BaseNetBean;
import com.elrefen.mouzhe2.Bean.Direction;
import com.elrefen.mouzhe2.Bean.Industry;
import com.elrefen.mouzhe2.Bean.MResult;
import com.elrefen.mouzhe2.Bean.UserProfile;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ConstantUtils;
import com.elrefen.mouzhe2.Utils.ImageUtil;
import com.elrefen.mouzhe2.Utils.Logger;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.elrefen.mouzhe2.dialog.BaseDialogFragment;
import com.elrefen.mouzhe2.dialog.SelectBirthdayDialog;
import com.elrefen.mouzhe2.dialog.SelectHeadImgFragment;
import com.elrefen.mouzhe2.dialog.SelectHomeTownDialog;
import com.elrefen.mouzhe2.dialog.SelectIndustryDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 个人资料
 */

public class PersonalInfoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult. REQUEST_ALBUM_CODE is also the value the
     * head-image dialog sends for the gallery; any other value from that dialog starts the camera.
     */
    private static final int REQUEST_ALBUM_CODE = 0;
    private static final int REQUEST_CAMERA_CODE = 1;
    /**
     * The crop activity's result comes back under this code and onActivityResult sends it to
     * getImageToView.
     */
    private static final int RESULT_CROP_CODE = 2;

    /**
     * 头像
     */
    private CircleImageView mHeadImage;
    // 用户行业
    private List<Industry> mIndustryList = new ArrayList<>(); // 行业列表
    /**
     * Directions that are currently selected. setIndustry or the industry dialog callback fills
     * it, and the dialog gets it as its initial selection.
     */
    private List<Direction> tempDirectionList = new ArrayList<>(); // 方向列表
    /**
     * Selection whose directionList ids are joined into roletag2 on submit. It stays null until
     * the user picks an industry or setIndustry matches saved ids; while it is null, roletag2 is
     * not sent.
     */
    private Industry mIndustry; // 行业
    private Button btnDirection; // 选择行业方向按钮
    private EditText etUserName; // 用户名
    private RadioGroup rgGender; // 性别
    private RadioButton rbMale; // 男
    private RadioButton rbFamale;// 女
    private EditText etCompany; // 公司名称
    private EditText etPosition; // 职位
    private EditText etDuty; // 工作描述
    private EditText etCompanyAddress; // 公司地址
    private TextView tvPhone; // 电话
    private EditText etEmail;// email
    private Button btnBirthday; // 生日
    private Button btnHomeTown; // 家乡

    /**
     * Hosting activity, captured in onCreateView. Every toast, request and resource lookup uses
     * it, including those in asynchronous callbacks.
     */
    private Context context;
    /**
     * Snapshot of the form taken by checkData just before submit. The birthday and hometown
     * dialogs also write mBirthday and mHomeTown, but checkData overwrites both from the button
     * text.
     */
    private String mUserName; // 用户名
    private String mCompany; // 公司名
    private String mPosition; // 职位
    private String mDuty; // 职责
    private String mCompanyAddress; // 公司地址
    private String mPhone; // 手机号
    private String mEmail; // email
    private String mDirectionStr; // 方向
    private String mBirthday; // 生日
    private String mHomeTown; // 家乡
    /**
     * Only GenderCheckedChangeListener updates it. Checking a radio button while loading the
     * profile fires that listener, so the server's sex value ends up here as well.
     */
    private String mGender = "1"; // 性别:1男，2女；默认男

    /**
     * Camera output file and crop target. takePhoto sets both, and onActivityResult reads them
     * when the camera returns.
     */
    private Uri imageUri;
    private Uri imageCropUri;

    private static final String TAG = PersonalInfoFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // context must be set before initView, because initView uses it for the cached avatar, the
        // uid lookup and Glide.
        View view = inflater.inflate(R.layout.fragment_personinfo, container, false);
        context = getActivity();
        initView(view);
        // Runs after initView because its callback writes into the views found there.
        getUserPorfile();
        return view;
    }
    private void initView(View view) {
        mHeadImage = (CircleImageView) view.findViewById(R.id.circleImageView);
        // A locally cached avatar bitmap takes priority. Only when there is none is the remote
        // avatar, built from the stored uid, loaded with the default image as placeholder.
        Bitmap headSculptureBitmap = ImageUtil.getHeadImg(context);
        if (headSculptureBitmap != null) {
            mHeadImage.setImageBitmap(headSculptureBitmap);
        } else {
            String userId = PreferenceUtils.getString(context,"uid");
            String filePath = ImageUtil.getAdavtarUrlById(userId);
            Glide.with(context).load(filePath).placeholder(R.drawable.head_img_default).into(mHeadImage);
        }

        etUserName = (EditText) view.findViewById(R.id.et_user_name);
        etCompany = (EditText) view.findViewById(R.id.et_company);
        etPosition = (EditText) view.findViewById(R.id.et_position);
        etDuty = (EditText) view.findViewById(R.id.et_description);
        etCompanyAddress = (EditText) view.findViewById(R.id.et_company_address);
        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        rgGender = (RadioGroup) view.findViewById(R.id.rg_gender);
        rbMale = (RadioButton) view.findViewById(R.id.rb_male);
        rbFamale = (RadioButton) view.findViewById(R.id.rb_female);
        // The listener is attached before the profile request, so that checking a button from
        // server data also sets mGender.
        rgGender.setOnCheckedChangeListener(new GenderCheckedChangeListener());
        btnDirection = (Button) view.findViewById(R.id.btn_select_driction); // 获取行业方向
        btnBirthday = (Button) view.findViewById(R.id.btn_select_birthday); // 生日
        btnHomeTown = (Button) view.findViewById(R.id.btn_select_hometown); // 家乡
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        btnDirection.setOnClickListener(this);
        mHeadImage.setOnClickListener(this);
        btnBirthday.setOnClickListener(this); // 生日事件
        btnHomeTown.setOnClickListener(this); // 家乡事件
    }

    /**
     *校验账号设置信息
     */
    private boolean checkData() {
        // Every field is read and trimmed into the m* fields, optional ones included, so
        // submitUserInfo sends exactly what is on screen. The first empty required field (user
        // name, company, position, direction) shows a toast and the method returns false.
        boolean isSuccess = false;
        mUserName = etUserName.getText().toString().trim();
        mCompany = etCompany.getText().toString().trim();
        mPosition = etPosition.getText().toString().trim();
        mDuty = etDuty.getText().toString().trim();
        mCompanyAddress = etCompanyAddress.getText().toString().trim();
        mPhone = tvPhone.getText().toString().trim();
        mEmail = etEmail.getText().toString().trim();
        // Whether a direction is chosen is judged from the button's text, not from mIndustry.
        mDirectionStr = btnDirection.getText().toString().trim();
        // Birthday and hometown come from the button text, replacing any value stored by the
        // dialog callbacks.
        mBirthday = btnBirthday.getText().toString().trim();
        mHomeTown = btnHomeTown.getText().toString().trim();
        if (TextUtils.isEmpty(mUserName)) {
            ToastUtils.showToast(context,"用户名不能为空");
        } else if (TextUtils.isEmpty(mCompany)) {
            ToastUtils.showToast(context,"公司名不能为空");
        } else if (TextUtils.isEmpty(mPosition)) {
            ToastUtils.showToast(context,"职位不能为空");
        } else if (TextUtils.isEmpty(mDirectionStr)) {
            ToastUtils.showToast(context,"请选择行业方向");
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Avatar picker. The dialog passes back an int code: 0 opens the gallery and anything
            // else starts the camera. The dialog is dismissed after the chosen activity is
            // launched.
            case R.id.circleImageView: // 选择头像
                final SelectHeadImgFragment selectDialog = SelectHeadImgFragment.getInstance();
                selectDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
                    @Override
                    public void onAction(Object object) {
                        int code = (int) object;
                        if (code == REQUEST_ALBUM_CODE) { // 从相册选择
                            Intent intentFromGallery = new Intent();
                            intentFromGallery.setType("image/*"); // 设置文件类型
                            intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                            // The picked image comes back in onActivityResult under
                            // REQUEST_ALBUM_CODE and is then sent to the crop activity.
                            startActivityForResult(intentFromGallery, REQUEST_ALBUM_CODE);
                        } else {
                            takePhoto();
                        }
                        selectDialog.dismissDialog();
                    }
                });
                selectDialog.show(getFragmentManager(),null);
                break;
            case R.id.btn_select_driction: // 选择方向
                // If the catalogue has not loaded yet, this tap only calls getRoleList(null),
                // which fills mIndustryList but opens no dialog. A second tap then shows the
                // picker.
                if (mIndustryList.isEmpty()) {
                    getRoleList(null);
                } else {
                    final SelectIndustryDialog industryDialog = SelectIndustryDialog.getInstance(mIndustryList);
                    // Passes the current selection so the dialog can open with it already marked.
                    industryDialog.setInitDate(tempDirectionList);
                    industryDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
                        @Override
                        public void onAction(Object object) {
                            // The chosen industry's directions replace tempDirectionList, and the
                            // button text is set to their names. For example, directions A and B
                            // give "A  B  ", trimmed to "A  B". The industry name written first is
                            // overwritten by this joined text.
                            Industry industry = (Industry) object;
                            mIndustry = industry;
                            btnDirection.setText(industry.name);
                            List<Direction> directionList = industry.directionList;
                            StringBuffer sb = new StringBuffer();
                            // Cleared before refilling, so the previous selection is fully
                            // replaced. The list then holds the same Direction objects as the
                            // chosen industry.
                            tempDirectionList.clear();
                            for (Direction direction : directionList) {
                                tempDirectionList.add(direction);
                                sb.append(direction.name);
                                sb.append("  ");
                            }
                            btnDirection.setText(sb.toString().trim());
                            btnDirection.setTextColor(context.getResources().getColor(R.color.app_font));
                            industryDialog.dismissAllowingStateLoss();
                        }
                    });
                    industryDialog.show(getFragmentManager(),null);
                }
                break;
            case R.id.btn_select_birthday: // 生日
                final SelectBirthdayDialog dialog = SelectBirthdayDialog.getInstance();
                dialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
                    @Override
                    public void onAction(Object object) {
                        // The dialog passes the birthday as a String; it is shown on the button in
                        // the normal font colour.
                        mBirthday = (String) object;
                        btnBirthday.setText(mBirthday);
                        btnBirthday.setTextColor(context.getResources().getColor(R.color.app_font));
                        dialog.dismissAllowingStateLoss();
                    }
                });
                dialog.show(getFragmentManager(), null);
                break;
            case R.id.btn_select_hometown: // 选择家乡
                SelectHomeTownDialog homeTownDialog = SelectHomeTownDialog.getInstance();
                homeTownDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
                    @Override
                    public void onAction(Object object) {
                        // The hometown string from the dialog is stored and shown on the button.
                        mHomeTown = (String) object;
                        btnHomeTown.setText(mHomeTown);
                        btnHomeTown.setTextColor(context.getResources().getColor(R.color.app_font));
                    }
                });
                homeTownDialog.show(getFragmentManager(),null);
                break;
            case R.id.ll_personInfo_phone: // 手机号码
                ToastUtils.showToast(getActivity().getApplicationContext(), "修改号码");
                break;
            case R.id.btn_submit: // 保存
                // Nothing is sent unless every required field is filled.
                if (checkData()) {
                    submitUserInfo();
                }
                break;
        }
    }

    /**
     * 获取用户资料
     */
    private void getUserPorfile() {
        // The target address travels in the "url" entry of the map. The request carries only the
        // session id.
        Map<String,String> params = new HashMap<>();
        params.put("url","https://app.example/mz/index.php?g=Appapi&m=Me&a=profile");
        VolleyUtil.sendOnlyNeedSidGetRequest(context,params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                UserProfile profileResult = gson.fromJson(result, UserProfile.class);
                // Only status 1 fills the form; any other status shows the server's message.
                if (profileResult.getStatus() == 1) {
                    // 获取成功
                    UserProfile.ResultEntity.ProfileEntity profile = profileResult.result.profile;
                    etUserName.setText(profile.nickname); // 姓名
                    // Only "1" checks male; any other value, including null or empty, checks
                    // female.
                    if (TextUtils.equals(profile.sex, "1")) {  // 男
                        rbMale.setChecked(true);
                    } else {
                        rbFamale.setChecked(true);
                    } // 女
                    etCompany.setText(profile.company); // 公司
                    etPosition.setText(profile.position); // 职位
                    etDuty.setText(profile.responsibility); // 描述
                    etCompanyAddress.setText(profile.address);// 公司地址
                    tvPhone.setText(profile.mobile);// 手机号
                    etEmail.setText(profile.email); // email
                    // 行业方向
                    getRoleList(profile);
                    // substring throws on a null or empty birthday, and the catch leaves the
                    // button unchanged. A birthday whose first character is "0" is treated as
                    // unset and not shown.
                    try {
                        if (!TextUtils.equals(profile.birthday.substring(0, 1), "0")) {
                            btnBirthday.setText(profile.birthday); // 生日
                            btnBirthday.setTextColor(context.getResources().getColor(R.color.app_font));
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    String homeTown = profile.birthplace;
                    // The hometown is shown only when non-empty; otherwise the button keeps its
                    // layout text.
                    if (!TextUtils.isEmpty(homeTown)) {
                        btnHomeTown.setText(profile.birthplace); // 家乡
                        btnHomeTown.setTextColor(context.getResources().getColor(R.color.app_font));
                    }
                } else {
                    ToastUtils.showToast(context,profileResult.getMessage());
                }
            }

            // Failures are ignored and the form stays as initialised.
            @Override
            public void fail(VolleyError error) {

            }

            @Override
            public void onServerDataError() {

            }
        });
    }

    /**
     * 设置行业方向
     */
    private void setIndustry(UserProfile.ResultEntity.ProfileEntity profile) {
        // roletag2 holds comma-separated direction ids; for example "3,7" splits into {"3","7"}.
        // Each id is compared with every direction of every industry. Matches are flagged
        // isChecked and tempChecked and added to both tempDirectionList and
        // mIndustry.directionList.
        String directionId = profile.roletag2;
        if (!mIndustryList.isEmpty() && !TextUtils.isEmpty(directionId)) {
            mIndustry = new Industry();
            String[] directionArray = directionId.split(",");
            for (Industry industry : mIndustryList) {
                // Assigned on every pass, so mIndustry.name ends up as the name of the last
                // industry in the list, whether or not it had a match.
                mIndustry.name = industry.name;
                List<Direction> directionList = industry.directionList;
                for (int i = 0; i < directionArray.length; i++) {
                    String tempDirId = directionArray[i];
                    for (Direction direction : directionList) {
                        if (TextUtils.equals(tempDirId, direction.id)) {
                            direction.isChecked = true;
                            direction.tempChecked = true;
                            tempDirectionList.add(direction);
                            mIndustry.directionList.add(direction);
                        }
                    }
                }
            }
        }

        // Runs even when nothing matched or mIndustry is null. In that case the button text
        // becomes empty, which checkData then treats as no direction chosen.
        StringBuffer sb = new StringBuffer();
        if (mIndustry != null && mIndustry.directionList != null) {
            for (Direction direction : mIndustry.directionList) {
                sb.append(direction.name);
                sb.append("  ");
            }
        }
        btnDirection.setText(sb.toString().trim());
        btnDirection.setTextColor(context.getResources().getColor(R.color.app_font));
    }

    /**
     * 获取个人介绍的行业角色信息
     */
    private void getRoleList(final UserProfile.ResultEntity.ProfileEntity profile) {
        // GETs the catalogue. profile is non-null only on the call from getUserPorfile, and only
        // that call goes on to setIndustry.
        Map<String,String> params = new HashMap<>();
        params.put("url","https://app.example/mz/index.php?g=Appapi&m=Public&a=roletaginfo");
        VolleyUtil.sendOnlyNeedSidGetRequest(context,params,new VolleyUtil.IRequestCallback(){

            @Override
            public void success(String result) {
                // An empty response leaves the existing catalogue as it is.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.optInt("status");
                    if (status == 1) {
                        // getJSONObject and getJSONArray throw when "result" or "roletag2" is
                        // missing. That happens before the clear, so the existing list survives
                        // and the exception is only printed.
                        JSONObject resultObj = object.getJSONObject("result");
                        JSONArray roletag2Array = resultObj.getJSONArray("roletag2");
                        // Cleared before refilling, so a repeated call replaces the catalogue
                        // instead of duplicating it.
                        mIndustryList.clear();
                        for (int i = 0; i < roletag2Array.length(); i++) {
                            JSONObject jsonObject = (JSONObject) roletag2Array.get(i);
                            // 创建行业实体
                            Industry industry = new Industry();
                            industry.name = jsonObject.optString("name");
                            // 方向
                            JSONArray directionArray = jsonObject.optJSONArray("setting");
                            for (int j = 0; directionArray != null && j < directionArray.length(); j++) {
                                JSONObject directionObject = (JSONObject) directionArray.get(j);
                                Direction direction = new Direction();
                                direction.id = directionObject.optString("id");
                                direction.name = directionObject.optString("name");
                                industry.directionList.add(direction);
                            }
                            mIndustryList.add(industry);
                        }
                        if (profile != null) {
                            setIndustry(profile);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

    /**
     * 提交用户信息
     */
    private void submitUserInfo() {
        // Parameters start from VolleyUtil.getParamsMap(), and the target address goes in the
        // "url" entry as with the GET requests.
        Map<String,Object> params = VolleyUtil.getParamsMap();
        params.put("url","https://app.example/mz/index.php?g=Appapi&m=Me&a=doprofile");
        params.put("nickname", mUserName);
        params.put("sex", mGender);
        params.put("company", mCompany);
        params.put("position", mPosition);
        // Email is sent only when non-empty. The other text fields are always sent, even when
        // empty.
        if (!TextUtils.isEmpty(mEmail)) {
            params.put("email", mEmail);
        }
        params.put("responsibility", mDuty);
        params.put("address", mCompanyAddress);
        // 生日、家乡，选填
        if (TextUtils.isEmpty(mBirthday)) {
            mBirthday = "";
        }
        if (TextUtils.isEmpty(mHomeTown)) {
            mHomeTown = "";
        }
        params.put("birthday", mBirthday);
        params.put("birthplace", mHomeTown);
        // 将行业方向，id拼接
        if (mIndustry != null) {
            List<Direction> directionList = mIndustry.directionList;
            StringBuffer sb = new StringBuffer();
            for (Direction direction : directionList) {
                sb.append(direction.id);
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            params.put("roletag2", sb.toString());
        }
        VolleyUtil.sendOnlyNeedSidPostRequest(context, params, new VolleyUtil.IRequestCallback() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                BaseNetBean netBean = gson.fromJson(result, BaseNetBean.class);
                // Both outcomes show the server's message.
                if (netBean.getStatus() == 1) {
                    ToastUtils.showToast(context,netBean.getMessage());
                } else {
                    ToastUtils.showToast(context,netBean.getMessage());
                }
            }

            @Override
            public void fail(VolleyError error) {
                // A request failure shows a generic busy message.
                ToastUtils.showToast(context,"服务器繁忙，请稍后再试");
            }

            @Override
            public void onServerDataError() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 相册或裁剪返回的数据
        if (data != null) {
            // Gallery and crop results are handled only when they bring data. A gallery pick goes
            // to the crop with no output URI, so the crop returns its bitmap in the extras.
            switch (requestCode) {
                case REQUEST_ALBUM_CODE:
                    cropImg(data.getData(),null);
                    break;
                case RESULT_CROP_CODE:
                    getImageToView(data);
                    break;

                default:
                    break;
            }
        }
        // The camera branch checks RESULT_OK instead of data and does not read data, because the
        // photo was written to imageUri. It is cropped into imageCropUri.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    cropImg(imageUri,imageCropUri);
                    break;
                default:
                    break;
            }
        }
    }

    // 拍照获取头像
    private void takePhoto() {
        //判断内存卡是否可用，可用的话就进行存储操作
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            // The temp photo goes under PATH_ROOT as temp.jpg, and the crop target is
            // HEAD_IMAGE_PATH. Both are file URIs kept in fields for onActivityResult.
            File imageTempFile = new File(ConstantUtils.PATH_ROOT + "temp"+".jpg");
            File imageCropFile = new File(ConstantUtils.HEAD_IMAGE_PATH);
            imageUri = Uri.fromFile(imageTempFile);
            imageCropUri = Uri.fromFile(imageCropFile);
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra("return-data",false);
            // 照片保存地址
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
            captureIntent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
            captureIntent.putExtra("noFaceDetection", true);

            // With EXTRA_OUTPUT set, the photo is written to imageTempFile, and the result returns
            // under REQUEST_CAMERA_CODE.
            startActivityForResult(captureIntent,REQUEST_CAMERA_CODE);
        }else{
            // Without mounted external storage, no camera is started.
            ToastUtils.showToast(context,"请确认已经插入SD卡");
        }
    }

    /**
     * Asks a crop activity for a square 90x90 image. return-data asks for the bitmap in the result
     * extras. When imageCropUri is given, a JPEG output target is requested as well. The result
     * arrives under RESULT_CROP_CODE.
     */
    public void cropImg(Uri uri, Uri imageCropUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);  // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 90);   // 输出图片大小
        intent.putExtra("outputY", 90);
        if(imageCropUri != null){
            intent.putExtra(MediaStore.EXTRA_OUTPUT,imageCropUri);
            intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
        }
        intent.putExtra("return-data", true); //裁剪后返回数据

        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, RESULT_CROP_CODE);
    }

    /**
     * 保存裁剪之后的图片数据
     * @param picdata
     */
    private void getImageToView(Intent picdata) {
        // If the crop returns a bitmap, it is shown, saved under PATH_ROOT as uid + ".jpg", and
        // then uploaded from HEAD_IMAGE_PATH plus that same name. Without a bitmap, the file at
        // HEAD_IMAGE_PATH is shown if present, and nothing is uploaded.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            String path = ConstantUtils.HEAD_IMAGE_PATH;
            if (photo != null) {
                mHeadImage.setImageBitmap(photo);
                String imageName = PreferenceUtils.getString(context,"uid")+".jpg";
                ImageUtil.saveMyBitmap(photo,ConstantUtils.PATH_ROOT,imageName);
                upLoadHeadImage(path + imageName);
            } else {
                // 获取图片, 展示图片
                Bitmap bitmap = ImageUtil.getLocalBitmap(path);
                if (bitmap != null) {
                    mHeadImage.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * 上传头像
     */
    private void upLoadHeadImage(final String headImagPath) {
        // Uses xUtils instead of VolleyUtil, so the session id is added here as an explicit body
        // parameter.
        RequestParams params = new RequestParams("https://app.example/mz/index.php?g=Appapi&m=Public&a=uploadavatar");
        // 设置为true，自动进入上传模式
        params.setMultipart(true);
        // __avatar2是key的值，值为头像文件
        File imageFile = new File(headImagPath);
        // The avatar file is sent under the __avatar2 key.
        params.addBodyParameter("__avatar2", imageFile, "multipart/form-data");
        Logger.d(TAG, "path--->" + headImagPath);
        params.addBodyParameter("sid", PreferenceUtils.getString(context,"sid"));
        // HTTP请求
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.d(TAG, "onSuccess--->" + s);
                Gson gson = new Gson();
                BaseNetBean baseNetBean = gson.fromJson(s,BaseNetBean.class);
                // Status 1 shows a success toast; any other status shows the server message.
                if (baseNetBean.getStatus() == 1) {
                    ToastUtils.showToast(context,"设置头像成功");
                } else {
                    ToastUtils.showToast(context,""+baseNetBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Errors and cancellations are only logged, and the user gets no toast.
                Logger.d(TAG, "onError--->" + throwable.getMessage());
            }

            @Override
            public void onCancelled(CancelledException e) {
                Logger.d(TAG, "onCancelled--->" + e.getMessage());
            }

            @Override
            public void onFinished() {
                Logger.d(TAG, "onFinished");
            }
        });
    }

    /**
     * Requests the avatar at size 90. A status of 1 does nothing further; any other status shows
     * the server message.
     */
    private void getHeadImage() {
        Map<String,String> params = new HashMap<>();
        params.put("url","https://app.example/mz/index.php?g=Appapi&m=Index&a=getavatar&size=90");
        VolleyUtil.sendOnlyNeedSidGetRequest(context,params,new VolleyUtil.IRequestCallback(){

            @Override
            public void success(String result) {
                Gson gson = new Gson();
                MResult mResult = gson.fromJson(result,MResult.class);
                // 获取头像成功
                if (mResult.getStatus() == 1) {

                } else  {
                    ToastUtils.showToast(context,""+mResult.getMessage());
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

    /**
     * Maps the checked button to mGender: the male id gives "1" and any other id gives "2".
     */
    private class GenderCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == rbMale.getId()) {
                mGender = "1";
                rbMale.setChecked(true);
            } else {
                mGender = "2";
                rbFamale.setChecked(true);
            }
        }
    }
}
