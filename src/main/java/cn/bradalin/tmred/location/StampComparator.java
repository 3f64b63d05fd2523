/*
 * Orders positions newest first by comparing their stamps as decimal strings; for stamps with the
 * same number of digits, this matches descending numeric order.
 */
package cn.bradalin.tmred.location;

import cn.bradalin.tmred.bean.PositionBean;

import java.util.Comparator;

class StampComparator implements Comparator<PositionBean> {
	final PositionHistory field;
	
	StampComparator(PositionHistory field) {
		this.field = field;
	}

	@Override
	public int compare(PositionBean lhs, PositionBean rhs) {
		return compareStamps(lhs, rhs);
	}
	
	public int compareStamps(PositionBean leftBean, PositionBean rightBean) {
		return ("" + rightBean.getStamp()).compareTo("" + leftBean.getStamp()); // 按时间戳字符串倒序，时间大的放前面
	}
	
}
