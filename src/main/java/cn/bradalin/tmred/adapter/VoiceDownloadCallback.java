/*
 * Receives the clip requested by ShareVoiceAdapter.fetchVoice. On success it saves the bytes as a
 * local file and writes that path into the message and the database. It then plays the file
 * through playVoice with the same row state. On failure it hides the progress bar, restores the
 * voice icon and shows a toast.
 */
package cn.bradalin.tmred.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.http.BinaryResponseHandler;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NativeCodec;

import com.google.gson.JsonSyntaxException;

class VoiceDownloadCallback extends BinaryResponseHandler {

	final ShareVoiceAdapter adapter;
	final ChatMsgBean message;
	final boolean[]playingFlag;
	final ImageView playIcon ;
	final int position;
	final ProgressBar progressBar;
	final	ImageView statusIcon;


	VoiceDownloadCallback(ShareVoiceAdapter a, ChatMsgBean m, boolean[]playingFlag,
			final ImageView voiceOther, int pos, ProgressBar p, ImageView s){
		 adapter = a;
		message= m;
			this.playingFlag = playingFlag;
			this.playIcon = voiceOther;
			position = pos;
			progressBar = p;
			statusIcon = s;
	}
	@Override
	public void onSuccess(int statusCode, byte[] binaryData) {
		try {
			// Bytes are saved as received when AppConfig.subTypeCode is 1 or the body is empty;
			// otherwise they pass through NativeCodec.decryptBytes first.
			if (AppConfig.subTypeCode == 1
					|| binaryData == null || binaryData.length <= 0) {

			} else {

				binaryData = NativeCodec.decryptBytes(binaryData);
			}
			// The file name is the sender id, an underscore, the service stamp and the configured
			// AMR suffix.
			adapter. cachedPath = FileUtils.saveFavoriteFile(message.getUserid()
					+ "_" + message.getServicestamp()
					+ AppConfig.amrIniSuffix, binaryData);
			message.setContent(adapter. cachedPath);
			adapter.messageDao.updateChatCollection(
					message.getId(), adapter. cachedPath);
			adapter.playVoice(message, playingFlag, playIcon, position,
					progressBar, statusIcon);

		} catch (JsonSyntaxException e) {
			LogUtils.e(adapter.logTag, e.getMessage(), e);
		} catch (Exception e) {
			LogUtils.e(adapter.logTag, e.getMessage(), e);
		}
	}

	// callback on failure.
	@Override
	public void onFailure(Throwable error) {
		progressBar.setVisibility(View.INVISIBLE);
		playIcon.setVisibility(View.VISIBLE);
		Toast.makeText(adapter.context, "网络异常！", Toast.LENGTH_SHORT).show();
	}

}
