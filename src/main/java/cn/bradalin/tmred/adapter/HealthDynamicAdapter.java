/*
 * Shows a list of health updates, each row with a read-state dot, the text and a formatted time.
 * setDynamics copies the given items in and refreshes; getView reuses rows through a ViewHolder.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.DynamicBean;
import cn.bradalin.tmred.utils.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class HealthDynamicAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DynamicBean> dynamics = new ArrayList<DynamicBean>();

	public HealthDynamicAdapter( Context context ) {
		this.inflater = LayoutInflater.from( context );
	}

	@Override
	public int getCount() {
		return dynamics != null ? dynamics.size() : 0;
	}

	@Override
	public Object getItem( int position ) {
		return position;
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	public void setDynamics(List<DynamicBean> dynamics ) {
		this.dynamics.clear();
		// The list is copied, so the caller's list can change without affecting the rows; null
		// empties it.
		if (dynamics != null) {
		    this.dynamics.addAll(dynamics);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent ) {
		DynamicBean dynamic = dynamics.get( position );
		ViewHolder holder = null;
		if ( convertView == null ) {
			convertView = inflater.inflate( R.layout.health_home_item, parent, false );
			holder = new ViewHolder();
			holder.point = convertView.findViewById( R.id.iv_point );
			holder.content = convertView.findViewById( R.id.tv_content );
			holder.time = convertView.findViewById( R.id.tv_time );
			convertView.setTag( holder );
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A read value of 0 shows the red dot and 1 the green one; any other value leaves the
		// image view unchanged.
		if (dynamic.read == 0) {
			holder.point.setImageResource( R.drawable.sport_clockred );
		} else if (dynamic.read == 1) {
			holder.point.setImageResource( R.drawable.sport_clockgreen );
		}
		try {
			// The content is set before the time is formatted, so it still shows if
			// formatDateOrTime throws ParseException. In that case the time text is left as it was
			// and the stack trace is printed.
			holder.content.setText( dynamic.content );
			String time = TimeUtils.formatDateOrTime( dynamic.stamp );
			holder.time.setText( time );
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	static class ViewHolder {
		public ImageView	point;
		public TextView		content;
		public TextView		time;
	}
}
