/*
 * Comparator that orders ContactBean objects by ascending idx; the raw compare casts both
 * arguments and delegates to compareByIdx.
 */
package cn.bradalin.tmred.activity;

import cn.bradalin.tmred.bean.ContactBean;

import java.util.Comparator;

class ContactIdxComparator implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			ContactBean c1 = (ContactBean) lhs;
			ContactBean c2 = (ContactBean) rhs;
			return compareByIdx(c1, c2);
		}

		public int compareByIdx(ContactBean first, ContactBean second) {
			if (first.idx != second.idx) {
				// Subtraction gives the sign: idx 2 against 5 returns -3, so the smaller idx sorts
				// first; equal idx returns 0.
				return first.idx - second.idx;
			}
			return first.idx - second.idx;
		}

		final PhoneContactSortActivity activity;

		ContactIdxComparator(PhoneContactSortActivity activity) {
			this.activity = activity;
		}
	}
