/*
 * Handles the app's TCP push broadcasts and download completion. onReceive first caches the
 * context, the DatabaseOperator and the FeedBackDao on fields, then dispatches on the action
 * string to one handler per action. Most handlers parse the DATA extra as JSON and, when an
 * expected key is present, resync user or device info through ServerApi. ACKs update chat and
 * feedback send state, group notices adjust membership, location updates are saved in a
 * LocationSaveTask, and download completion repeats DownloadReceiver's update flow. Handlers read
 * the fields set at the top of onReceive, so they depend on it running first.
 */
package cn.bradalin.tmred.receiver;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.AckInfoBean;
import cn.bradalin.tmred.bean.BindTimoConfirmBean;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.bean.ConfigInfoBean;
import cn.bradalin.tmred.bean.FeedBackBean;
import cn.bradalin.tmred.database.ChatMsgDao;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.database.FeedBackDao;
import cn.bradalin.tmred.database.SessionDao;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ServerApi;
import cn.bradalin.tmred.utils.UpdateManager;
import cn.bradalin.tmred.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class TcpReceiver extends BroadcastReceiver {

	/**
	 * Package-private so LocationSaveTask can log under this receiver's tag.
	 */
	final String tag = TcpReceiver.class.getSimpleName();
	/**
	 * Package-private because LocationSaveTask reads and writes positions through it.
	 */
	DatabaseOperator database;
	private Context context;
	private FeedBackDao feedBackDao;
	public ConfigInfoBean config;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Refreshed on every broadcast before dispatch, because the handlers and LocationSaveTask
		// use these fields instead of parameters.
		this.context = context;
		database = DatabaseOperator.getInstance();
		feedBackDao = FeedBackDao.getInstance(context);
		String action = intent.getAction();
		if (action.equals("com.evrovan.x1.tcp.action.ACK")) {
			onAck(intent);
		} else if (action.equals("com.evrovan.x1.tcp.action.COMMON_ERROR")) {
			onCommonError(intent);

		} else if (action.equals("com.evrovan.x1.tcp.action.SHUTDOWN")) {
			onShutdown(intent);
		} else if (action.equals("com.evrovan.x1.tcp.action.BIND")) {
			onBind(intent);
		} else if (action.equals("com.evrovan.x1.tcp.action.LOCATION_UPDATE")) {
			onLocationUpdate(intent);
		} else if (action.equals("com.evrovan.x1.tcp.action.UNBIND")) {
			onUnbind(intent);
		} else if (action.equals("com.evrovan.x1.tcp.action.GROUP")) {
			onGroup(intent);
		} else if (action.equals("com.evrovan.x1.tcp.action.VOLUME")) {
			onVolume(intent);
		} else if (action.equals("com.evrovan.x1.tcp.action.BRIGHT")) {
			onBright(intent);
		} else if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			onDownloadComplete(intent);
		}
	}

	private void onAck(Intent intent) {
		AckInfoBean bean = (AckInfoBean) intent.getSerializableExtra("ackinfo");
		if (null != bean) {
			// Type 122 marks a chat message sent: the ack's id selects the message, its url field
			// is stored as the stamp, and the matching session is marked sent as well.
			if (bean.getType() == 122) {
				String id = bean.getId();
				String stamp = bean.getUrl();
				ChatMsgDao.getInstance().updateSendState(id, stamp, 1);
				SessionDao.getInstance().markSendStateSent(id);
			} else if (bean.getType() == 35) {
				int size = AppConfig.feedBackList.size();
				for (int i = size - 1; i >= 0; i--) {
					FeedBackBean feed = AppConfig.feedBackList.get(i);
					if (feed != null)
						if (feed.getId() == bean.getId() || bean.getId().equals(feed.getId())) {
							AppConfig.feedBackList.get(i).setSendflag(1);
							AppConfig.feedBackList.get(i).setServicestamp(bean.getStamp());
							feedBackDao.updateSendInfo(bean.getId(), bean.getUrl(), 1, bean.getStamp());
							break;
						}
				}
			}
		}
	}

	private void onCommonError(Intent intent) {
		String result = intent.getStringExtra("DATA");
		if (!Utils.isBlank(result)) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				if (jsonObj.has("error_code")) {
					int code = jsonObj.getInt("error_code");
					// Only error code 91 has an effect, setting the global alarm flag; other codes
					// and JSON without error_code are ignored.
					if (code == 91) {
						AppConfig.isAlarmOn = true;
					}
				}
			} catch (JSONException e) {
				LogUtils.error(tag, e.getMessage(), e);
			}
		}
	}

	private void onShutdown(Intent intent) {
		String result = intent.getStringExtra("DATA");
		if (!Utils.isBlank(result)) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				if (jsonObj.has("user_id")) {
					ServerApi.syncDeviceInfo(context);
				}
			} catch (JSONException e) {
				LogUtils.error(tag, e.getMessage(), e);
			}
		}
	}

	private void onBind(Intent intent) {
		BindTimoConfirmBean bindTimoConfirmBean = (BindTimoConfirmBean) intent
				.getSerializableExtra("bindconfirm");
		// The confirmation is published through the global AppConfig, then both user and device
		// info are resynced.
		AppConfig.bindTimoConfirm = bindTimoConfirmBean;
		ServerApi.syncUserInfo(context);
		ServerApi.syncDeviceInfo(context);
	}

	private void onLocationUpdate(Intent intent) {
		// Database writes run on the AsyncTask's background thread; the whole intent is handed
		// over so the task can rebroadcast its position extra.
		new LocationSaveTask(this, intent).execute();
	}

	private void onUnbind(Intent intent) {
		String result = intent.getStringExtra("DATA");
		if (!Utils.isBlank(result)) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				// Unbinding resyncs both user and device info, whereas shutdown, volume and
				// brightness resync device info only.
				if (jsonObj.has("user_id")) {
					ServerApi.syncUserInfo(context);
					ServerApi.syncDeviceInfo(context);
				}
			} catch (JSONException e) {
				LogUtils.error(tag, e.getMessage(), e);
			}
		}
	}

	private void onGroup(Intent intent) {
		ChatMsgBean bean = new ChatMsgBean();
		bean = (ChatMsgBean) intent.getSerializableExtra("groupnotice");
		// A null notice is ignored; userUnbind and userBind call bindMember with false and true
		// for the notice's user id, and any other notice type resyncs user info.
		if (null != bean)
			if (bean.getNotice_type().equals("userUnbind")) {
				ServerApi.bindMember(context, false, bean.getUserid());
			} else if (bean.getNotice_type().equals("userBind")) {
				ServerApi.bindMember(context, true, bean.getUserid());
			} else {
				ServerApi.syncUserInfo(context);
			}
	}

	private void onVolume(Intent intent) {
		String result = intent.getStringExtra("DATA");

		if (!Utils.isBlank(result)) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				if (jsonObj.has("volume"))
					ServerApi.syncDeviceInfo(context);
			} catch (JSONException e) {
				LogUtils.error(tag, e.getMessage(), e);
			}
		}
	}

	private void onBright(Intent intent) {
		String result = intent.getStringExtra("DATA");

		if (!Utils.isBlank(result)) {
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				if (jsonObj.has("bright")) {
					ServerApi.syncDeviceInfo(context);
				}
			} catch (JSONException e) {
				LogUtils.error(tag, e.getMessage(), e);
			}
		}
	}

	/**
	 * Same flow as DownloadReceiver: only the download whose id was saved for the current
	 * versionCode is handled, after which it is marked downloaded, auto-update state 4 is stored
	 * and the install dialog is shown.
	 */
	private void onDownloadComplete(Intent intent) {
		config = DataStore.loadConfig();
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		if (config == null || id != PreferenceStore.getInstance().getLong2(
				config.androidV.versionCode + "_DownId")) {
			return;
		}
		PreferenceStore.getInstance().setDownLoad(config.androidV.versionCode, true);
		PreferenceStore.getInstance().saveAutoUpdate(config.androidV.versionCode, 4);

		DownloadManager dManager = (DownloadManager) context
				.getSystemService(context.DOWNLOAD_SERVICE);
		// 设置过滤条件，这里将ID设置进去
		Query query = new Query();
		query.setFilterById(id);
		Cursor cursor = dManager.query(query);
		if (cursor != null && cursor.moveToFirst()) {
			// The size comes from the first row of a query filtered to this one id.
			int fileSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			//实际apk文件大小
			LogUtils.d(tag, "download apk size===" + fileSize);
			PreferenceStore.getInstance().saveApkSize(config.androidV.versionCode, fileSize);
		}
		cursor.close();
		UpdateManager.showInstallDialog(config);
	}
}
