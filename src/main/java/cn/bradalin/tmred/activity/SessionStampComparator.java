/*
 * Comparator that orders SessionBeans by stamp, largest first, so newer stamps come earlier in a
 * sort.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.SessionBean;

import java.util.Comparator;

class SessionStampComparator implements Comparator {
    final SessionActivity activity;

    SessionStampComparator(SessionActivity activity) {
        this.activity = activity;
    }

    public int compare(Object o, Object o1) {
        return compareStamp((SessionBean) o, (SessionBean) o1);
    }

    public int compareStamp(SessionBean s, SessionBean t) {
        // Example: stamps 5 and 3 give -1, so 5 sorts before 3; equal stamps give 0 and keep a
        // stable sort's order.
        if (s.stamp > t.stamp) {
            return -1;
        }
        if (s.stamp < t.stamp) {
            return 1;
        }
        return 0;
    }
}
