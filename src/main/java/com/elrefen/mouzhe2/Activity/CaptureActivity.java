/*
 * Scans QR codes from camera frames. FrameSource is opened in onResume and closed in onPause, and
 * each frame it delivers to onFrame is decoded with zxing. The first frame with a readable code is
 * acted on according to the mode. With MODE 100 the text is passed as a user id to the other-user
 * profile screen; otherwise it must be a network URL and opens the web article editor. Frames
 * without a code are ignored until the next one arrives.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import device.camera.FrameSource;

/**
 * @描述: 扫一扫, 读取二维码内容
 * MODE = 100(通讯录加好友): 二维码内容为用户id, 打开该用户的资料页;
 * 其他(编辑文章): 二维码内容为网页编辑地址, 打开网页编辑
 * 相机的每一帧用 zxing 识别, 识别出二维码为止
 */
public class CaptureActivity extends BaseActivity implements FrameSource.Callback {

    // 通讯录扫码加好友
    public static final int MODE_ADD_FRIEND = 100;

    private Toolbar toolbar_capture;
    private int mMode;

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        setContentView(R.layout.activity_capture);
        // MODE defaults to 0 when the extra is absent, which takes the article-editing branch.
        mMode = getIntent().getIntExtra("MODE", 0);

        toolbar_capture = (Toolbar) findViewById(R.id.toolbar_capture);
        setSupportActionBar(toolbar_capture);
        toolbar_capture.setNavigationIcon(R.drawable.ic_navigation);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        toolbar_capture.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        FrameSource.open(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FrameSource.close();
    }

    /**
     * 相机的一帧: 识别出二维码就处理结果, 否则等下一帧
     */
    @Override
    public void onFrame(Bitmap frame) {
        String result = decode(frame);
        if (!TextUtils.isEmpty(result)) {
            handleResult(result);
        }
    }

    /**
     * 用 zxing 识别图片中的二维码, 识别不出返回空串
     */
    private String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel. getPixels fills the array row by row with stride width, which is the
        // layout RGBLuminanceSource reads.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new QRCodeReader().decode(binaryBitmap).getText();
        } catch (ReaderException e) {
            // ReaderException covers frames with no code or an unreadable one. The empty string
            // tells onFrame to wait for the next frame.
            return "";
        }
    }

    /**
     * 处理扫描结果
     */
    private void handleResult(String result) {
        Intent intent;
        if (mMode == MODE_ADD_FRIEND) {
            intent = new Intent(context, OtherUserDetailActivity.class);
            intent.putExtra("uid", result);
        } else {
            // isNetworkUrl accepts only http and https URLs. Anything else shows a toast and
            // returns without closing the source, so scanning continues.
            if (!URLUtil.isNetworkUrl(result)) {
                ToastUtils.showToast(context, "无法识别的二维码");
                return;
            }
            intent = new Intent(context, WebEditArticleActivity.class);
            intent.putExtra("url", result);
        }
        // The source is closed here as well as in onPause, before the next screen starts and this
        // one finishes.
        FrameSource.close();
        startActivity(intent);
        finish();
    }
}
