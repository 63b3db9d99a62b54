/*
 * Lets the user edit a role's share content and publish it. initData reads the "uid" and "name"
 * extras and fetches the content, which fills the notifyTaContentList shown by NotifTaAdapter.
 * Tapping an item asks for an album or camera picture, which is cropped, saved under
 * ConstantUtils.PATH_ROOT and uploaded, and the returned URL is written into that item's pic. The
 * toolbar's right button posts the edited items with the sync-checkbox flag. A successful post
 * opens the share sheet with a randomly chosen, name-watermarked image, and a completed share
 * closes the screen.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.android.volley.VolleyError;
import com.android.volley.util.OnParserListener;
import com.android.volley.util.ResponseData;
import com.android.volley.util.VolleyUtils;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Adapter.BaseRecyclerAdapter;
import com.elrefen.mouzhe2.Adapter.NotifTaAdapter;
import com.elrefen.mouzhe2.Adapter.RecycleViewDivider;
import com.elrefen.mouzhe2.Bean.NotifyTa;
import com.elrefen.mouzhe2.Bean.NotifyTaContent;
import com.elrefen.mouzhe2.Bean.NotifyTaShare;
import com.elrefen.mouzhe2.Bean.UploadArticleImgNetBean;
import com.elrefen.mouzhe2.dialog.BaseDialogFragment;
import com.elrefen.mouzhe2.dialog.SelectHeadImgFragment;
import com.elrefen.mouzhe2.Utils.ConstantUtils;
import com.elrefen.mouzhe2.Utils.ImageUtil;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ShareUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NotifTaActivity extends BaseActivity implements BaseRecyclerAdapter.OnClickListener {

    /**
     * These request codes tell apart the three results in onActivityResult: album pick, camera
     * shot and crop.
     */
    private static final int REQUEST_ALBUM_CODE = 0;
    private static final int REQUEST_CAMERA_CODE = 1;
    private static final int RESULT_CROP_CODE = 2;
    private NotifyTa mNotifyTa;
    /**
     * There are eleven drawables here, and share() indexes them with a random number from 0 to 10.
     */
    private int[] shareImgArray = new int[]{
            R.drawable.random_share_0,
            R.drawable.random_share_1,
            R.drawable.random_share_2,
            R.drawable.random_share_3,
            R.drawable.random_share_4,
            R.drawable.random_share_5,
            R.drawable.random_share_6,
            R.drawable.random_share_7,
            R.drawable.random_share_8,
            R.drawable.random_share_9,
            R.drawable.random_share_10
    };
    private String roleuid;
    private String name;
    private CheckBox mCheckBox;
    private NotifTaAdapter notifyAdapter;
    private List<NotifyTaContent> notifyTaContentList = new ArrayList<>();
    private Uri imageUri;
    private Uri imageCropUri;
    /**
     * Index of the item whose picture is being replaced. It is set in onClick(int) before the
     * picker starts and read later by getImageToView and by the upload callback to decide which
     * item receives the image.
     */
    public int mPosition;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notif_ta);
        // context is an inherited field; the adapters, requests and toasts in this class all use
        // it.
        context = this;
        setToolbarTitle(R.string.title_edit_share_content);
        setToolbarRightText(R.string.btn_complete);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL, R.drawable.divider_decoration));
        notifyAdapter = new NotifTaAdapter(context, notifyTaContentList);
        mRecyclerView.setAdapter(notifyAdapter);
        // Item clicks come back through onClick(int position), which starts the
        // picture-replacement flow.
        notifyAdapter.setOnClickListener(this);
        mCheckBox = (CheckBox) findViewById(R.id.cb_sync_jy);
    }

    @Override
    protected void initData() {
        roleuid = getIntent().getStringExtra("uid");
        name = getIntent().getStringExtra("name");
        getNotifTa();
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_right_layout:
                postNotifyTa();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(final int position) {
        final SelectHeadImgFragment selectDialog = SelectHeadImgFragment.getInstance();
        selectDialog.setOnActionListener(new BaseDialogFragment.OnActionListener() {
            @Override
            public void onAction(Object object) {
                mPosition = position;
                // The dialog reports 0 for the album, and any other value is treated as the
                // camera.
                int code = (int) object;
                if (code == 0) {//从相册选择
                    Intent intentFromGallery = new Intent();
                    intentFromGallery.setType("image/*");
                    intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intentFromGallery, REQUEST_ALBUM_CODE);
                } else {//拍照
                    takePhoto();
                }
                // The dialog is dismissed after the picker or camera has been launched.
                selectDialog.dismissDialog();
            }
        });
        selectDialog.show(getSupportFragmentManager(), null);
    }

    private void share(NotifyTaShare notifyTaShare) {
        /* 随机选择分享图片并加上名字水印*/
        int randomRes = (int) (Math.random() * 11);
        Bitmap bitmap = ImageUtil.imageWaterMark(this, shareImgArray[randomRes], name);
        /* 初始化ShareUtils*/
        ShareUtils shareUtils = new ShareUtils();
        shareUtils.showShare(context,
                notifyTaShare.title,
                notifyTaShare.description,
                "http://api-host.example" + notifyTaShare.url,
                bitmap,
                new ShareUtils.OnShareCallback() {
                    @Override
                    public void onComplete(String sharePlatform) {
                        ToastUtils.show(context, "分享成功");
                        // Only a completed share closes the screen; cancel and error leave the
                        // user here.
                        finish();
                    }

                    @Override
                    public void onCancel(String sharePlatform) {
                    }

                    @Override
                    public void onError(String sharePlatform) {
                    }
                });
    }

    /**
     * 获取发布信息
     */
    private void getNotifTa() {
        Map<String, String> params = VolleyUtils.getParams();
        // The endpoint travels inside the params map under the "url" key, next to the role id.
        params.put("url", "https://api-host.example/mz/index.php?g=Appapi&m=Role&a=sharerole");
        params.put("roleuid", roleuid);

        VolleyUtils.sendGetRequest(context, params, new OnParserListener<ResponseData, NotifyTa>() {
            @Override
            public ResponseData onParserResult(String json) {
                return JsonParser.parserNotifyTa(json);
            }

            @Override
            public void onSuccess(NotifyTa notifyTa) {
                // Storing the parsed content enables postNotifyTa, which returns early while
                // mNotifyTa is null. After a failed load nothing is stored, so the complete button
                // does nothing.
                mNotifyTa = notifyTa;
                // The list shared with the adapter is refilled in place, and the adapter is
                // notified afterwards.
                notifyTaContentList.clear();
                notifyAdapter.setNotifyTa(notifyTa);
                notifyTaContentList.addAll(notifyTa.notifyTaContentList);
                notifyAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * 上传发布信息
     */
    private void postNotifyTa() {
        // 发布信息尚未加载成功时不提交
        if (mNotifyTa == null) {
            return;
        }
        Map<String, String> params = VolleyUtils.getParams();
        params.put("url", "https://api-host.example/mz/index.php?g=Appapi&m=Role&a=sharepublish");
        // Title, quote, description and sign come from mNotifyTa, the object also handed to the
        // adapter, while the items are serialized from the list the adapter displays.
        params.put("title", mNotifyTa.title);
        params.put("content", getContentList(notifyTaContentList));
        params.put("quote", mNotifyTa.quote);
        params.put("description", mNotifyTa.description);
        params.put("sign", mNotifyTa.sign);
        params.put("roleuid", roleuid);
        params.put("tosimpview", getToSimView());

        VolleyUtils.sendPostRequest(context, params, new OnParserListener<ResponseData, NotifyTaShare>() {
            @Override
            public ResponseData onParserResult(String json) {
                return JsonParser.parserShareNotifyTa(json);
            }

            @Override
            public void onSuccess(NotifyTaShare notifyTaShare) {
                // A successful publish leads straight to the share sheet built from the server's
                // reply.
                share(notifyTaShare);
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * 获取编辑后的内容
     */
    private String getContentList(List<NotifyTaContent> notifyTaContentList) {
        // Each item is serialized as an object with "text" and "pic", in list order, so two items
        // give a two-element JSON array and an empty list gives "[]". locationPic is not sent. On
        // a JSONException the initial empty string is returned.
        String s = "";
        JSONObject jsonObject;
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray();
            for (int i = 0; i < notifyTaContentList.size(); i++) {
                jsonObject = new JSONObject();
                // With Android's org.json, putting a null value removes the key, so an item
                // lacking text or pic yields an object without that field.
                jsonObject.put("text", notifyTaContentList.get(i).text);
                jsonObject.put("pic", notifyTaContentList.get(i).pic);
                jsonArray.put(jsonObject);
            }
            s = jsonArray.toString();
        } catch (JSONException e) {
        }
        return s;
    }

    private String getToSimView() {
        // Returns "1" when the sync checkbox is checked, otherwise "0".
        return mCheckBox.isChecked() ? "1" : "0";
    }

    /* 根据requestCode区分数据来源：相册选图后裁剪、拍照后裁剪、裁剪完成后上传。*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album and crop results are keyed only on a non-null data intent. The camera result is
        // checked separately by resultCode, because a camera given EXTRA_OUTPUT writes to that
        // file and may return no data intent.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_ALBUM_CODE:
                    // With a null crop URI, the cropped bitmap comes back only in the "data"
                    // extra.
                    cropImg(data.getData(), null);
                    break;
                case RESULT_CROP_CODE:
                    getImageToView(data);
                    break;
                default:
                    break;
            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA_CODE:
                    // The camera wrote the full picture to imageUri, and the crop is pointed at
                    // imageCropUri, although getImageToView still reads the returned bitmap.
                    cropImg(imageUri, imageCropUri);
                    break;
                default:
                    break;
            }
        }
    }

    private void upLoadImage(String path) {
        // This is a multipart POST through xUtils: the image file goes under "pic" and the stored
        // session id "sid" goes with it, empty if none is saved.
        RequestParams params = new RequestParams("https://api-host.example/mz/index.php?g=Appapi&m=Content&a=uploadimage&catid=32");
        params.setMultipart(true);
        params.addBodyParameter("pic", new File(path), "multipart/form-data");
        params.addBodyParameter("sid", PreferenceUtils.getString(context, "sid", ""));
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                UploadArticleImgNetBean uploadArticleImgNetBean = gson.fromJson(result, UploadArticleImgNetBean.class);
                // Status 1 means success: the item at mPosition gets the absolute URL (host plus
                // returned path) and the list is redrawn. Any other status shows the server's
                // message.
                if (uploadArticleImgNetBean.getStatus() == 1) {
                    notifyTaContentList.get(mPosition).pic = "http://api-host.example" + uploadArticleImgNetBean.result.url;
                    notifyAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(context, uploadArticleImgNetBean.getMessage());
                }
            }
        });
    }

    /**
     * 跳转到照相Activity,回调在onActivityResult()方法实现
     */
    private void takePhoto() {
        // The camera's output file needs mounted external storage; without it only a toast is
        // shown.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The file names under PATH_ROOT are fixed, so each photo overwrites the previous
            // temp.jpg and temp_crop.jpg.
            File file = new File(ConstantUtils.PATH_ROOT + "temp.jpg");
            File cropFile = new File(ConstantUtils.PATH_ROOT + "temp_crop.jpg");
            imageUri = Uri.fromFile(file);
            imageCropUri = Uri.fromFile(cropFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("return-data", false);
            // EXTRA_OUTPUT makes the camera save the full-size image to imageUri, which the
            // RESULT_OK branch of onActivityResult then crops.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            startActivityForResult(intent, REQUEST_CAMERA_CODE);
        } else {
            ToastUtils.show(context, "请确认已经插入SD卡");
        }
    }

    /**
     * 将用户选择的图片或拍摄的照片通过该方法传递给系统的图片裁剪系统
     *
     * @param uri     要裁剪的图片
     * @param cropUri 裁剪结果的保存位置,为null时不指定
     */
    public void cropImg(Uri uri, Uri cropUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");//set crop
        // A 1:1 aspect with a 90 x 90 output produces a small square image.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 90);
        intent.putExtra("outputY", 90);
        if (cropUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        }
        // return-data asks the crop activity to return the bitmap in the "data" extra, which
        // getImageToView reads in both the album and camera flows.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, RESULT_CROP_CODE);
    }

    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        // With no extras nothing is saved or uploaded, and the item keeps its previous picture.
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            String headImagePath = ConstantUtils.PATH_ROOT;
            // A random UUID name gives each cropped image its own file, unlike the fixed camera
            // temp files.
            String imageName = UUID.randomUUID().toString() + ".jpg";
            ImageUtil.saveMyBitmap(bitmap, headImagePath, imageName);
            // The local path is recorded on the item before the upload starts, so it stays set
            // even if the upload fails.
            notifyTaContentList.get(mPosition).locationPic = headImagePath + imageName;

            upLoadImage(headImagePath + imageName);
        }
    }

}
