/*
 * Reacts to the system's download-complete broadcast for one specific download. When the finished
 * download's id matches the id stored in PreferenceStore under the config's versionCode plus
 * "_DownId", it marks that version as downloaded, stores auto-update state 4 and records the
 * download's total byte size from DownloadManager. It then asks UpdateManager to show the install
 * dialog.
 */
package cn.bradalin.tmred.receiver;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import cn.bradalin.tmred.bean.ConfigInfoBean;
import cn.bradalin.tmred.utils.DataStore;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.UpdateManager;

public class DownloadReceiver extends BroadcastReceiver {

	private final String tag = TcpReceiver.class.getSimpleName();
	private Context context;
	public ConfigInfoBean config;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String action = intent.getAction();
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			onDownloadComplete(intent);
		}
	}

	private void onDownloadComplete(Intent intent) {
		config = DataStore.loadConfig();
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		// A missing extra yields -1, and any id not stored for this versionCode also returns here,
		// so unrelated downloads leave preferences untouched; a null config is checked first so
		// versionCode is never read from it.
		if (config == null || id != PreferenceStore.getInstance()
				.getLong2(config.androidV.versionCode + "_DownId")) {
			return;
		}
		PreferenceStore.getInstance().setDownLoad(config.androidV.versionCode, true);
		PreferenceStore.getInstance().saveAutoUpdate(config.androidV.versionCode, 4);

		DownloadManager dManager = (DownloadManager) context
				.getSystemService(context.DOWNLOAD_SERVICE);
		// 设置过滤条件，这里将ID设置进去
		Query query = new Query();
		// Filtering by the single id means the first row, if any, is this download.
		query.setFilterById(id);
		Cursor cursor = dManager.query(query);
		if (cursor != null && cursor.moveToFirst()) {
			int fileSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			//实际apk文件大小
			LogUtils.d(tag, "download apk size===" + fileSize);
			PreferenceStore.getInstance().saveApkSize(config.androidV.versionCode, fileSize);
		}
		cursor.close();
		UpdateManager.showInstallDialog(config);
	}
}
