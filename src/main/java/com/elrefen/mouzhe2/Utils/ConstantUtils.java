/*
 * Builds the app's external-storage paths once, when the class loads, so mounting or unmounting
 * the card later does not change them. Each path ends with a slash so a file name can be appended
 * directly, as ImageUtil does with HEAD_IMAGE_PATH + uid + ".jpg".
 */
package com.elrefen.mouzhe2.Utils;

import android.os.Environment;

/**
 * @描述: 常量, SD卡上的目录, 目录均以"/"结尾
 */
public class ConstantUtils {

    /** SD卡根目录, 没有SD卡时为空 */
    public static final String PATH_SDCARD = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            ? Environment.getExternalStorageDirectory().getAbsolutePath() : "";

    public static final String PATH_ROOT = PATH_SDCARD + "/mouzhe/";

    public static final String PATH_DOWNLOAD = PATH_ROOT + "download/";

    public static final String PATH_IMAGE = PATH_ROOT + "image/";

    /** 头像所在目录, 头像文件名为 uid.jpg */
    public static final String HEAD_IMAGE_PATH = PATH_ROOT;
}
