/*
 * Handles the menu action chosen for one favorite item. onCopy removes the item from favorRecords,
 * from the ChatCollectDao store by chat id and id, from disk when favorUrl names an existing file,
 * and from favorList. It then tells the activity and redraws the adapter. onDelete decodes
 * favorUrl with NativeCodec and puts the trimmed text on the clipboard. onCollect does nothing.
 */
package cn.bradalin.tmred.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ImageView;

import cn.bradalin.tmred.bean.ChatFavorM1Bean;
import cn.bradalin.tmred.database.ChatCollectDao;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.NativeCodec;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import java.io.File;

class FavorItemActionCallback implements DialogUtils.CollectionMenuListener {
    final MyCollectionDatasActivity activity;
    final ChatFavorM1Bean bean;
    final int position;
    final ImageView imageView;
    final Context context;

    FavorItemActionCallback(MyCollectionDatasActivity activity, ChatFavorM1Bean bean,
                            int position, ImageView imageView, Context context) {
        this.activity = activity;
        this.bean = bean;
        this.position = position;
        this.imageView = imageView;
        this.context = context;
    }

    @Override
    public void onCopy() {
        ReportUtils.reportClick("favorite", "favoritedelete");
        this.activity.favorRecords.remove(this.bean);
        ChatCollectDao.getInstance().deleteCollect(this.bean.getChatid(), this.bean.getId());
        // A blank favorUrl skips the file step, so the item is removed only from the lists and the
        // database.
        if (!Utils.isBlank(this.bean.getFavorUrl())) {
            File file = new File(this.bean.getFavorUrl());
            if (file.exists()) {
                file.delete();
            }
        }
        // The adapter is notified last, after both lists and the activity have been updated, so it
        // redraws from the final state.
        this.activity.favorList.remove(this.bean);
        this.activity.onFavorRemoved(this.bean);
        this.activity.favorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCollect() {
    }

    @Override
    public void onDelete() {
        ClipboardManager clipboard = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        String decrypted = NativeCodec.decryptText(this.bean.getFavorUrl());
        // A blank decoded result leaves the clipboard unchanged.
        if (!Utils.isBlank(decrypted)) {
            clipboard.setText(decrypted.trim());
        }
    }
}
