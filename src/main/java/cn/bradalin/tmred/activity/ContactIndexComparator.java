/*
 * Orders ContactBean objects by ascending idx for PhoneAddContactsActivity. compare casts its raw
 * arguments and delegates to compareIndex, which returns the difference of the two idx values.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.ContactBean;

import java.util.Comparator;

class ContactIndexComparator implements Comparator {
    final PhoneAddContactsActivity activity;

    ContactIndexComparator(PhoneAddContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareIndex((ContactBean) lhs, (ContactBean) rhs);
    }

    /**
     * Example: idx 3 against idx 5 gives -2, so the first sorts earlier; equal idx values give
     * zero.
     */
    public int compareIndex(ContactBean lhs, ContactBean rhs) {
        if (lhs.idx != rhs.idx) {
            return lhs.idx - rhs.idx;
        } else {
            return lhs.idx - rhs.idx;
        }
    }
}
