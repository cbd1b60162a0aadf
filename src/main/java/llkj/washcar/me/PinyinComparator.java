/*
 * Orders Brands by the group of their first letter, ignoring case. '#' is mapped one past 'Z' so
 * that entries not starting with a letter sort after all letters.
 */
package llkj.washcar.me;

import java.util.Comparator;

import llkj.washcar.bean.Brand;

/**
 * 按拼音首字母 A-Z 排序，非字母（#）排最后；同一字母保持原顺序
 */
public class PinyinComparator implements Comparator<Brand> {

    @Override
    public int compare(Brand o1, Brand o2) {
        return rank(o1.getLetter()) - rank(o2.getLetter());
    }

    private int rank(String letter) {
        char c = section(letter);
        // Example: 'A' ranks 65, 'Z' 90 and '#' 91; with ranks this small, the subtraction in
        // compare cannot overflow.
        return c == '#' ? 'Z' + 1 : c;
    }

    /** 字母的分组字符，非 A-Z 为 '#'（排在 Z 后面） */
    static char section(String letter) {
        if (letter != null && letter.length() > 0) {
            char c = Character.toUpperCase(letter.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return c;
            }
        }
        return '#';
    }
}
