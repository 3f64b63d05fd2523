/*
 * Inflates the view_notify_lowbattery layout into this RelativeLayout, keeps its tv_home_pop text
 * view, and creates a LowBatteryHandler bound to this view; tips holds three fixed message
 * strings.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;

/**
 * 底部滚动弹窗
 *
 */

public class LowBatteryView extends RelativeLayout {

	private Handler handler;

	String [] tips = {
			"手表电量不足",
			"手表服务已到期",
			"点击这里绑定手表"
	};

	TextView tipText;

	boolean visible = false;

	public LowBatteryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public LowBatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LowBatteryView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// With a null root the inflated layout's own layout attributes are not applied; addView
		// below attaches it with default parameters.
		View v = LayoutInflater.from(context).inflate(
				R.layout.view_notify_lowbattery, null);

		tipText = v.findViewById(R.id.tv_home_pop);



		this.addView(v);
		handler = new LowBatteryHandler(this);

	}

}
