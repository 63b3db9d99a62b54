/*
 * Static input checks. The regex checks return false for null; checkPrice parses instead.
 */
package com.elrefen.mouzhe2.Utils;

import java.util.regex.Pattern;

/**
 * @描述: 输入格式校验
 */
public class FormatChecks {

    /**
     * 金额格式: 整数或最多两位小数
     */
    public static boolean isPrice(String price) {
        // "0.5" and "12.34" pass, while "01", "1." and "1.234" fail.
        return price != null && Pattern.matches("^(0|[1-9]\\d*)(\\.\\d{1,2})?$", price);
    }

    /**
     * 金额范围: 0.01 ~ 100元
     */
    public static boolean checkPrice(String price) {
        // parseDouble throws on null or non-numeric text, so call isPrice first. Both bounds are
        // inclusive: "0.01" and "100.00" pass, while "0" fails.
        double value = Double.parseDouble(price);
        return value >= 0.01 && value <= 100;
    }

    /**
     * 手机号: 1开头的11位数字
     */
    public static boolean isMobileNO(String mobile) {
        // The second digit must be 3 to 9, followed by nine more digits.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /**
     * 密码: 6~16位, 不含空白字符
     */
    public static boolean isPassword(String password) {
        return password != null && Pattern.matches("^\\S{6,16}$", password);
    }

    /**
     * 谋者号: 字母开头, 6~20位字母、数字、下划线或减号
     */
    public static boolean isMouzheNum(String mzNum) {
        // One leading letter plus 5 to 19 more characters gives a total length of 6 to 20.
        return mzNum != null && Pattern.matches("^[a-zA-Z][a-zA-Z0-9_-]{5,19}$", mzNum);
    }
}
