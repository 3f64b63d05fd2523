/*
 * Builds a list row by inflating the babylistitem layout and adding it as the only child of this
 * RelativeLayout. Each constructor runs initView, which keeps references to the icon, title,
 * description, button, relation text and divider found in the inflated row. None of them is
 * configured further here.
 */
package cn.bradalin.tmred.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;

public class RoleListItemView extends RelativeLayout {
	private ImageView icon;
	private TextView title;
	private TextView desc;
	@SuppressWarnings("unused")
	private ImageView rowButton;
	@SuppressWarnings("unused")
	private TextView relation;
	@SuppressWarnings("unused")
	private ImageView divider;
	public RoleListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
	}

	public RoleListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public RoleListItemView(Context context) {
		super(context);
		this.initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		// Inflated with no parent, so the root's XML layout parameters are not applied; addView
		// below gives it this layout's default parameters.
		View view = LayoutInflater.from(context).inflate(R.layout.babylistitem,null);
		icon = view.findViewById(R.id.babyitmeicon);
		title = view.findViewById(R.id.itemtitle);
		desc = view.findViewById(R.id.itemdesc);
		rowButton = view.findViewById(R.id.itemrowbtn);
		relation = view.findViewById(R.id.ites_relation);
		divider= view.findViewById(R.id.iv_line);
		
		this.addView(view);
	}
	

}
