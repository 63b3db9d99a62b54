/*
 * Rich-text editor screen that publishes a JY article in category 43, with the title field hidden.
 * Each image inserted into the editor is uploaded at once; on success its server url, local path
 * and attachment id are appended at the same index of three parallel lists. Publishing sends the
 * editor HTML with local img src paths swapped for their uploaded urls and the attachment ids
 * joined by commas, then stores the sent map under save_article and finishes with RESULT_OK. The
 * rl_scann button instead saves a draft as JSON under the same key, opens CaptureActivity and
 * finishes.
 */
package com.elrefen.mouzhe2.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.util.VolleyUtil;
import com.google.gson.Gson;
import com.elrefen.mouzhe2.Bean.BaseNetBean;
import com.elrefen.mouzhe2.Bean.UploadArticleImgNetBean;
import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.JsonParser;
import com.elrefen.mouzhe2.Utils.Logger;
import com.elrefen.mouzhe2.Utils.PreferenceUtils;
import com.elrefen.mouzhe2.Utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EditJYArticleActivity extends RichEditorActivity {

    private static final String TAG = "EditMzqArticleActivity";

    private EditJYArticleActivity context;
    /**
     * Index i of mImageUrlList, mImagePathList and mImageIdList belongs to one uploaded image;
     * upLoadImage's success path appends to all three together, and a failed upload adds to none.
     */
    private ArrayList<String> mImageUrlList;
    private ArrayList<String> mImagePathList; // 上传成功的图片的本地路径, 与 mImageUrlList 一一对应
    private ArrayList<String> mImageIdList;
    /**
     * Latest editor HTML, set on every onTextChanged; it is null before the first change, and
     * TextUtils.isEmpty treats that as empty.
     */
    private String mArticleContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        mImageUrlList = new ArrayList<>();
        mImagePathList = new ArrayList<>();
        mImageIdList = new ArrayList<>();

        findViewById(R.id.rl_scann).setOnClickListener(this);
        // The title field and its separator line are hidden; the title is always sent as the fixed
        // string "0".
        mEditTextTitle.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        isJyArticle = true;
    }

    @Override
    public void onTextChanged(String text) {
        super.onTextChanged(text);

        mArticleContent = text;
        Logger.i(TAG, "text--->" + text);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch adds the publish and rl_scann
        // cases.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_publish:
                // Publishing is refused while the body is null or empty, so sendArticle never gets
                // empty content from here.
                if (TextUtils.isEmpty(mArticleContent)) {
                    ToastUtils.showToast(context, "请输入文章正文");
                } else {
                    sendArticle(mArticleContent);
                }
                break;

            case R.id.rl_scann:
                saveEditingArticle(mArticleContent);
                break;

            default:
                break;
        }
    }

    @Override
    public void insertImage(String path) {
        super.insertImage(path);

        // The upload uses the same path string handed to the editor, and replaceImagUrl later
        // looks for that string as an img src.
        upLoadImage(path);
    }

    /**
     * 上传文章的配图
     *
     * @param path
     */
    private void upLoadImage(final String path) {
        RequestParams params = new RequestParams("https://app-server.example/mz/index.php?g=Appapi&m=Content&a=uploadimage&catid=43");
        params.setMultipart(true); // 有上传文件时使用multipart表单, 否则上传原始文件流.
        params.addBodyParameter("pic", new File(path), "multipart/form-data");
        // The sid stored in preferences travels as a form field next to the file.
        params.addBodyParameter("sid", PreferenceUtils.getString(context, "sid", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Logger.d(TAG, "onSuccess--->" + result);
                Gson gson = new Gson();
                UploadArticleImgNetBean uploadArticleImgNetBean = gson.fromJson(result, UploadArticleImgNetBean.class);
                // Only status 1 records the image; otherwise the server message is shown and the
                // image keeps its local path in the HTML.
                if (uploadArticleImgNetBean.getStatus() == 1) {
                    mImageUrlList.add(uploadArticleImgNetBean.result.url);
                    // path is the final parameter captured by this callback, so each upload
                    // records its own path even if several are in flight.
                    mImagePathList.add(path);
                    mImageIdList.add(uploadArticleImgNetBean.result.aid);
                } else {
                    ToastUtils.showToast(context, "" + uploadArticleImgNetBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors and cancellations are only logged; the image is not recorded, so its
                // local path stays in the published HTML.
                Logger.d(TAG, "onError--->" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Logger.d(TAG, "onCancelled--->" + cex.getMessage());
            }

            @Override
            public void onFinished() {
                Logger.d(TAG, "onFinished");
            }
        });
    }

    private void saveEditingArticle(String article) {
        Map<String, Object> articleMap = new HashMap<>();
        String saveArticle = "";
        // Uploaded images are swapped to server urls only when there is also text; otherwise the
        // url and path lists are emptied.
        if (!mImageUrlList.isEmpty() && !TextUtils.isEmpty(article)) {
            article = replaceImagUrl(article, mImageUrlList);
        } else {
            mImageUrlList.clear();
            mImagePathList.clear();
        }

        // getArtTitle comes from the base class; when both body and title are empty, an empty
        // string is stored, replacing any earlier draft.
        if (TextUtils.isEmpty(article) && TextUtils.isEmpty(getArtTitle())) {
            // 如果文章正文和文章标题都是空的, 就保存空字符串
        } else {
            articleMap.put("catid", "43");
            articleMap.put("title", "0");
            if (TextUtils.isEmpty(article)) {
                articleMap.put("content", "");
            } else {
                articleMap.put("content", article);
            }
            articleMap.put("att", buildUrlArr(mImageIdList));

            Gson gson = new Gson();
            // The draft holds catid "43", title "0", content and att, serialized together as one
            // JSON object.
            saveArticle = gson.toJson(articleMap);
        }
        PreferenceUtils.setString(context, "save_article", saveArticle);
        // The draft is written before CaptureActivity starts, and this editor closes afterwards.
        startActivity(new Intent(context, CaptureActivity.class));
        finish();
    }

    private void sendArticle(final String article) {
        // The target URL goes into the same map as the form fields, and the VolleyUtil helper
        // reads it from there.
        final Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://app-server.example/mz/index.php?g=Appapi&m=Content&a=add");
        params.put("catid", "43");
        params.put("title", "0");
        params.put("nametype", getNameType());

        // The src swap is skipped when no upload has succeeded, because then there is nothing to
        // map.
        if (!mImageUrlList.isEmpty()) {
            params.put("content", replaceImagUrl(article, mImageUrlList));
        } else {
            params.put("content", article);
        }

        params.put("att", buildUrlArr(mImageIdList));
        VolleyUtil.sendNeedSidAndHandleFastClickPostRequest(context, params, new VolleyUtil.IRequestHandleFastClickCallBack() {
            @Override
            public void success(String result) {
                Logger.i(TAG, "sendArticle--->" + result);
                Gson gson = new Gson();
                BaseNetBean response = gson.fromJson(result, BaseNetBean.class);
                if (response.getStatus() == 1) {
                    // The map stored here is the one that was sent, so its content already holds
                    // the server urls.
                    saveArticle(params);
                    ToastUtils.showToast(context, "发表成功");
                    finish();
                } else {
                    ToastUtils.showToast(context, "" + response.getMessage());
                }
            }

            @Override
            public void fail(VolleyError error) {
                // Only a network failure shows a toast; onServerDataError and onHandleFastClick
                // below do nothing.
                ToastUtils.showToast(context, "发表文章失败");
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
     * 把列表中的数据以逗号进行拼接
     *
     * @param mImageList 列表中的数据
     * @return
     */
    private String buildUrlArr(List<String> mImageList) {
        // Joins items with commas and drops the trailing one, e.g. ["12","34","56"] gives
        // "12,34,56"; an empty list gives "". deleteCharAt is safe because the loop has added at
        // least one comma.
        String s = "";
        if (!mImageList.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < mImageList.size(); i++) {
                buffer.append(mImageList.get(i));
                buffer.append(",");
            }
            buffer.deleteCharAt(buffer.length() - 1);
            s = buffer.toString();
        }
        return s;
    }

    /**
     * 替换html中的图片url内容
     *
     * @param htmlContent 包含html内容的字符串
     * @param urlList     包含图片url内容的集合, 与 mImagePathList 中的本地路径一一对应
     * @return
     */
    private String replaceImagUrl(String htmlContent, List<String> urlList) {
        int urlIndex;
        String regxpForImgTag = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
        Pattern pattern = Pattern.compile(regxpForImgTag);
        Matcher matcher = pattern.matcher(htmlContent);
        // 每张图片换成它自己上传后的url; 上传没有成功的图片没有url
        while (matcher.find()) {
            // Example: for <img src="/a/b.jpg" alt="x">, skipping five characters after "src="
            // gives /a/b.jpg" alt="x">, and cutting at the first quote leaves /a/b.jpg.
            String imgTag = matcher.group();
            String imgSrc = imgTag.substring(imgTag.indexOf("src=") + 5);
            imgSrc = imgSrc.substring(0, imgSrc.indexOf("\""));
            // The local path's index in mImagePathList is the index of its url in urlList; -1
            // means the upload failed, so that tag is left unchanged.
            urlIndex = mImagePathList.indexOf(imgSrc);
            if (urlIndex >= 0) {
                String urlResult = urlList.get(urlIndex);
                // replace swaps every occurrence in the whole string, while the matcher keeps
                // scanning the original HTML, so later matches still find their local paths.
                htmlContent = htmlContent.replace(imgSrc, urlResult);
            }
        }
        return htmlContent;
    }

    /**
     * 把发表的文章保存。hasTag=true , 代表对象已经处理过<br>
     */
    private void saveArticle(Map<String, Object> params) {
        // The flag is added only after a successful send, so it never goes to the server.
        params.put("hasTag", true);
        String saveArticle = JsonParser.convertString(params);
        Logger.i(TAG, "saveArticle--->" + saveArticle);
        PreferenceUtils.setString(context, "save_article", saveArticle);
        // RESULT_OK is set here, before finish in the caller, so the screen that started this one
        // gets it.
        setResult(Activity.RESULT_OK);
    }
}
