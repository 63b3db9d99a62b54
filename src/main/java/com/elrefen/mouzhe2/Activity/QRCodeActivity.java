/*
 * Shows the user's QR business card. initData reads the user id, nickname, position, friend count
 * and mzid from the launching intent and fills the text views. It then draws a 400 by 400 QR code
 * whose text is the bare user id, which is the value the add-friend mode of the capture screen
 * opens as a uid. The avatar is loaded through ImageUtil using the same id.
 */
package com.elrefen.mouzhe2.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrefen.mouzhe2.R;
import com.elrefen.mouzhe2.Utils.ImageUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * @描述: 我的二维码名片, 二维码内容为用户id, 通讯录扫一扫后打开我的资料
 */
public class QRCodeActivity extends BaseActivity {

    private Toolbar toolbar_qr_code;
    private CircleImageView mImageViewHead;
    private TextView mTextViewNickname;
    private TextView mTextViewPosition;
    private TextView mTextViewFriendNum;
    private TextView mTextViewMzid;
    private TextView mTextViewQrContent;
    private ImageView mImageViewQrCode;

    @Override
    protected void initView(Bundle savedInstanceState) {
        context = this;
        setContentView(R.layout.activity_qr_code);

        toolbar_qr_code = (Toolbar) findViewById(R.id.toolbar_qr_code);
        setSupportActionBar(toolbar_qr_code);
        toolbar_qr_code.setNavigationIcon(R.drawable.ic_navigation);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mImageViewHead = (CircleImageView) findViewById(R.id.iv_head);
        mTextViewNickname = (TextView) findViewById(R.id.tv_nickname);
        mTextViewPosition = (TextView) findViewById(R.id.tv_position);
        mTextViewFriendNum = (TextView) findViewById(R.id.tv_friend_num);
        mTextViewMzid = (TextView) findViewById(R.id.tv_mzid);
        mTextViewQrContent = (TextView) findViewById(R.id.tv_qr_content);
        mImageViewQrCode = (ImageView) findViewById(R.id.iv_qr_code);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String userId = intent.getStringExtra("userid");
        mTextViewNickname.setText(intent.getStringExtra("nickname"));
        mTextViewPosition.setText(intent.getStringExtra("position"));
        mTextViewFriendNum.setText("好友 " + intent.getStringExtra("friendNum"));
        String mzid = intent.getStringExtra("mzid");
        // An empty or missing mzid shows the placeholder text instead.
        mTextViewMzid.setText("谋者号：" + (TextUtils.isEmpty(mzid) ? "未设置" : mzid));
        mTextViewQrContent.setText(userId);
        // createQRCode returns null on a WriterException, and setImageBitmap(null) leaves the
        // image view empty.
        mImageViewQrCode.setImageBitmap(createQRCode(userId, 400));
        ImageUtil.setIconById(context, userId, mImageViewHead);
    }

    /** 用zxing生成二维码图片 */
    private Bitmap createQRCode(String content, int size) {
        try {
            // At 400 the requested size is larger than any QR symbol, so the matrix is exactly 400
            // by 400 and the loop's get calls stay in range.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int i = 0; i < pixels.length; i++) {
                // Index i maps to column i % size and row i / size; with size 400, i = 401 gives x
                // 1, y 1.
                pixels[i] = matrix.get(i % size, i / size) ? Color.BLACK : Color.WHITE;
            }
            // createBitmap reads the array row by row, which matches the order the loop filled it.
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }

    @Override
    protected void initListener() {
        toolbar_qr_code.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
