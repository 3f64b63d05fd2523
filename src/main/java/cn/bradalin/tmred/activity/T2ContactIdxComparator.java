/*
 * Comparator that orders ContactBean items by their idx field, lowest first. It is written against
 * the raw Comparator type, so both arguments are cast before comparison.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.ContactBean;

import java.util.Comparator;

/**
 * 对列表根据联系人idx进行排序
 */
class T2ContactIdxComparator implements Comparator {
    final PhoneT2AddorEditContactActivity activity;

    T2ContactIdxComparator(PhoneT2AddorEditContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object object2, Object object1) {
        // The casts throw ClassCastException if the list holds anything other than ContactBean.
        ContactBean c1 = (ContactBean) object2;
        ContactBean c2 = (ContactBean) object1;
        return compareContactIdx(c1, c2);
    }

    /**
     * Sorts ascending by idx, and both branches give the same difference. For example, idx 3 and 5
     * give -2.
     */
    public int compareContactIdx(ContactBean c1, ContactBean c2) {
        return c1.idx != c2.idx ? (c1.idx - c2.idx) : c1.idx - c2.idx;
    }
}
