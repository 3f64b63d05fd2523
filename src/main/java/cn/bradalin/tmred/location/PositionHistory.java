/*
 * Keeps one process-wide list of recent phone positions and derives two things from it for
 * AdsorbLocator. The first is a stationary center for the static fix. The second is the history
 * point that best matches a device fix for the drive check. Points enter through addPosition,
 * which prunes anything more than five minutes older than the new point. Both queries sort the
 * list newest first with StampComparator before scanning it. The center found by getStaticCenter
 * is kept between calls, and reset drops both the list and the singleton.
 */
package cn.bradalin.tmred.location;

import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.utils.ReportUtils;

import com.evrovan.map.mobile.engine.utils.CoordinateConvertor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 定位历史跟踪;
 */
public class PositionHistory {

	/**
	 * Created on the first getInstance call and cleared by reset, so the first call after a reset
	 * builds an empty history.
	 */
	private static PositionHistory instance;
	private String tag = PositionHistory.class.getSimpleName();
	private List<PositionBean> history;
	/**
	 * Holds the last center returned by getStaticCenter. It is null until a cluster is found and
	 * becomes null again whenever a search fails.
	 */
	private PositionBean centerPosition;

	public static PositionHistory getInstance() {
		if (instance == null) {
			instance = new PositionHistory();
		}
		return instance;
	}
	
	/**
	 * 添加一个定位点，并移除比它早5分钟以上的数据
	 */
	public void addPosition(PositionBean one) {
		if (history == null) {
			history = new ArrayList<PositionBean>();
		}
		history.add(one);
		// Expiry is measured against the added point's stamp, not the clock, so adding an old
		// point never removes anything newer than that point.
		removeExpired(one);
		AdsorbLog.write("staticabsorb:longitude="+one.getLongitude() +",latitude="+one.getLatitude()+",accuracy="+one.getRange() + ",speed="+one.getSpeed() + ",course=" + one.getBearing() + ",locationmode="+one.getMode()+",logstamp=" + System.currentTimeMillis());
		 
	}
	
	private void removeExpired(PositionBean one) {
		if (history != null) {
			List<PositionBean> expired = new ArrayList<PositionBean>();
			for (PositionBean item : history) {
				// For example, with the new point at 1,000,000 ms, an item at 699,999 is 300,001
				// ms older and is removed, while one at 700,000 stays.
				if (one.getStamp() - item.getStamp() > 5 * 60 * 1000) {
					expired.add(item);
				}
			}
			history.removeAll(expired);
		}
	}

	/**
	 * 静态融合函数，获取静态时的中心位置；新中心点与旧中心点相距75米以上时才替换；
	 */
	public PositionBean getStaticCenter() {
		PositionBean cluster = null;
		// This list is used only for the count in the log lines; findClusterCenter collects its
		// own.
		List<PositionBean> recentPositions = getRecentPositions();
		if (centerPosition != null) { // 已有中心点时，先查新中心点是否满足置换条件
			PositionBean newPoint = findClusterCenter();
			if (newPoint != null) {
				double distance = CoordinateConvertor.DistanceLL(Double.valueOf(centerPosition.longitude), Double.valueOf(centerPosition.latitude), Double.valueOf(newPoint.longitude), Double.valueOf(newPoint.latitude));
				// A new center within 75 m keeps the stored one, so small shifts in the cluster do
				// not move the fix; from 75 m on, the new center replaces it.
				if (distance < 75) {
					AdsorbLog.write("staticabsorb:locationcount=" + recentPositions.size() + ",centerlatitude=" + newPoint.latitudeOriginal + ",centerlongitude=" + newPoint.longitudeOriginal + ",distance=" + distance + ",centeraccuracy=" + newPoint.range + ",exchanged=0,logstamp=" + System.currentTimeMillis());
				} else {
					AdsorbLog.write("staticabsorb:locationcount=" + recentPositions.size() + ",centerlatitude=" + newPoint.latitudeOriginal + ",centerlongitude=" + newPoint.longitudeOriginal + ",distance=" + distance + ",centeraccuracy=" + newPoint.range + ",exchanged=1,logstamp=" + System.currentTimeMillis());
					centerPosition = newPoint;
				}
				cluster = centerPosition;
			}
		} else {
			cluster = findClusterCenter();
			if (cluster != null) {
				AdsorbLog.write("staticabsorb:locationcount=" + recentPositions.size() + ",centerlatitude=" + cluster.latitudeOriginal + ",centerlongitude=" + cluster.longitudeOriginal + ",distance=" + -1 + ",centeraccuracy=" + cluster.range + ",exchanged=0,logstamp=" + System.currentTimeMillis());
			}
		}
		// A failed search leaves cluster null, which also clears the stored center, so the next
		// successful search is taken without the 75 m check.
		centerPosition = cluster;
		return cluster;
	}
	
	/**
	 * 静态融合函数，获取最近的定位轨迹中心点，如果距离不够密集就取null;
	 */
	private PositionBean findClusterCenter() {
		List<PositionBean> recentPositions = getRecentPositions();
		// Fewer than four usable recent points, or no history at all, gives no center.
		if (recentPositions == null || recentPositions.size() < 4) {
			if (recentPositions == null) {
				AdsorbLog.write("staticabsorb:trajectory=" + 0 + ",result=0,logstamp=" + System.currentTimeMillis());
			} else if (recentPositions.size() < 4) {
				AdsorbLog.write("staticabsorb:trajectory=" + recentPositions.size() + ",result=0,logstamp=" + System.currentTimeMillis());
			}
			return null;
		}
		PositionBean cluster = null;
		// Holds the smallest farthest-neighbor distance seen so far; after an abort it holds the
		// distance that caused it. Either value is logged as the offset.
		double bonbinInTime = Double.MAX_VALUE;
		// For each point, the distance to its farthest neighbor is found, and the point with the
		// smallest such distance wins. Any pair more than 75 m apart aborts the whole search with
		// null. For example, with farthest-neighbor distances of 40, 30, 55 and 35 m, the second
		// point is chosen with offset 30.
		outer:
		for (int i = 0, size = recentPositions.size(); i < size; i++) {
			double maxSquare = 0;
			for (int j = 0; j < size; j++) {
				double d = CoordinateConvertor.DistanceLL(Double.valueOf(recentPositions.get(i).getLongitude()), Double.valueOf(recentPositions.get(i).getLatitude()), Double.valueOf(recentPositions.get(j).getLongitude()), Double.valueOf(recentPositions.get(j).getLatitude()));
				if (d > maxSquare) {
					maxSquare = d;
				}
				if (d > 75) { // 近似密集度计算，任意两点超过75米即放弃
					cluster = null;
					bonbinInTime = d;
					break outer;
				}
			}
			// Because the test is a strict < 75, a point whose farthest neighbor is exactly 75 m
			// away is never chosen.
			if (maxSquare < bonbinInTime && maxSquare < 75) {
				cluster = recentPositions.get(i);
				bonbinInTime = maxSquare;
			}
		}
		if (cluster == null) {
			AdsorbLog.write("staticabsorb:speed=0,offset=" + bonbinInTime + ",result=0,logstamp=" + System.currentTimeMillis());
		} else {
			AdsorbLog.write("staticabsorb:speed=0,offset=" + bonbinInTime + ",result=1,logstamp=" + System.currentTimeMillis());
		}
		return cluster;
	}

	@SuppressWarnings("unchecked")
	private List<PositionBean> getRecentPositions() {
		// Null when nothing was ever added; otherwise a list that may be empty.
		List<PositionBean> recentPositions = null;
		if (history != null) {
			recentPositions = new ArrayList<PositionBean>();
			sortByStamp();
			for (PositionBean item : history) {
				// Takes points from the newest down and stops at the first one that is at least
				// five minutes old by the clock, has accuracy 200 or more, or would exceed 20
				// points. A point with nonzero speed is included but ends the run, so speeds
				// 0,0,0,2,0 from the newest give four points.
				if (System.currentTimeMillis() - item.getStamp() < 5 * 60 * 1000 && recentPositions.size() < 20 && item.getRange() < 200) { // 最多20个点；
					recentPositions.add(item);
					if (item.speed != 0) {
						break;
					}
				} else {
					break;
				}
			}
		}
		return recentPositions;
	}

	@SuppressWarnings("unchecked")
	private void sortByStamp() {
		Collections.sort(history, new StampComparator(this));
	}

	/**
	 * 动态融合函数，取与设备定位时间相差60秒以内的最近两个定位点，距离小于100米的优先返回，否则返回距离较近的一个
	 */
	public PositionBean findNearestPosition(PositionBean device) {
		if (history != null && device != null) {
			PositionBean nearestTimeOne = null;
			sortByStamp();
			PositionBean[] array = new PositionBean[2];
			// Candidates are points within 60 s of the device stamp, walking newest first and
			// stopping after the first point older than the device. array[0] ends with the last
			// candidate seen and array[1] with the one before it. For example, a device at 1000 s
			// and history at 1050, 1020, 990 and 900 s leaves 990 in array[0] and 1020 in
			// array[1].
			for (PositionBean p : history) {
				double nearest = Math.abs(p.stamp - device.stamp);
				if (nearest < 60000) {
					if (array[0] == null) {
						array[0] = p;
					} else {
						array[1] = array[0];
						array[0] = p;
					}
				}
				if (p.stamp < device.stamp) {
					break; // 历史纪录按时间从大到小排列
				} else if (nearest > 60000) {
					continue;
				}
			}
			
			PositionBean nearestDiffOne = null;
			// With two candidates, the one nearer the device's original coordinates is taken if it
			// is under 100 m, otherwise the other if that one is. With one candidate, it is
			// returned only when it is under 100 m.
			if (array[0] != null) {
				double recent = Math.abs(CoordinateConvertor.DistanceLL(Double.valueOf(array[0].longitude), Double.valueOf(array[0].latitude), Double.valueOf(device.longitudeOriginal), Double.valueOf(device.latitudeOriginal)));
				if (array[1] == null) {
					nearestDiffOne = array[1];
					if (recent < 100) {
						nearestTimeOne = array[0];
					}
				} else {
					double nextRecent = Math.abs(CoordinateConvertor.DistanceLL(Double.valueOf(array[1].longitude), Double.valueOf(array[1].latitude), Double.valueOf(device.longitudeOriginal), Double.valueOf(device.latitudeOriginal)));
					if (recent < nextRecent) { // 第一条数据最近
						nearestDiffOne = array[0];
						if (recent < 100) {
							nearestTimeOne = array[0];
						} else if (nextRecent < 100) {
							nearestTimeOne = array[1];
						}
					} else { // 第二条数据最近
						nearestDiffOne = array[1];
						if (nextRecent < 100) {
							nearestTimeOne = array[1];
						} else if (recent < 100) {
							nearestTimeOne = array[0];
						}
					}
				}
			}
			
			// When neither of two candidates is under 100 m, the nearer one is still returned, so
			// callers must check the distance themselves; absorbByDrive does this with its
			// distance bit.
			if (nearestTimeOne == null) {
				if (nearestDiffOne != null) {
					double nearestDiffDistance = Math.abs(CoordinateConvertor.DistanceLL(Double.valueOf(nearestDiffOne.longitude), Double.valueOf(nearestDiffOne.latitude), Double.valueOf(device.longitudeOriginal), Double.valueOf(device.latitudeOriginal)));
					ReportUtils.logDebug("driveadsorb=GetPointByRecentFail,tm_id="+device.user_id+",tm_longitude="+device.longitudeOriginal+",tm_latitude="+device.latitudeOriginal+",tm_mode="+device.mode+",tm_speed="+device.speed+",tm_stamp="+device.stamp+",point_id="+nearestDiffOne.user_id+",point_longitude="+nearestDiffOne.longitude+",point_latitude="+nearestDiffOne.latitude+",point_mode="+nearestDiffOne.mode+",point_speed="+nearestDiffOne.speed+",point_stamp="+nearestDiffOne.stamp+",differ_distance="+nearestDiffDistance+",differ_time="+Math.abs(nearestDiffOne.stamp - device.stamp)/1000+"s");
					return nearestDiffOne;
				}
				ReportUtils.logDebug("driveadsorb=GetPointByRecentFail,reason=no_find_recent,"+(device.stamp-System.currentTimeMillis())/1000);
			} else {
				double nearestTimeDistance = Math.abs(CoordinateConvertor.DistanceLL(Double.valueOf(nearestTimeOne.longitude), Double.valueOf(nearestTimeOne.latitude), Double.valueOf(device.longitudeOriginal), Double.valueOf(device.latitudeOriginal)));
				ReportUtils.logDebug("driveadsorb=GetPointByRecentSuccess,tm_id="+device.user_id+",tm_longitude="+device.longitudeOriginal+",tm_latitude="+device.latitudeOriginal+",tm_mode="+device.mode+",tm_speed="+device.speed+",tm_stamp="+device.stamp+",point_id="+nearestTimeOne.user_id+",point_longitude="+nearestTimeOne.longitude+",point_latitude="+nearestTimeOne.latitude+",point_mode="+nearestTimeOne.mode+",point_speed="+nearestTimeOne.speed+",point_stamp="+nearestTimeOne.stamp+",differ_distance="+nearestTimeDistance+",differ_time="+Math.abs(nearestTimeOne.stamp - device.stamp)/1000+"s");
			}
			
			return nearestTimeOne;
		}
		return null;
	}
	
	/**
	 * Also drops the singleton reference, so a later getInstance creates a new instance with no
	 * history and no stored center.
	 */
	public void reset() {
		if (history != null) {
			history.clear();
			history = null;
		}
		if (instance != null) {
			instance = null;
		}
	}
	
}
