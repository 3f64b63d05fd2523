/*
 * Shows one map marker standing for a group of members. The marker sits at the average of their
 * positions, shows up to five avatars and the newest update time. updateMembers drives the whole
 * cycle: it compares the new member ids with the MemberList in holder, replaces members,
 * recomputes the center, places or creates the annotation, and reloads avatars only when
 * membership changed. The view is inflated once in the constructor and reused by the single
 * AnnotationView.
 */
package cn.bradalin.tmred.location;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.CircularImageView;

import com.evrovan.map.mobile.engine.core.AnnotationView;
import com.evrovan.map.mobile.engine.core.MapView;
import com.evrovan.map.mobile.engine.utils.CoordinateConvertor;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class GroupOverlay extends BaseOverlay {
	private List<PositionBean> members = null;
	private ArrayList<Bitmap> bitmaps;
	private TextView timeText;
	private CircularImageView avatarView;
	private View view;
	private OverlayHolder holder;

	public GroupOverlay(MapView mapView) {
		super(mapView);
		initState();
	}

	private void initState() {
		this.members = new ArrayList<PositionBean>();
		holder = new OverlayHolder();
		initViews();
	}

	private void initViews() {

		view = LayoutInflater.from(context).inflate(R.layout.groupicon, null);
		avatarView = view.findViewById(R.id.icons);
		timeText = view.findViewById(R.id.update);
	}

	/**
	 * The membership counts as changed when any new id is missing from the old list, or when the
	 * sizes differ. For example, old [a,b] and new [b,a] is unchanged, while new [a,b,c] is
	 * changed. On the first call holder is empty, but bitmaps is still null, so the avatars load.
	 */
	public void updateMembers(List<PositionBean> newMembers) {
		if (newMembers != null) {
			boolean changed = false;

			if (holder.getOverlay() != null && holder.getOverlay().items != null) {
				for (PositionBean mNew : newMembers) {
					boolean found = false;
					for (PositionBean mOld : holder.getOverlay().items) {
						if (mNew.user_id.equals(mOld.user_id)) {
							found = true;
							break;
						}
					}
					if (!found) {
						changed = true;
						break;
					}
				}
				if (!changed && holder.getOverlay().items.size() != newMembers.size()) {
					changed = true;
				}
			}
			// This must come after the comparison. The held MemberList wraps this same members
			// list, so clearing it earlier would compare the new ids against themselves.
			this.members.clear();
			this.members.addAll(newMembers);
			MemberList l = createMemberList();
			holder.setOverlay(l);
			computeCenter(this.members);
			placeOverlay();
			// Avatar loading is skipped when membership is unchanged and the cached bitmaps
			// already cover the group, either one per member or the cap of five.
			if (!changed && bitmaps != null && (bitmaps.size() == this.members.size() || bitmaps.size() >= 5)) {
				return;
			}

			if (bitmaps == null) {
				bitmaps = new ArrayList<Bitmap>();
			}
			bitmaps.clear();

			// loadImageSync blocks the calling thread for each avatar. A null result falls back to
			// the default avatar drawable.
			for (PositionBean m : newMembers) {
				if (bitmaps != null && bitmaps.size() >= 5) {
					break;
				}
				String avatar = MemberDeviceUtils.getMemberAvatar(m
						.getUser_id());
				Bitmap bi = imageLoader.loadImageSync(avatar);
				if (bi == null) {
					bi = BitmapFactory.decodeResource(context.getResources(), R.drawable.defalutavatar);
				}
				bitmaps.add(bi);
			}
			avatarView.setImageBitmaps(bitmaps);
		}
	}

	/**
	 * Averages the fix coordinates when both are present and non-blank, and otherwise the raw
	 * ones, then converts the mean to Mercator. For example, (116,40) and (118,42) average to
	 * (117,41) before conversion. An empty list gives 0.0/0, which is NaN.
	 */
	private void computeCenter(List<PositionBean> newMembers) {
		mercatorPos[0] = mercatorPos[1] = 0;
		for (PositionBean m : newMembers) {
			if (m.fixLongitude == null || m.fixLatitude == null || m.fixLongitude.trim().equals("") || m.fixLatitude.trim().equals("")) {
				mercatorPos[0] += new Double(m.longitude);
				mercatorPos[1] += new Double(m.latitude);
			} else {
				mercatorPos[0] += new Double(m.fixLongitude);
				mercatorPos[1] += new Double(m.fixLatitude);
			}
		}
		mercatorPos[0] /= newMembers.size();
		mercatorPos[1] /= newMembers.size();
		// LL2Mer returns a new array that replaces mercatorPos, and isInChina reads it back.
		mercatorPos = CoordinateConvertor.LL2Mer(mercatorPos[0],mercatorPos[1]);
	}

	private void placeOverlay() {
		// Outside the box the annotation is removed from the overlay layer, but annotationView
		// itself is kept, so createAnnotation below does not add it again.
		if (!isInChina()) {
			mapView.getOverlayLayer().removeAnnotationView(layerIndex,annotationView);
		}

		if (!visible) {
			annotationView.setVisibility(View.INVISIBLE);
		}
		createAnnotation();
		annotationView.movePop(mercatorPos[0],mercatorPos[1],false);
	}

	/**
	 * The annotation is built and added to the layer only once. Its offsets are minus half of
	 * maxWidth and minus half of maxHeight plus popupOffsetPx. Every call still refreshes the time
	 * text.
	 */
	private void createAnnotation() {
		if (annotationView == null) {
			annotationView = new AnnotationView(mapView, context);
			annotationView.show(view, maxWidth, maxHeight, (float)mercatorPos[0], (float)mercatorPos[1], -(maxWidth / 2), -(maxHeight / 2 + popupOffsetPx));
			mapView.getOverlayLayer().addAnnotationView(layerIndex, annotationView);
		}
		updateTimeText();
	}

	/**
	 * Sets the text each time a larger stamp appears, so it ends on the largest. For example,
	 * stamps 5, 9, 7 set the text at 5 and then at 9. If no stamp is above 0, the text is left as
	 * it was.
	 */
	public void updateTimeText() {
		long time = 0;

		for (int i = 0; i < members.size(); ++i) {
			PositionBean item = members.get(i);
			if (time < item.stamp) {
				time = item.stamp;
				try {
					timeText.setText(Utils.formatMessageTime(item.stamp));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void setVisibility(int v) {
		super.setVisibility(v);
	}

	public List<PositionBean> getMembers() {
		return members;
	}

	public boolean containsUser(String user_id) {
		// An invisible group reports no members, so lookups fall back to other overlays.
		if (getVisibility() == View.INVISIBLE) return false;
		for (PositionBean mem : members) {
			if (mem.user_id.equals(user_id)) return true;
		}
		return false;
	}

	/**
	 * MemberList keeps a reference to members rather than a copy.
	 */
	public MemberList createMemberList() {
		return new MemberList(members);
	}

	public class MemberList {
		private List<PositionBean> items;

		public MemberList(List<PositionBean> items) {
			this.items = items;
		}
	}

	public class OverlayHolder {
		private MemberList overlay;

		public MemberList getOverlay() {
			return overlay;
		}

		public void setOverlay(MemberList overlay) {
			this.overlay = overlay;
		}

	}
}
