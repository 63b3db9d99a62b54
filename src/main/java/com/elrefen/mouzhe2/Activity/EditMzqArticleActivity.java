/*
 * Lets the user write an article in the rich editor and either publish it or save it as a draft
 * before going to the scanner. Each image inserted into the editor is uploaded right away. On
 * success, its local path and its server URL are appended to two parallel lists. Before publishing
 * or saving a draft, replaceImagUrl uses those lists to swap local paths in the HTML for server
 * URLs. A successful publish stores the sent parameters in preferences and sets RESULT_OK before
 * finishing.
 */
package com.elrefen.mouzhe2.Activity;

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

public class EditMzqArticleActivity extends RichEditorActivity {

    private static final String TAG = "EditMzqArticleActivity";

    /**
     * The activity itself, used for toasts, preferences and intents, including from inside the
     * anonymous network callbacks.
     */
    private EditMzqArticleActivity context;
    /**
     * Latest editor HTML as reported through onTextChanged; it stays null until the editor first
     * reports, and TextUtils.isEmpty treats null as empty.
     */
    private String mArticleContent;

    /**
     * Server URLs of uploaded images. Entries are appended only on a successful upload, in the
     * order uploads complete rather than the order images were inserted.
     */
    private ArrayList<String> mImageList;
    // 上传成功的图片的本地路径, 与 mImageList 中的地址一一对应
    private ArrayList<String> mImagePathList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mImageList = new ArrayList<>();
        mImagePathList = new ArrayList<>();

        // Clicks on rl_scann reach onClick below; super.onClick runs first there, so the base
        // editor still handles its own button ids.
        findViewById(R.id.rl_scann).setOnClickListener(this);
    }

    @Override
    public void onTextChanged(String text) {
        super.onTextChanged(text);
        mArticleContent = text;
        Logger.i(TAG, "text--->" + text);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_publish:
                // 发表文章
                if (TextUtils.isEmpty(mArticleContent)) {
                    ToastUtils.showToast(context, "请输入正文");
                    return;
                }
                if (TextUtils.isEmpty(getArtTitle())) {
                    ToastUtils.showToast(context, "请输入标题");
                    return;
                }

                sendArticle(mArticleContent);
                break;
            case R.id.rl_scann:
                // The scan button stores the current text as a draft; saveEditingArticle then
                // opens the capture screen and finishes this one.
                saveEditingArticle(mArticleContent);
                // 扫描
                break;
            default:
                break;
        }
    }

    @Override
    public void insertImage(String path) {
        // The base class puts the image into the editor by its local path. That path stays in the
        // HTML unless this upload succeeds and replaceImagUrl later swaps it.
        super.insertImage(path);
        upLoadImage(path);
    }

    /**
     * 上传图片
     *
     * @param path
     */
    private void upLoadImage(String path) {
        String url = "https://content-host.example/mz/index.php?g=Appapi&m=Content&a=uploadimage&catid=32";
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        // The session id is read from preferences, and an empty string is sent if none is stored.
        params.addBodyParameter("pic", new File(path), "multipart/form-data");
        params.addBodyParameter("sid", PreferenceUtils.getString(context, "sid", ""));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.d(TAG, "onSuccess--->" + result);

                Gson gson = new Gson();
                UploadArticleImgNetBean uploadArticleImgNetBean =
                        gson.fromJson(result, UploadArticleImgNetBean.class);

                // On status 1, the path and URL are appended together so the same index refers to
                // the same image. For example, the first success for /sdcard/a.jpg with result.url
                // "/up/1.jpg" puts both at index 0, with the URL prefixed by the host.
                int status = uploadArticleImgNetBean.getStatus();
                if (status == 1) {
                    mImagePathList.add(path);
                    mImageList.add("http://content-host.example" + uploadArticleImgNetBean.result.url);
                } else {
                    ToastUtils.showToast(context, "" + uploadArticleImgNetBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors and cancellations are only logged, so nothing is added to either list and
                // that image keeps its local path in the content.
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

    /**
     * 保存正在编辑的文章
     *
     * @param article
     */
    private void saveEditingArticle(String article) {
        Map<String, Object> articleMap = new HashMap<>(); // 文章实体类的Map形式

        String saveArticle = "";
        // With no uploaded images or no text, there is nothing to rewrite, so both lists are reset
        // together and stay aligned.
        if (mImageList.isEmpty() || TextUtils.isEmpty(article)) {
            mImageList.clear();
            mImagePathList.clear();
        } else {
            article = replaceImagUrl(article, mImageList);
        }
        // title content catid
        if (TextUtils.isEmpty(article) && TextUtils.isEmpty(getArtTitle())) {
            saveArticle = "";
        } else {
            articleMap.put("catid", "32");
            articleMap.put("title", getArtTitle()); // 文章标题
            // 文章内容
            if (TextUtils.isEmpty(article)) {
                articleMap.put("content", "");
            } else {
                articleMap.put("content", article);
            }

            Gson gson = new Gson();
            saveArticle = gson.toJson(articleMap);
        }

        // This overwrites any earlier draft under save_article before leaving for the capture
        // screen.
        PreferenceUtils.setString(context, "save_article", saveArticle);
        startActivity(new Intent(context, CaptureActivity.class));
        finish();
    }

    /**
     * 发表文章
     *
     * @param article 文章内容
     */
    private void sendArticle(String article) {
        // 构造请求参数
        Map<String, Object> params = VolleyUtil.getParamsMap();
        params.put("url", "https://content-host.example/mz/index.php?g=Appapi&m=Content&a=add");
        params.put("catid", "32");
        params.put("title", getArtTitle() + "");
        // The content is rewritten only when at least one upload has succeeded; otherwise it is
        // sent exactly as the editor reported it.
        params.put("content", mImageList.isEmpty() ? article : replaceImagUrl(article, mImageList));

        VolleyUtil.sendNeedSidAndHandleFastClickPostRequest(context, params,
                new VolleyUtil.IRequestHandleFastClickCallBack() {
                    @Override
                    public void success(String result) {
                        Logger.i(TAG, "sendArticle--->" + result);
                        Gson gson = new Gson();
                        BaseNetBean response = gson.fromJson(result, BaseNetBean.class);
                        // saveArticle runs before finish so that RESULT_OK is set while the
                        // activity is still open.
                        if (response.getStatus() == 1) {
                            saveArticle(params);
                            ToastUtils.showToast(context, "发表成功");
                            finish();
                        } else {
                            ToastUtils.showToast(context, "" + response.getMessage());
                        }
                    }

                    @Override
                    public void fail(VolleyError error) {
                        ToastUtils.showToast(context, "发表文章失败");
                    }

                    @Override
                    public void onHandleFastClick() {
                    }

                    @Override
                    public void onServerDataError() {

                    }
                });
    }

    /**
     * 替换文章中Html的图片地址
     *
     * @param htmlContent
     * @param urlList
     * @return
     */
    private String replaceImagUrl(String htmlContent, List<String> urlList) {
        // The pattern matches a whole img tag. The source is then cut out of the matched tag by
        // string offsets below, not taken from the capture group.
        String regxpForImgTag = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";

        Pattern pattern = Pattern.compile(regxpForImgTag);
        Matcher matcher = pattern.matcher(htmlContent);

        while (matcher.find()) {
            String imgTag = matcher.group();

            // Trace for <img src="/sdcard/a.jpg">: "src=" is at index 5, so the substring starts
            // at 10 and gives /sdcard/a.jpg">, and cutting at the next double quote leaves
            // /sdcard/a.jpg.
            String imgSrc = imgTag.substring(imgTag.indexOf("src=") + 5);
            imgSrc = imgSrc.substring(0, imgSrc.indexOf("\""));

            // 按本地路径找到这张图片上传后的地址, 未上传成功的图片不替换
            int urlIndex = mImagePathList.indexOf(imgSrc);
            if (urlIndex < 0) {
                continue;
            }
            String urlResult = urlList.get(urlIndex);
            // This replaces every occurrence of that path in the content. The matcher keeps
            // scanning the string it was built on, so reassigning htmlContent does not shift later
            // matches.
            htmlContent = htmlContent.replace(imgSrc, urlResult);
        }

        return htmlContent;
    }

    /**
     * 保存已发表的文章参数json
     *
     * @param params
     */
    private void saveArticle(Map<String, Object> params) {
        // The flag is added to the same map that was sent in the request, so the stored JSON holds
        // the request parameters plus hasTag.
        params.put("hasTag", true);
        String saveArticle = JsonParser.convertString(params);
        Logger.i(TAG, "saveArticle--->" + saveArticle);
        PreferenceUtils.setString(context, "save_mzq_public_article", saveArticle);
        setResult(RESULT_OK);
    }
}
