/*
 * Maps Chinese characters to the first letters of their pinyin through pinyin4j, for building
 * letter indexes.
 */
package llkj.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音首字母
 */
public class PinYinUtils {

    /**
     * 每个字的拼音首字母，如 "宝马" → "bm"；非汉字原样保留
     */
    public static String getPinYinHeadChar(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Null for characters that are not Chinese; a character with several readings uses the
            // first.
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
        }
        return sb.toString();
    }

    /**
     * 第一个字的大写拼音首字母，不是字母时为 "#"
     */
    public static String getUpperCaseHeadChar(String str) {
        // Only the first character counts, and an empty string throws from substring; e.g. "奥迪"
        // gives "A" and "3系" gives "#".
        String head = getPinYinHeadChar(str.substring(0, 1)).toUpperCase();
        return head.matches("[A-Z]") ? head : "#";
    }
}
