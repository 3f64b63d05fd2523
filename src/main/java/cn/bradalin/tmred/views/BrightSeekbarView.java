/*
 * Lets the user pick one of five brightness levels by tapping a track. On a touch release it turns
 * the x position into a level, moves the separately inflated thumb view, updates the icon and
 * number, and sends the level as 1 to 5 to the server. setUserLevel records the user id and shows
 * a level without sending anything. The thumb is added to layoutSeek on the first showLevel call,
 * so it stays off screen until then. When no network is available a release only shows a toast.
 */
package cn.bradalin.tmred.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;

/**
 * 设置屏幕亮度视图
 */
public class BrightSeekbarView extends RelativeLayout implements
		android.view.View.OnTouchListener {
	Context context;

	private PreferenceStore session;

	private ImageView volumeRegulateBg;// 触摸区域
	private View seekbarView;// seek bar 拖动view
	private RelativeLayout layoutSeek;// seek bar 拖动view 布局

	private ImageView volumeIcon;// 音量调节图片
	private TextView volumeText;
	private ProgressBar volumeBar;// 进度条

	/**
	 * Levels are held as 0 to 4, then shown and sent as 1 to 5.
	 */
	private int levelCount = 5;// 调节等级的个数
	private int trackWidth;// 跟踪条宽度
	/**
	 * Only setLevelFromTouch writes this field. showLevel works from its own parameter and leaves
	 * it unchanged.
	 */
	private int level; // 亮度等级

	/**
	 * Read by saveBrightness, so setUserLevel must run before a touch can send a request.
	 */
	private String userId;
	private AppHttpClient httpClient = new AppHttpClient(); // 服务器通信对象

	public BrightSeekbarView(Context context) {
		super(context);
		initView(context);

	}

	public BrightSeekbarView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public BrightSeekbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		this.context = context;
		session = PreferenceStore.getInstance();

		LayoutInflater inflater = LayoutInflater.from(context);
		// Both layouts are inflated without a parent, so the layout parameters of their root
		// elements are not applied; addView and showLevel supply them.
		View rootView = inflater.inflate(R.layout.view_bright_seekbar, null);
		seekbarView = inflater.inflate(R.layout.bright_seekbar, null);
		layoutSeek = rootView.findViewById(R.id.layout_seek);
		volumeRegulateBg = rootView
				.findViewById(R.id.volumeregulatebg);
		volumeIcon = seekbarView.findViewById(R.id.volume);
		volumeText = seekbarView.findViewById(R.id.tv_volume);
		volumeBar = seekbarView.findViewById(R.id.volumebar);

		addView(rootView);
		// Only the track listens for touches; the thumb view has no listener of its own.
		volumeRegulateBg.setOnTouchListener(this);
	}

	/**
	 * 设置跟踪条位置
	 */
	public void setUserLevel(String userId, int level) {
		this.userId = userId;
		showLevel(level); // 设置具体的操作
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Refreshed from the laid-out width on every touch. This replaces the unconstrained
		// measurement taken in showLevel.
		trackWidth = volumeRegulateBg.getWidth();

		switch (v.getId()) {
		case R.id.volumeregulatebg: // 触摸屏幕
			switch (event.getAction()) {
			// Dragging is ignored; the level changes only when the finger is lifted.
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				// The click is reported before the network check, so it is counted even when
				// offline.
				ReportUtils.reportClick("setting", "settingbright");
				// 无网络时不做响应
				if (!NetworkUtils.isNetworkAvailable()) {
					Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
					return true;
				}

				setLevelFromTouch(event.getX());
				break;
			}
			// Returning true for every action keeps the gesture delivered to this listener through
			// to ACTION_UP.
			return true;
		default:
			break;
		}

		return true;
	}

	/**
	 * 显示亮度对应的等级
	 */
	private void showLevel(int level) {
		// 获取view的控件的宽度
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		volumeRegulateBg.measure(w, h);
		trackWidth = volumeRegulateBg.getMeasuredWidth();

		int levelWidth = trackWidth / levelCount;
		int progress = levelWidth * level;
		volumeText.setText(level + 1 + "");// 进度条数字展示1到5

		// 设备状态设置
		updateIcon(level);

		// 到了最后边
		LayoutParams buttonParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Keeps the thumb inside the track. Example: track 500, level 4 gives progress 400; a 120
		// px thumb would end at 520, so the margin becomes 380. Before the thumb is laid out its
		// width reads 0, so the margin is just progress.
		buttonParams
				.setMargins(
						(progress + seekbarView.getWidth()) > trackWidth ? trackWidth
								- seekbarView.getWidth() : progress, 0, 0, 0);
		seekbarView.setLayoutParams(buttonParams);

		// 只需加入一次就可以了
		if (seekbarView.getParent() == null) {
			layoutSeek.addView(seekbarView);
		}
	}

	/**
	 * 处理点击事件
	 */
	private void setLevelFromTouch(float x) {
		// 修改等级样式
		if (x <= 1) {
			x = 1;
		}
		int progress = 0;
		int image = trackWidth / levelCount;
		// Example: track 500, so 100 px per level; x 250 gives level 2, shown as 3. Touches past
		// the right end are capped at 4. A track under 5 px makes the divisor 0; the float
		// division gives infinity, which the cap also turns into 4.
		level = (int) Math.floor(x / image);
		level = level > 4 ? 4 : level; // 最大为4

		progress = level * image;
		updateIcon(level);
		volumeText.setText("" + (level + 1)); // 进度条数字展示1到5
		moveSeekbar(progress);
	}

	/**
	 * 更新设备状态图标
	 */
	private void updateIcon(int level) {
		// Three icon states: level 0, levels 1 to 3, and level 4.
		if (level == 0) {
			volumeIcon.setImageResource(R.drawable.bg_bright_item0);
		} else if (level < 4) {
			volumeIcon.setImageResource(R.drawable.bg_bright_item3);
		} else {
			volumeIcon.setImageResource(R.drawable.bg_bright_item5);
		}
	}

	/**
	 * seekbar 移动位置
	 */
	private void moveSeekbar(int progress) {
		// Unlike showLevel, sizes the thumb with its current width and height, so it must already
		// be laid out.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				seekbarView.getWidth(), seekbarView.getHeight());
		p.setMargins(
				(progress + seekbarView.getWidth()) > trackWidth ? trackWidth
						- seekbarView.getWidth() : progress, 0, 0, 0);
		seekbarView.setLayoutParams(p);
		volumeBar.setVisibility(View.VISIBLE);

		// Sends the field set by setLevelFromTouch just before this call.
		saveBrightness(level + 1); // 保存亮度等级
	}

	/**
	 * 隐藏进度
	 */
	public void hideProgress() {
		volumeBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * 保到服务器 亮度： 1, 2, 3 ,4, 5
	 */
	private void saveBrightness(int brightness) {
		// Keeps the value sent within 1 to 5.
		if (brightness > 5) {
			brightness = 5;
		} else if (brightness <= 0) {
			brightness = 1;
		}

		AppRequestParams params = new AppRequestParams();
		params.put("bright", "" + brightness);
		params.put("token", session.getToken());
		params.put("user_id", userId);
		httpClient.request(ApiUrls.brightControlUrl, params, new SetBrightCallback(
				this, context, ApiUrls.brightControlUrl, true));
	}
}
