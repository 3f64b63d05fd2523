/*
 * Receives the binary body fetched for a favor, writes it to a file and records that file path
 * locally. The bytes are first passed through NativeCodec unless the config or an empty body says
 * otherwise. The saved path is stored on the favor's chat-collect row and returned through the
 * callback.
 */
package cn.bradalin.tmred.dataManager;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.bean.ChatFavorM1Bean;
import cn.bradalin.tmred.database.ChatCollectDao;
import cn.bradalin.tmred.http.BinaryResponseHandler;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.NativeCodec;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

final class FavorFileHandler extends BinaryResponseHandler {
    final ChatFavorM1Bean favor;
    final ResultCallback callback;

    FavorFileHandler(ChatFavorM1Bean favor, ResultCallback callback) {
        this.favor = favor;
        this.callback = callback;
    }

    public void onSuccess(int statusCode, byte[] data) {
        try {
            byte[] content;
            // Bytes are kept as they are when subTypeCode is 1 or the body is null or empty; in
            // every other case they go through NativeCodec.decryptBytes first.
            if (AppConfig.subTypeCode == 1 || data == null || data.length <= 0) {
                content = data;
            } else {
                content = NativeCodec.decryptBytes(data);
            }

            // The file name is fromId, an underscore, createdAt, then amrIniSuffix; fromId 42 and
            // createdAt 1000 give "42_1000" plus the suffix.
            String path = FileUtils.saveFavoriteFile(this.favor.getFromId() + "_" + this.favor.getCreatedAt() + AppConfig.amrIniSuffix, content);
            // A blank path means no row update and no callback; any exception in this block is
            // printed and also yields no callback.
            if (!Utils.isBlank(path)) {
                ChatCollectDao.getInstance().updateLocalVoiceUrl(this.favor.getChatid(), path);
                if (this.callback != null) {
                    this.callback.onSuccess(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFailure(Throwable error) {
        // Shows the network-failure toast before notifying the callback.
        UiHelper.showToastRes(R.string.netfail);
        if (this.callback != null) {
            this.callback.onFailure();
        }
    }
}
