/*
 * Renders the session list, where each row shows a name, the last message, a relative time, an
 * unread count, a send-state icon and a circular avatar. getView starts an avatar thread chosen by
 * session type, and that thread stores bitmaps and the target view in iconCache under
 * "<position>bitmap" and "<position>icon". IconHandler reads those keys back on its thread and
 * calls setImageBitmaps. Send states reported through updateSendState override the sendstate
 * stored in each SessionBean when the row is drawn.
 */
package cn.bradalin.tmred.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ChatContactBean;
import cn.bradalin.tmred.bean.SessionBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.dataManager.SessionManager;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SessionListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<SessionBean> sessions;
	private List<String> pendingIds = new ArrayList<String>();
	private PreferenceStore session;
	/**
	 * Maps chat_data_id to a send state; in getView, 0 shows the sending icon, 2 the error icon,
	 * and 1 hides the icon.
	 */
	private HashMap<String, Integer> sendStates = new HashMap<String, Integer>();

	Context context;

	public SessionListAdapter(Context context, List<SessionBean> sessions) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		session = PreferenceStore.getInstance();
		this.sessions = sessions;
		bitmaps = new ArrayList<Bitmap>();
	}

	@Override
	public int getCount() {
		return sessions.size();
	}

	@Override
	public Object getItem(int position) {
		return sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * State 2 is recorded only for an id that is already tracked and whose state is not 1, so an
	 * unknown id keeps using the bean's own sendstate. Any other state is stored unconditionally.
	 * For example, 0 then 1 then 2 leaves 1. Every call triggers notifyDataSetChanged.
	 */
	public void updateSendState(String id, int state) {
		if (state == 2) {
			if (sendStates.containsKey(id)) {
				if (sendStates.get(id) != 1)
					sendStates.put(id, state);
			}
		} else {
			sendStates.put(id, state);
		}
		this.notifyDataSetChanged();

	}

	BitmapDrawable feedbackDrawable;
	// avatar bitmaps and target views keyed by position + "bitmap" / "icon"; written by the avatar
	// threads and read on the UI thread
	ConcurrentHashMap<String, Object> iconCache = new ConcurrentHashMap<String, Object>();

	/**
	 * Created during adapter construction, so it binds to that thread's looper, and the avatar
	 * threads post to it so that view updates happen there.
	 */
	Handler iconHandler = new IconHandler(this);

	private ArrayList<Bitmap> bitmaps;

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SessionViewHolder holder = null;
		SessionBean bean = sessions.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_session, null);
			holder = new SessionViewHolder();
			holder.iconView = convertView
					.findViewById(R.id.iv_icon);
			holder.nameView = convertView.findViewById(R.id.tv_name);
			holder.contentView = convertView
					.findViewById(R.id.tv_content);
			holder.timeView = convertView.findViewById(R.id.tv_time);
			holder.unreadView = convertView
					.findViewById(R.id.tv_unread);
			holder.sendStateView = convertView
					.findViewById(R.id.iv_sendstate);
			convertView.setTag(holder);
		} else {
			holder = (SessionViewHolder) convertView.getTag();
		}

		StringBuffer sb = new StringBuffer();

		String memberName = null;
		String roleName = null;

		UserInfo.Member m = MemberDeviceUtils.findMemberByUserId(bean.fromid);
		if (m != null) {
			roleName = m.role_name;
			memberName = m.name;
		}

		bitmaps.clear();
		CircularImageView iconView = holder.iconView;
		if (bean.type == AppConfig.ChatType.FAMILYCHAT.getType()) {
			// 群聊
			new SessionAvatarThread(this, bean, position, iconView).start();

			// The prefix is added only to messages from someone else and not for chattype 3. A
			// member with role_type 2 is shown by role_name when that is not blank, and every
			// other member by name, giving "Name:" followed by the content.
			if (!Utils.isBlank(bean.fromid)
					&& !bean.fromid.equals(session.getUserId())
					&& bean.chattype != 3) {
				if (m != null) {
					if (m.role_type == 2) {
						String name = roleName;
						if (Utils.isBlank(name)) {
							name = memberName;
						}
						sb.append(name).append(":");
					} else {
						sb.append(memberName).append(":");
					}
				}
			}
		} else if (bean.type == AppConfig.ChatType.SINGLECHAT.getType()) {

			// 单聊
			new SingleChatAvatarThread(this, bean, position, iconView).start();
		} else if (bean.type == AppConfig.ChatType.CUSTOMGROUPCHAT.getType()) {
			// Each stored contact whose chat_id matches starts a group thread when it has members;
			// with no match, this row starts no avatar thread.
			List<ChatContactBean> list = SessionManager.getInstance()
					.getContacts(context, session.getUserId());

			if (list != null && list.size() > 0) {
				for (ChatContactBean contacts : list) {
					if (contacts.chat_id.equals(bean.chat_id)) {
						if (contacts.member != null && contacts.member.size() > 0) {
							List<ChatContactBean.Member> members = contacts.member;
							new GroupAvatarThread(this, members, position,
									iconView).start();
						}
					}
				}
			}

		} else if (bean.type == AppConfig.limitN) {
			// Sessions of type AppConfig.limitN get the fixed feedback icon, and any other type
			// starts no avatar thread.
			new FeedbackIconThread(this, position, iconView).start();
		}

		// The sender prefix built above is shown only with content; blank content hides the whole
		// preview, prefix included.
		if (!Utils.isBlank(bean.content)) {
			sb.append(bean.content);
			holder.contentView.setText(sb.toString());
			holder.contentView.setVisibility(View.VISIBLE);
		} else {
			holder.contentView.setVisibility(View.GONE);
		}

		// These labels replace the preview text but keep the visibility chosen above.
		if (bean.chattype == 2) {
			holder.contentView.setText("[报平安]");
		} else if (bean.chattype == 10) {
			holder.contentView.setText("[SOS]");
		}

		// send state icon, only for messages sent by the current user
		holder.sendStateView.setVisibility(View.GONE);
		if (!Utils.isBlank(bean.fromid)
				&& bean.fromid.equals(session.getUserId())) {
			if (!Utils.isBlank(bean.chat_data_id)) {
				// A state reported through updateSendState takes precedence over the bean's stored
				// sendstate.
				if (sendStates.containsKey(bean.chat_data_id)) {
					if (sendStates.get(bean.chat_data_id) == 0) {
						holder.sendStateView.setVisibility(View.VISIBLE);
						holder.sendStateView
								.setImageResource(R.drawable.ic_sending);

					} else if (sendStates.get(bean.chat_data_id) == 2) {
						holder.sendStateView.setVisibility(View.VISIBLE);
						holder.sendStateView
								.setImageResource(R.drawable.ic_errorchat_small);
					} else if (sendStates.get(bean.chat_data_id) == 1) {
						holder.sendStateView.setVisibility(View.GONE);
					}
				} else {
					if (bean.sendstate == 0) {
						holder.sendStateView.setVisibility(View.VISIBLE);
						holder.sendStateView
								.setImageResource(R.drawable.ic_sending);
						// Without a reported state, a pending message counts as still sending only
						// if its stamp is between 0 and 120000 ms old. For example, a stamp 30 s
						// ago shows ic_sending, while one 5 minutes ago, or one in the future,
						// shows ic_errorchat_small.
						if (System.currentTimeMillis() - bean.stamp < 120000
								&& System.currentTimeMillis() - bean.stamp > 0) {
							holder.sendStateView
									.setImageResource(R.drawable.ic_sending);
						} else {
							holder.sendStateView
									.setImageResource(R.drawable.ic_errorchat_small);
						}
					} else {
						holder.sendStateView.setVisibility(View.GONE);
					}
				}
			}
		}
		// role_type 0 or 1 shows the session name and 2 prefers role_name; any other value leaves
		// nameView's current text in place.
		if (bean.role_type == 1 || bean.role_type == 0) {
			holder.nameView.setText(bean.name);
		} else if (bean.role_type == 2) {
			String name = bean.role_name;
			if (Utils.isBlank(name)) {
				name = bean.name;
			}
			holder.nameView.setText(name);
		}
		// A zero stamp clears the time, so a recycled row does not keep another session's time.
		if (bean.stamp != 0) {
			holder.timeView.setText(Utils.formatRelativeDate(bean.stamp));
		} else {
			holder.timeView.setText("");
		}
		if (bean.unreadnum > 0) {
			holder.unreadView.setVisibility(View.VISIBLE);
			holder.unreadView.setText((bean.unreadnum) + "");
		} else {
			holder.unreadView.setVisibility(View.GONE);
		}

		return convertView;
	}

	class SessionViewHolder {
		CircularImageView iconView;
		TextView nameView;
		TextView contentView;
		TextView timeView;
		TextView unreadView;
		ImageView sendStateView;
	}

}
