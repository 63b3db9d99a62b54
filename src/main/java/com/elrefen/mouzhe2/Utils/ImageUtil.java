/*
 * Image helpers: building avatar URLs and loading them by user id through Glide, reading the
 * locally saved own avatar, writing a bitmap as JPEG, and drawing a name onto a resource image.
 * getHeadImg looks for uid + ".jpg" under ConstantUtils.HEAD_IMAGE_PATH, using the "uid"
 * preference, so it finds a file written by saveMyBitmap only when that directory and file name
 * were used.
 */
package com.elrefen.mouzhe2.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elrefen.mouzhe2.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @描述: 图片工具类
 */
public class ImageUtil {

    private static final String AVATAR_URL = "http://app.example/mz/d/file/avatar/000/00/00/";

    /**
     * 根据用户id得到头像地址
     */
    public static String getAdavtarUrlById(String userId) {
        // The base URL plus the id and a size suffix; for example, id 42 ends in "42_90x90.jpg".
        return AVATAR_URL + userId + "_90x90.jpg";
    }

    /**
     * 根据用户id加载头像
     */
    public static void setIconById(Context context, String userId, ImageView imageView) {
        // The default head image shows while loading or on failure, and dontAnimate skips Glide's
        // crossfade.
        Glide.with(context).load(getAdavtarUrlById(userId))
                .placeholder(R.drawable.head_img_default)
                .dontAnimate()
                .into(imageView);
    }

    public static void with(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 本地保存的自己的头像, 没有时返回null
     */
    public static Bitmap getHeadImg(Context context) {
        String path = ConstantUtils.HEAD_IMAGE_PATH + PreferenceUtils.getString(context, "uid") + ".jpg";
        // A missing file gives null. decodeFile also returns null for a file it cannot decode.
        if (!new File(path).exists()) {
            return null;
        }
        return getLocalBitmap(path);
    }

    public static Bitmap getLocalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 保存图片到 dir + fileName
     */
    public static void saveMyBitmap(Bitmap bitmap, String dir, String fileName) {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            // Creates any missing parent directories before the file is opened below.
            dirFile.mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(new File(dirFile, fileName));
            // JPEG at quality 100; JPEG keeps no transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 给图片加上名字水印
     */
    public static Bitmap imageWaterMark(Context context, int resId, String name) {
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), resId);
        // Bitmaps decoded from resources are immutable, so a mutable ARGB_8888 copy is made for
        // the Canvas to draw on.
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Text size is one twelfth of the width, centered horizontally, with its baseline one text
        // size above the bottom. For example, a 240×240 image gets 20 px text with its baseline at
        // y = 220.
        paint.setTextSize(bitmap.getWidth() / 12f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(name, bitmap.getWidth() / 2f, bitmap.getHeight() - paint.getTextSize(), paint);
        return bitmap;
    }
}
