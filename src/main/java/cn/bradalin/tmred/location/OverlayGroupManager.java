/*
 * Pools GroupOverlay instances for one MapView. Callers queue member lists with pushGroup, then
 * applyPending gives each list a free overlay left by reset, or a new one, and hides the members'
 * own markers. reset hides every group and puts all of them back in the free queue. groups is
 * never emptied, so it only grows.
 */
package cn.bradalin.tmred.location;

import android.view.View;

import cn.bradalin.tmred.bean.PositionBean;

import com.evrovan.map.mobile.engine.core.MapView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;

public class OverlayGroupManager {
	private MapView mapView;
	private Queue<GroupOverlay> freeGroups;
	private List<GroupOverlay> groups;
	private Stack<List<PositionBean>> pendingGroups;

	public OverlayGroupManager(MapView mapView) {
		this.mapView = mapView;
		freeGroups = new LinkedList<GroupOverlay>();
		groups = new ArrayList<GroupOverlay>();
	}

	public void pushGroup(List<PositionBean> positions) {
		if (pendingGroups == null)
			pendingGroups = new Stack<List<PositionBean>>();
		// A Stack, so applyPending handles the groups in last-pushed-first order.
		pendingGroups.push(positions);
	}

	public List<GroupOverlay> getGroups() {
		return groups;
	}

	/**
	 * Overlays still free after the next applyPending stay hidden, but they remain in groups.
	 */
	public void reset() {
		freeGroups.clear();
		if (pendingGroups != null)
			pendingGroups.clear();
		for (GroupOverlay go : groups) {
			go.setVisibility(View.INVISIBLE);
			freeGroups.offer(go);
		}
	}

	public void applyPending(Map<String, BaseOverlay> overlays, boolean hideNew) {
		if (pendingGroups != null) {
			while (!pendingGroups.isEmpty()) {
				List<PositionBean> group = pendingGroups.pop();
				GroupOverlay go;
				if (!freeGroups.isEmpty()) {
					go = freeGroups.poll();
				} else {
					go = new GroupOverlay(mapView);
					if (hideNew) {
						go.setVisible(false);
					}

					groups.add(go);
					// New overlays are also registered in the caller's map, under "group_" plus
					// the current milliseconds.
					overlays.put("group_" + System.currentTimeMillis(), go);
				}
				go.updateMembers(group);
				for (PositionBean p : group) {
					// The cast expects each entry keyed by a user id to be a BabyMarker. Members
					// without an entry are skipped.
					BabyMarker m = (BabyMarker) overlays.get(p.user_id);
					if (m != null) {
						m.setVisibility(View.INVISIBLE);
					}
				}

				go.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Uses the user's own marker when it is visible. Otherwise it takes the first visible group
	 * containing the user. If neither exists, it returns the hidden marker or null.
	 */
	public BaseOverlay findOverlayFor(Map<String, BaseOverlay> overlays, String user_id) {
		BaseOverlay overlay = overlays.get(user_id);
		if (overlay == null || overlay.getVisibility() != View.VISIBLE) {
			for (GroupOverlay group : groups) {
				if (group.containsUser(user_id)) {
					overlay = group;
					break;
				}
			}
		}
		return overlay;
	}

	public void refreshTimes() {
		if (groups != null && groups.size() > 0) {
			for (GroupOverlay group : groups) {
				if (group.getVisibility() == View.VISIBLE)
					group.updateTimeText();
			}
		}
	}

	public void setVisibleExcept(Map<String, BaseOverlay> overlays, String user_id, boolean v) {
		// Iterates over a copy of the entries, so the map can change during setVisible calls
		// without breaking the loop.
		for (Map.Entry<String, BaseOverlay> entry : new ArrayList<Map.Entry<String, BaseOverlay>>(overlays.entrySet())) {
			if (!entry.getKey().equals(user_id)) {
				entry.getValue().setVisible(v);
			}
		}
		// Only groups currently visible are toggled, so pooled hidden groups keep their state.
		for (GroupOverlay group : groups) {
			if (group.getVisibility() == View.VISIBLE) {
				group.setVisible(v);
			}
		}
	}
}
