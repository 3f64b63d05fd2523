/*
 * Raw Comparator that orders ContactBean objects by ascending idx through compareContacts; equal
 * idx values compare as 0, and any other element type fails the cast.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.bean.ContactBean;

import java.util.Comparator;

final class ContactIndexComparator implements Comparator {


    @Override
    public int compare(Object o1, Object o2) {
        return compareContacts((ContactBean) o1, (ContactBean) o2);
    }

    public int compareContacts(final ContactBean contact, final ContactBean other) {
        if (contact.idx != other.idx) return contact.idx - other.idx;
        return contact.idx - other.idx;
    }
}
