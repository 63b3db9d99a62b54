package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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

import java.io.IOException;
import java.io.InputStream;

/**
 * @描述: 扫一扫, 读取二维码内容
 * MODE = 100(通讯录加好友): 二维码内容为用户id, 打开该用户的资料页;
 * 其他(编辑文章): 二维码内容为网页编辑地址, 打开网页编辑
 * 没有相机时从相册选取二维码图片, 用 zxing 识别
 */
public class CaptureActivity extends BaseActivity {

    // 通讯录扫码加好友
    private static final int MODE_ADD_FRIEND = 100;
    // 从相册选取二维码图片
    private static final int REQUEST_PICK_IMAGE = 1;

    private Toolbar toolbar_capture;
    private int mMode;

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        setContentView(R.layout.activity_capture);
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
        findViewById(R.id.btn_pick_image).setOnClickListener(this);
        toolbar_capture.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pick_image:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            handleResult(decode(data.getData()));
        }
    }

    /**
     * 用 zxing 识别图片中的二维码, 识别不出返回空串
     */
    private String decode(Uri uri) {
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return "";
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new QRCodeReader().decode(binaryBitmap).getText();
        } catch (IOException | ReaderException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 处理扫描结果
     */
    private void handleResult(String result) {
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showToast(context, "未识别到二维码");
            return;
        }
        Intent intent;
        if (mMode == MODE_ADD_FRIEND) {
            intent = new Intent(context, OtherUserDetailActivity.class);
            intent.putExtra("uid", result);
        } else {
            if (!URLUtil.isNetworkUrl(result)) {
                ToastUtils.showToast(context, "无法识别的二维码");
                return;
            }
            intent = new Intent(context, WebEditArticleActivity.class);
            intent.putExtra("url", result);
        }
        startActivity(intent);
        finish();
    }
}
