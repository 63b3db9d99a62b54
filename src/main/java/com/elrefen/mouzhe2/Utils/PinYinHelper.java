/*
 * Converts text to pinyin one character at a time through pinyin4j, using lowercase, no tones and
 * v for ü. Characters with no pinyin reading, such as letters, digits and punctuation, are kept as
 * they are. For characters with several readings only the first is used.
 */
package com.elrefen.mouzhe2.Utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * @描述: 汉字转拼音, 非汉字原样保留
 */
public class PinYinHelper {

    /**
     * 全拼, 小写, 不带声调
     */
    public static String getPingYin(String src) {
        StringBuilder builder = new StringBuilder();
        // Input is trimmed first, so "李明 " gives "liming".
        for (char c : src.trim().toCharArray()) {
            String[] pinyin = toPinyin(c);
            builder.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
        }
        return builder.toString();
    }

    /**
     * 每个字拼音的首字母, 大写
     */
    public static String getPinYinHeadChar(String src) {
        StringBuilder builder = new StringBuilder();
        for (char c : src.trim().toCharArray()) {
            String[] pinyin = toPinyin(c);
            // Takes the first letter of each reading, then uppercases the whole string, so "李明"
            // gives "LM" and "a1" gives "A1".
            builder.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
        }
        return builder.toString().toUpperCase();
    }

    /**
     * A new output format is built for each character. The format exception leads to null, which
     * makes the callers keep the raw character.
     */
    private static String[] toPinyin(char c) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            return PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
