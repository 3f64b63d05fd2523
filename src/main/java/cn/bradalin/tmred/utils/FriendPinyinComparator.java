/*
 * Orders TMFriendBean entries for friend lists by looking at the first character of FirstPinYin,
 * uppercased, and then at the full PinYin string.
 */
package cn.bradalin.tmred.utils;

import cn.bradalin.tmred.bean.TMFriendBean;

import java.util.Comparator;

/**
 * Names starting with a Latin letter sort before all others by full pinyin. Two non-letter names
 * compare as equal.
 */
public class FriendPinyinComparator implements Comparator{
    @Override
    public int compare(Object lhs, Object rhs) {
        // The Comparator is raw, so any argument that is not a TMFriendBean throws
        // ClassCastException.
        TMFriendBean lBean = (TMFriendBean) lhs;
        TMFriendBean rBean = (TMFriendBean) rhs;
        return compareFriends(lBean, rBean);
    }

    public int compareFriends(TMFriendBean lBean, TMFriendBean rBean) {
        return compareByPinyin(lBean, rBean);
    }

    private int compareByPinyin(TMFriendBean lBean, TMFriendBean rBean) {
        // FirstPinYin must be non-null and non-empty, or charAt(0) throws. Because it is
        // uppercased, "b" and "B" both count as letters.
        char l = lBean.FirstPinYin.toUpperCase().charAt(0);
        char r = rBean.FirstPinYin.toUpperCase().charAt(0);
        if (l >= 'A' && l <= 'Z'){
            if (r >= 'A' && r <= 'Z'){
                // String.compareTo uses case-sensitive code-unit order, so an uppercase PinYin
                // sorts before a lowercase one.
                return lBean.PinYin.compareTo(rBean.PinYin);
            }else {
                return -1;
            }
        }else {
            // For example, "#" against "A" gives 1, and "#" against "9" gives 0.
            return (r >= 'A' && r <= 'Z') ? 1 : 0;
        }
    }
}
