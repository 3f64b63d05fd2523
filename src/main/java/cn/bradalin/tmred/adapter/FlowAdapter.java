/*
 * Feeds a chat-style timeline in which each FlowBean's numeric type picks one of many FlowView row
 * classes, such as text, images, weather, calls or guides. Type numbers 1 to 23 map to view types
 * 0 to 22, so ListView only hands back a recycled view built for the same type. getView builds the
 * matching view class when there is nothing to reuse, then works out whether the item starts a new
 * day. It then passes the bean and the date flags to BaseView.bindItem, which fills the row. The
 * chat id, music binders and action listener are handed to the view classes that need them.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.bradalin.tmred.bean.FlowBean;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.music.SimpleMusicService;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.views.FlowView;

import java.util.List;

public class FlowAdapter extends BaseAdapter {

	private Context context;
	private SimpleMusicService.PlayerBinder musicCallback;
	private MusicService.MusicBinder serviceCallback;
	private FlowView.FlowItemListener actionListener;
	private List<FlowBean<?>> items;
	private String chatId;

	public FlowAdapter(Context context, List<FlowBean<?>> items, String chatId, SimpleMusicService.PlayerBinder musicCallback, MusicService.MusicBinder serviceCallback, FlowView.FlowItemListener actionListener) {
		this.context = context;
		this.items = items;
		this.musicCallback = musicCallback;
		this.serviceCallback = serviceCallback;
		this.chatId = chatId;
		this.actionListener = actionListener;
	}

	@Override
	public int getCount() {
		return items != null? items.size() : 0;
	}

	@Override
	public int getViewTypeCount() {
		// ListView requires getItemViewType to return a value in 0 to 22 for this count, so every
		// FlowBean type must lie between 1 and 23.
		return 23;
	}

	@Override
	public int getItemViewType(int position) {
		// Shifts the 1-based bean type to the 0-based index ListView expects; for example, type 15
		// becomes view type 14.
		return items.get(position).type - 1;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FlowBean<?> entity = items.get(position);
		int type = getItemViewType(position);
		
		boolean showDate;
		boolean fromEastern8z;
		
		// the first item, or one on a different day than the previous, shows its date
		if (position == 0) {
			showDate = true;
			fromEastern8z = false;
		} else {
			showDate = !TimeUtils.getDateString((items.get(position).stamp)).equals(TimeUtils.getDateString(items.get(position - 1).stamp));
			// fromEastern8z follows showDate except at position 0, where the date is shown but
			// this flag stays false.
			fromEastern8z = showDate;
		}
		
		if (convertView == null) {
			// The switch uses the raw bean type again; cases 1 to 23 are all listed, so the
			// default branch is reached only for a type outside that range.
			switch (type + 1) {
			
			case 15:
				convertView = new FlowView.FlowSportMedal(context, chatId);
				break;
				
			case 4:
			case 18:
				convertView = new FlowView.FlowTextView(context);
				break;
				
			case 17:
				convertView = new FlowView.FlowTextView(context);
				break;
				
			case 5:
			case 9:
			case 10:
			case 16:
				convertView = new FlowView.FlowImgView(context, chatId);
				break;
				
			case 1:
				convertView = new FlowView.MorningView(context, musicCallback, serviceCallback);
				break;
				
			case 2:
				convertView = new FlowView.StoryView(context, serviceCallback);
				break;
				
			case 13:
				convertView = new FlowView.FriendView(context, chatId);
				break;
				
			case 3: 
				convertView = new FlowView.BindView(context, chatId, actionListener);
				break;
				
			case 6:
				convertView = new FlowView.PhoneCallInView(context);
				break;
				
			case 7: 
				convertView = new FlowView.PhoneCallOutView(context);
				break;
				
			case 8:
				convertView = new FlowView.PhoneCallOutRejectView(context, chatId);
				break;
				
			case 11:
				convertView = new FlowView.FlowWeatherView(context);
				break;
				
			case 12:
			case 14:
				convertView = new FlowView.GuideView(context, chatId, actionListener);
				break;
				
			case 19: 
				convertView = new FlowView.PhoneCallInRejectView(context);
				break;
				
			case 20:
				convertView = new FlowView.VideoCallInSuccessView(context);
				break;
				
			case 21:
				convertView = new FlowView.VideoCallInFailureView(context);
				break;
				
			case 22:
				convertView = new FlowView.VideoCallOutSuccessView(context);
				break;
				
			case 23:
				convertView = new FlowView.VideoCallOutFailureView(context);
				break;
				
			default:
				convertView = new FlowView.FlowTextView(context);
			}
		}
		((FlowView.BaseView) convertView).bindItem(entity, showDate, fromEastern8z);
		return convertView;
	}

}
