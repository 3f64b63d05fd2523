/*
 * Backs a list of member positions, one row per PositionBean, and wires each row's buttons to
 * calling, navigation, following and a ring request. getView chooses each row's icons and
 * visibility from three things: whether the row is the signed-in user, the device's online state,
 * and device support. It then attaches listener objects that call back into this adapter through
 * callPhone, navigateTo, sendSosRequest and locateUser. Each inflated row carries an SosAnimator
 * that plays the ring animation and schedules a 3-second timeout task, and all animators share one
 * sosCount that hasActiveSos reads. Navigation checks both positions and collects the installed
 * map apps, then either opens a web map or shows a chooser dialog.
 */
package cn.bradalin.tmred.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BindPhoneActivity;
import cn.bradalin.tmred.bean.DeviceBean;
import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.api.AppConfig.DeviceModel;
import cn.bradalin.tmred.dataManager.ContactManager;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PhoneUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.BottomPanel.LocationListener;
import cn.bradalin.tmred.views.BottomPanel.LocationProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationAdapter extends BaseAdapter {

	Context context;
	private final String tag = "LocationAdapter";

	private AppHttpClient httpClient = new AppHttpClient();
	/**
	 * The default empty list keeps getCount at 0 with the one-argument constructor. The
	 * four-argument constructor assigns the caller's list itself, so later changes to that list
	 * show after notifyDataSetChanged.
	 */
	private List<PositionBean> positions = new ArrayList<PositionBean>();
	ListView listView;
	/**
	 * Supplies the viewer's own position to navigateTo. It is set only by the four-argument
	 * constructor.
	 */
	private LocationProvider locationProvider;
	private LayoutInflater inflater;
	private PreferenceStore session;

	public LocationAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		session = PreferenceStore.getInstance();
	}

	public LocationAdapter(List<PositionBean> positions, Context context, LocationProvider locationProvider, ListView listView) {
		this(context);
		this.positions = positions;
		this.locationProvider = locationProvider;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return this.positions.size();
	}

	@Override
	public Object getItem(int index) {
		return this.positions.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id, so ids follow list order rather than the member.
		return index;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        LocationViewHolder holder;
		// A view without a tag is inflated fresh, since the holder is only ever read from the tag.
		if (convertView == null || convertView.getTag() == null) {
			holder = new LocationViewHolder();
			convertView = inflater.inflate(R.layout.locationitem, parent, false);
			holder.babyIcon = convertView.findViewById(R.id.babyitmeicon);
			holder.titleText = convertView.findViewById(R.id.itemtitle);
			holder.locateModeIcon = convertView.findViewById(R.id.itemlocatemode);
			holder.addText = convertView.findViewById(R.id.itemadd);
			holder.distanceText = convertView.findViewById(R.id.itemdis);
			holder.dateText = convertView.findViewById(R.id.itemdate);
			holder.rowButton = convertView.findViewById(R.id.itemrowbtn);
			holder.callText = convertView.findViewById(R.id.call);
			holder.progressBar = convertView.findViewById(R.id.bar1);
			holder.fixLocationIcon = convertView.findViewById(R.id.iv_fix_location);
			holder.fixLocationLayout = convertView.findViewById(R.id.layout_fix_loc);
			holder.phoneLayout = convertView.findViewById(R.id.layout_phone);
			holder.phoneLayoutBg = convertView.findViewById(R.id.layout_phone_bg);
			holder.phoneIcon = convertView.findViewById(R.id.iv_phone);
			holder.phoneText = convertView.findViewById(R.id.tv_phone);
			holder.callLayout = convertView.findViewById(R.id.layout_call);
			// The animator belongs to the row view, not to a PositionBean, so a recycled row keeps
			// its animator and timer while it shows another member.
			holder.sosHelper = new SosAnimator(holder.rowButton);
			convertView.setTag(holder);
		} else {
			holder = (LocationViewHolder) convertView.getTag();

		}
		// A one-element array lets the ring listener change the flag. A new array is made on every
		// bind, so the flag starts false each time.
		final boolean[] clickFlag = { false };
		final PositionBean position2 = this.positions.get(position);
		// Looked up by user id and may be null. The GPS-switch check below and the navigation
		// listener receive it as it is.
		DeviceBean baby = MemberDeviceUtils.findDeviceByUserId(position2.getUser_id());
		holder.babyIcon.setVisibility(View.GONE);

		// 根据模式设置图标
		if (!session.getUserId().equals(position2.getUser_id())) {
			holder.locateModeIcon.setVisibility(View.VISIBLE);
			// Online state 1 picks the icon from the mode: 5 gives wifi, 4 gives GPS and 3 gives
			// station. State 0 shows offline. Any other state or mode leaves whatever icon the
			// recycled view already had.
			if (MemberDeviceUtils.getDeviceOnlineState(position2.getUser_id()) == 1) {
				if (position2.getMode() == 5) {
					holder.locateModeIcon.setImageResource(R.drawable.btn_wifi_mode);
				} else if (position2.getMode() == 4) {
					holder.locateModeIcon.setImageResource(R.drawable.btn_gps_mode);
				} else if (position2.getMode() == 3) {
					holder.locateModeIcon.setImageResource(R.drawable.btn_station_mode);
				}
			} else if (MemberDeviceUtils.getDeviceOnlineState(position2.getUser_id()) == 0) {
				holder.locateModeIcon.setImageResource(R.drawable.btn_offline);
			}
			// A device with GPS switch 0 on the M2 model replaces the mode or offline icon with
			// the no-authorisation icon.
			if (baby != null) {
				if (baby.getGps_switcher() == 0) {
					if (baby.product_version == DeviceModel.M2.getCode()) {
						holder.locateModeIcon.setImageResource(R.drawable.btn_noauth_selector);
					}
				}
			}
		} else {
			holder.locateModeIcon.setVisibility(View.GONE);
		}

		if (session.getUserId().equals(position2.getUser_id())) {
			holder.titleText.setText("我");
		} else {
			String name = MemberDeviceUtils.getMemberName(position2.getUser_id());
			// Names longer than five characters are cut, e.g. "ABCDEFGH" shows as "ABCDE...".
			if (name.length() > 5) {
				name = name.substring(0, 5) + "...";
			}
			holder.titleText.setText(name);
		}

		// 设置精度范围
		if (position2.getRange() > 0 && !session.getUserId().equals(position2.getUser_id())
				&& MemberDeviceUtils.getDeviceOnlineState(position2.getUser_id()) == 1) {
			// Shown only for other members who are online and have a positive range, e.g. range 30
			// shows "精度范围大约30米".
			holder.distanceText.setVisibility(View.VISIBLE);
			holder.distanceText.setText("精度范围大约" + position2.getRange() + "米");
		} else {
			holder.distanceText.setVisibility(View.GONE);
		}

		// 设置位置地址
		holder.dateText.setText(position2.getAddressInfo());

		// The user's own row hides the action controls with INVISIBLE rather than GONE, so the row
		// keeps its layout size. Both branches set every view because rows are recycled.
		if (!session.getUserId().equals(position2.getUser_id())) {
			holder.rowButton.setVisibility(View.VISIBLE);
			holder.callText.setVisibility(View.VISIBLE);
			holder.fixLocationLayout.setVisibility(View.VISIBLE);
			holder.phoneLayout.setVisibility(View.VISIBLE);
			holder.callLayout.setVisibility(View.VISIBLE);
			holder.phoneLayoutBg.setVisibility(View.GONE);
		} else {
			holder.rowButton.setVisibility(View.INVISIBLE);
			holder.locateModeIcon.setVisibility(View.INVISIBLE);
			holder.callText.setVisibility(View.INVISIBLE);
			holder.fixLocationLayout.setVisibility(View.INVISIBLE);
			holder.phoneLayout.setVisibility(View.INVISIBLE);
			holder.callLayout.setVisibility(View.INVISIBLE);
			holder.phoneLayoutBg.setVisibility(View.GONE);
		}

		// This block runs after the one above and overrides the phone layout. A supported device
		// owned by this row's user gives an opaque, enabled button, even on the user's own row.
		// Otherwise, on other members' rows when any supported device exists, the button is dimmed
		// to alpha 100, disabled, and the overlay is shown; in all remaining cases it is hidden.
		// mutate() gives each view its own drawable state, so the alpha change does not spread to
		// other views that share the background.
		if (MemberDeviceUtils.isSupportedDeviceOwnedBy(position2.getUser_id())) {
			holder.phoneLayout.setVisibility(View.VISIBLE);
			holder.phoneLayoutBg.setVisibility(View.GONE);
			holder.phoneLayout.getBackground().mutate().setAlpha(255);
			holder.phoneLayout.setEnabled(true);
		} else if (MemberDeviceUtils.hasSupportedDevice() && !session.getUserId().equals(position2.getUser_id())) {
			holder.phoneLayout.setVisibility(View.VISIBLE);
			holder.phoneLayout.getBackground().mutate().setAlpha(100);
			holder.phoneLayoutBg.setVisibility(View.VISIBLE);
			holder.phoneLayoutBg.getBackground().mutate().setAlpha(100);
			holder.phoneLayout.setEnabled(false);
		} else {
			holder.phoneLayout.setVisibility(View.INVISIBLE);
			holder.phoneLayoutBg.setVisibility(View.GONE);
		}

		holder.phoneLayout.setOnClickListener(new PhoneCallClickListener(this, position2));

		// set animator
		final ImageView imageView = holder.rowButton;
		final ProgressBar progressBar = holder.progressBar;
		// Reset on each bind so a recycled row does not show the progress bar or ring frame of the
		// member it showed before.
		progressBar.setVisibility(View.GONE);
		imageView.setBackgroundResource(R.drawable.btn_help_normal);
        final SosAnimator sosHelper = holder.sosHelper;

        holder.callLayout.setOnClickListener(new RingClickListener(this, position2, clickFlag, progressBar, sosHelper, imageView));

        holder.fixLocationLayout.setOnClickListener(new NavigationClickListener(this, baby, position2));

		// Tapping anywhere else in the row goes to FollowClickListener for this position.
		convertView.setOnClickListener(new FollowClickListener(this, position2));
		return convertView;
	}

    /**
     * True while startSos has been called more times than stopSos across all rows, since every
     * animator shares sosCount.
     */
    public boolean hasActiveSos() {
        return sosCount > 0;
    }

	private int sosCount = 0;

	class SosAnimator {
		private ImageView imageView;
		AnimationDrawable animation;
		Handler handler;

		private Timer timer;

		private TimerTask timeoutTask;

		public SosAnimator(ImageView imageView) {
			this.imageView = imageView;
			handler = new LocationMessageHandler(this, LocationAdapter.this);
		}

		/**
		 * Cancelling the old timer and task first means a repeat tap within three seconds restarts
		 * the timeout instead of leaving two tasks pending. sosCount still rises on every call.
		 */
		public void startSos() {
			// reset timer and timeout tasks
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}

			if (timeoutTask != null) {
				timeoutTask.cancel();
				timeoutTask = null;
			}

			sosCount++;
			// The background is set and then read back as an AnimationDrawable, so anim_sos must
			// be an animation-list resource.
			imageView.setBackgroundResource(R.drawable.anim_sos);
			animation = (AnimationDrawable) imageView.getBackground();
			animation.start();

			// prepare timer and timeout
			timer = new Timer();
			timeoutTask = new LocationRefreshTask(this);
			// LocationRefreshTask runs once, on the Timer's own background thread, after 3000 ms.
			timer.schedule(timeoutTask, 3 * 1000);
		}

		/**
		 * Undoes startSos: it stops the timer and animation, restores the normal icon, lowers the
		 * shared count and makes the button clickable again. Each call must pair with one startSos
		 * to keep sosCount balanced.
		 */
		public void stopSos() {
			timer.cancel();
			if (animation != null) {
				animation.stop();
			}
			imageView.setBackgroundResource(R.drawable.btn_help_normal);
			sosCount--;
			imageView.setClickable(true);
		}
	}

	/**
	 * Posts the session token and the target user id to the beep command URL. The callback
	 * receives that row's progress bar and animator.
	 */
	public void sendSosRequest(String user_id, SosAnimator sosHelper, ProgressBar progressBar) {
		PreferenceStore prf = PreferenceStore.getInstance();
		AppRequestParams params = new AppRequestParams();
		params.put("token", prf.getToken());
		params.put("user_id", user_id);

		httpClient.post(ApiUrls.commandBeepUrl, params, new LocationHttpCallback(this, context, ApiUrls.commandBeepUrl, true, progressBar, sosHelper));
	}

	public List<PositionBean> getPositions() {
		return positions;
	}



	public void setListener(LocationListener listener) {
		this.listener = listener;
	}

	LocationListener listener;

	/**
	 * Loads contacts for the given user into a LocationDataListener. It uses the baby-contact
	 * loader when the user owns an E1 or M2 device and the general loader otherwise.
	 */
	final void locateUser(String username) {
		LocationDataListener listener = new LocationDataListener(this, username);
		if (MemberDeviceUtils.hasE1OrM2DeviceOwnedBy(username)) {
			ContactManager.loadBabyContacts(username, listener);
		} else {
			ContactManager.loadContacts(username, listener);
		}
	}

	/**
	 * Dials only when the signed-in user has a bound phone number. Otherwise it opens
	 * BindPhoneActivity with JumpType 2 so a number can be bound first.
	 */
	public void callPhone(String phoneNum) {
		if (!Utils.isBlank(PreferenceStore.getInstance().getPhone())) {
			PhoneUtils.dialContact(phoneNum, context);
		} else {
			Intent intent = new Intent();
			intent.setClass(context, BindPhoneActivity.class);
			intent.putExtra("JumpType", 2);
			context.startActivity(intent);
		}
	}

	/**
	 * Caches a row's child views in the convertView tag, so getView looks them up once per
	 * inflated row.
	 */
	class LocationViewHolder {
		ImageView babyIcon;
		TextView titleText;
		ImageView locateModeIcon;
		TextView addText;
		TextView distanceText;
		TextView dateText;
		ImageView rowButton;
		TextView callText;
		ProgressBar progressBar;

		ImageView fixLocationIcon;
		RelativeLayout fixLocationLayout;
		RelativeLayout phoneLayout;
		RelativeLayout phoneLayoutBg;
		RelativeLayout callLayout;

		ImageView phoneIcon;
		TextView phoneText;
		SosAnimator sosHelper;
	}

	/**
	 * Checks run in order, and each failure shows a toast and returns. First the own location is
	 * checked for being missing or having an empty latitude or longitude. Then the target is
	 * checked for being missing or having an empty longitude or username.
	 */
	void navigateTo(PositionBean positionBean) {
		if (locationProvider.getCurrent() == null) {
			Toast.makeText(context, R.string.my_location_error, Toast.LENGTH_SHORT).show();
			return;
		}

		String lat = locationProvider.getCurrent().latitude;
		String lon = locationProvider.getCurrent().longitude;
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
			Toast.makeText(context, R.string.my_location_error, Toast.LENGTH_SHORT).show();
			return;
		}

		if (positionBean == null || TextUtils.isEmpty(positionBean.getLongitude()) || TextUtils.isEmpty(positionBean.getUsername())) {
			Toast.makeText(context, R.string.baby_location_error, Toast.LENGTH_SHORT).show();
			return;
		}

		// Collects which of three map app packages are installed; the dialog shows one option for
		// each entry.
		ArrayList<String> appList = new ArrayList<String>();

		if (Utils.isPackageInstalled(context, "com.baidu.BaiduMap")) {
			appList.add("com.baidu.BaiduMap");
		}

		if (Utils.isPackageInstalled(context, "com.autonavi.minimap")) {
			appList.add("com.autonavi.minimap");
		}

		if (Utils.isPackageInstalled(context, "com.evrovan.map.android.maps")) {
			appList.add("com.evrovan.map.android.maps");
		}

		// With no map app installed, a web map URL carrying the from and to coordinates and labels
		// opens through ACTION_VIEW. The cast means context must be an Activity here.
		if (appList.size() == 0) {
			StringBuilder builder = new StringBuilder();
			builder.append("http://map.evrovan.com/map_api?allowback=1");
			builder.append("&from=").append(lat).append(",").append(lon).append("(").append("我").append(")");
			builder.append("&to=").append(positionBean.getLatitude()).append(",").append(positionBean.getLongitude()).append("(")
					.append(positionBean.getUsername()).append(")");
			builder.append("&maptype=m&by=d&tactic=1");

			Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString()));
			((Activity) context).startActivity(i1);
		} else {
			showNavigationDialog(appList, locationProvider.getCurrent(), positionBean);
		}
	}

	/**
	 * Shows a centred, full-width chooser whose title names the target. Each option row is visible
	 * only if its package is in appList, and its listener gets both positions and the dialog. The
	 * cancel row goes to DialogDismissListener.
	 */
	private void showNavigationDialog(ArrayList<String> appList, final PositionBean myLocation, final PositionBean babyLocation) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.dialog_navigation);
		window.setGravity(Gravity.CENTER);
		((TextView) window.findViewById(R.id.top_title)).setText(context.getString(R.string.nav_to, babyLocation.getUsername()));
		View baiduLayout = window.findViewById(R.id.baidulayout);
		View gaodeLayout = window.findViewById(R.id.gaodelayout);
		View sogouLayout = window.findViewById(R.id.sogoulayout);

		window.findViewById(R.id.cancellayout).setOnClickListener(new DialogDismissListener(this, dialog));

		if (appList.contains("com.baidu.BaiduMap")) {
			baiduLayout.setVisibility(View.VISIBLE);
			baiduLayout.setOnClickListener(new BaiduMapClickListener(this, myLocation, babyLocation, dialog));
		} else {
			baiduLayout.setVisibility(View.GONE);
		}

		if (appList.contains("com.autonavi.minimap")) {
			gaodeLayout.setVisibility(View.VISIBLE);
			gaodeLayout.setOnClickListener(new RouteNavigationListener(this, myLocation, babyLocation, dialog));
		} else {
			gaodeLayout.setVisibility(View.GONE);
		}

		if (appList.contains("com.evrovan.map.android.maps")) {
			sogouLayout.setVisibility(View.VISIBLE);
			sogouLayout.setOnClickListener(new SogouMapClickListener(this, myLocation, babyLocation, dialog));
		} else {
			sogouLayout.setVisibility(View.GONE);
		}
	}
}
