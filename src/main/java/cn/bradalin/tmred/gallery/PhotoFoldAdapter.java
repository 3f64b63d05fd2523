package cn.bradalin.tmred.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;

import java.util.List;

/**
 * The picker's folder list: each row shows the folder's newest item, its name and how many items
 * it holds. Video folders (multiSelect off for pictures) get their cover from the video's first
 * frame.
 */
public class PhotoFoldAdapter extends BaseAdapter {
    private final Context context;
    private final List<PhotoFolder> folders;
    private final boolean video;

    public PhotoFoldAdapter(Context context, List<PhotoFolder> folders, boolean video) {
        this.context = context;
        this.folders = folders;
        this.video = video;
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public PhotoFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_photo_fold, parent, false);
        PhotoFolder folder = getItem(position);
        ((TextView) row.findViewById(R.id.photo_fold_name)).setText(folder.name);
        ((TextView) row.findViewById(R.id.photo_fold_count)).setText(String.valueOf(folder.photos.size()));
        ImageView cover = row.findViewById(R.id.photo_fold_cover);
        String coverPath = folder.getCoverPath();
        cover.setTag(coverPath);
        cover.setImageResource(R.drawable.defalutavatar);
        if (coverPath != null) {
            ThumbnailLoader.getInstance().loadThumbnail(coverPath, cover, 0, 0, video, context, null);
        }
        return row;
    }
}
