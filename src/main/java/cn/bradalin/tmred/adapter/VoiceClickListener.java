/*
 * Click handler for a voice row's bubble; it holds the row's message, icons, position and shared
 * playing flag. If the message has no content path or the file is missing, it asks the adapter to
 * download the clip; otherwise it plays the local file directly.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.Utils;

class VoiceClickListener implements View.OnClickListener {

	final ShareVoiceAdapter adapter;
	final ChatMsgBean message;
	final boolean[] playingFlag;
	final ImageView playIcon;
	final int position;
	final ProgressBar progressBar;
	final ImageView statusIcon;

	VoiceClickListener(ShareVoiceAdapter a, ChatMsgBean m, boolean[] flag,
			ImageView icon, int pos, ProgressBar p, ImageView s) {
		adapter = a;
		message = m;
		playingFlag = flag;
		playIcon = icon;
		position = pos;
		progressBar = p;
		statusIcon = s;
	}

	@Override
	public void onClick(View v) {
		// After a download, VoiceDownloadCallback stores the saved file path in the message
		// content.
		if (Utils.isBlank(message.getContent())
				|| !FileUtils.fileExists(message.getContent())) {
			adapter.fetchVoice(message, playingFlag, playIcon, position,
					progressBar, statusIcon);
		} else {
			adapter.playVoice(message, playingFlag, playIcon, position,
					progressBar, statusIcon);
		}
	}

}
