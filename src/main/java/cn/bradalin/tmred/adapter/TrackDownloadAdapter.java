/*
 * Backs the list of an album's tracks, with per-row download, send, delete and play controls.
 * getView fills each row from its TrackBean, the DownloadManager task for its id and the current
 * MusicBinder state. It attaches listeners from this package that reach back into the
 * package-private fields and into togglePlay and showDownloadDialog. Playback changes end in
 * notifyDataSetChanged, so every row's button is redrawn from the player.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.cache.DownloadTask;
import cn.bradalin.tmred.dialog.StorySendDialog;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.music.MusicUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TrackDownloadAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    /**
     * Changed in place by TrackDeleteClickListener, which removes entries and then refreshes this
     * adapter.
     */
    List<TrackBean> tracks;
    MusicService.MusicBinder player;
    private ImageLoader imageLoader;
    private boolean isWatchZone;
    AlbumBean album;
    /**
     * Called by TrackDeleteClickListener after a row has been removed.
     */
    TrackSelectionListener listener;
    private int playPosition;//当前播放的位置
    /**
     * 列表变更回调
     */
    public interface TrackSelectionListener {
        void onSelectionChanged();
    }

    /**
     * Lets the binder be set after construction; getView treats a null player as not playing.
     */
    public void setPlayer(MusicService.MusicBinder player) {
        this.player = player;
    }

    public TrackDownloadAdapter(Context context, AlbumBean album, List<TrackBean> tracks, MusicService.MusicBinder player, TrackSelectionListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.tracks = tracks;
        this.album = album;
        this.player = player;
        this.listener = listener;
        imageLoader = ImageLoader.getInstance();
        isWatchZone = false;
        // isWatchZone is set when any tag equals 手表专区, stopping at the first match. A null or
        // empty tag array leaves it false.
        if (album.tags != null && album.tags.length > 0) {
            String[] tags = album.tags;
            for (String tag : tags) {
                if (tag.equals("手表专区")) {
                    isWatchZone = true;
                    break;
                }
            }
        }
    }

   

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object getItem(int i) {
        return tracks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    public void setPlayPosition(int pos)
    {
        this.playPosition = pos;//当前播放的位置
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final TrackBean track = tracks.get(position);
        TrackDownloadViewHolder holder;
        // A holder with all child views is built only for freshly inflated rows; recycled rows
        // reuse the holder stored as their tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_track_download, null);
            holder = new TrackDownloadViewHolder();
            holder.cover = view.findViewById(R.id.iv_track_cover);
            holder.title = view.findViewById(R.id.tv_track_title);
            holder.duration = view.findViewById(R.id.tv_track_duration);
            holder.deleteButton = view.findViewById(R.id.iv_track_delete);
            holder.downloadButton = view.findViewById(R.id.iv_track_download);
            holder.sendButton = view.findViewById(R.id.iv_track_send);
            holder.playButton = view.findViewById(R.id.iv_play);
            holder.updateTime = view.findViewById(R.id.tv_time_update);
            view.setTag(holder);
        } else {
            holder = (TrackDownloadViewHolder) view.getTag();
        }
        String title = track.title;
        // Titles over 20 characters are cut to 20 plus "...": a 25-character title is shown as 23
        // characters.
        if (title.length() > 20) {
            title = title.substring(0, 20) + "...";
            holder.title.setText(title);
        } else {
            holder.title.setText(track.title);
        }
        // The send button shows only when MemberDeviceUtils reports a supported device and the
        // permission flag resolved by PreferenceStore is exactly "1"; any other value hides it.
        if (MemberDeviceUtils.hasSupportedDevice() && PreferenceStore.getInstance().resolveFlag(PreferenceStore.getInstance().getPermission()).equals("1")) {
            holder.sendButton.setVisibility(View.VISIBLE);
        } else {
            holder.sendButton.setVisibility(View.GONE);
        }
        DownloadTask task = DownloadManager.getInstance().getTaskById(track.id);
        Drawable icon = null;
        // With no task, the download button is shown and enabled. When there is a task, its status
        // code chooses both the icon and the button: 260 and 259 keep the button visible, while
        // 258, 261 and 257 hide it.
        if (task == null) {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setEnabled(true);
            icon = context.getResources().getDrawable(R.drawable.ic_download);
        } else {
            switch (task.status) {
                case 260:
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    icon = context.getResources().getDrawable(R.drawable.ic_download);
                    break;
                case 258:
                    holder.downloadButton.setVisibility(View.GONE);
                    icon = context.getResources().getDrawable(R.drawable.ic_time);
                    break;
                case 261:
                    holder.downloadButton.setVisibility(View.GONE);
                    icon = context.getResources().getDrawable(R.drawable.ic_complete);
                    break;
                case 257:
                    holder.downloadButton.setVisibility(View.GONE);
                    icon = context.getResources().getDrawable(R.drawable.ic_load);
                    break;
                case 259:
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    icon = context.getResources().getDrawable(R.drawable.ic_stop02);
                    break;
            }
        }
        // Bounds must be set because setCompoundDrawables uses them as given; here they are the
        // drawable's minimum size.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        holder.duration.setCompoundDrawables(icon, null, null, null);
            // Unlike the batch list, this cover loads with ImageLoader's default display options.
            imageLoader.displayImage(track.cover_url_middle, holder.cover);
        holder.duration.setText(formatDuration(track.duration));
        // updateTime shows the size from play_size_32, formatted by Utils.formatFileSize.
        holder.updateTime.setText(Utils.formatFileSize(track.play_size_32));
        if (player != null && player.isPlaying() && player.getCurrentTrackId() == track.id)//判断当前播放的，显示图标
        {
            holder.playButton.setImageResource(R.drawable.btn_ic_stop_item);
        } else {
            holder.playButton.setImageResource(R.drawable.btn_ic_play_item);
        }

        // The delete button is always hidden here, yet it still gets a listener bound to this
        // row's track and position.
        holder.deleteButton.setVisibility(View.GONE);
        holder.deleteButton.setOnClickListener(new TrackDeleteClickListener(
                TrackDownloadAdapter.this, track, position));
        holder.downloadButton.setOnClickListener(new LocalTrackDownloadClickListener(
                TrackDownloadAdapter.this, track));
        holder.sendButton.setOnClickListener(new TrackDetailClickListener(
                TrackDownloadAdapter.this, track));
        holder.playButton.setOnClickListener(new LocalTrackPlayClickListener(
                TrackDownloadAdapter.this, position, holder.playButton));
        return view;
    }

    /**
     * Turns seconds into zero-padded minutes and seconds: 65 gives "01'05''". Minutes keep growing
     * past 59, so 3600 gives "60'00''".
     */
    private String formatDuration(int duration) {
        int sec = duration % 60;
        int minute = duration / 60;
        String secStr = sec >= 10 ? sec + "" : "0" + sec;
        String minStr = minute >= 10 ? minute + "" : "0" + minute;
        return minStr + "\'" + secStr + "\'\'";
    }

    void showDownloadDialog(TrackBean trackBean) {
        StorySendDialog.show(context,trackBean,null);
    }

    /**
     * Tapping a track other than the player's current one starts it from this list and album via
     * MusicUtils.playTrack, stopping the current one first if playing, then redraws every row.
     * Tapping the playing track pauses it and changes only this button. Tapping the paused current
     * track resumes it. The play report is sent only when the player was not playing.
     */
    void togglePlay(int position, ImageView playButton) {
        if (player.isPlaying()) {

            if (tracks.get(position).getId() != player.getCurrentTrackId()) {
                player.stop();
                MusicUtils.playTrack(context, position, 0, player, tracks, album, false);
                notifyDataSetChanged();
            } else {
                player.pause();
                playButton.setImageResource(R.drawable.btn_ic_play_item);
            }
        } else {
           if ((tracks.get(position).getId()) != (player.getCurrentTrackId())) {
                MusicUtils.playTrack(context, position, 0, player, tracks, album, false);
            } else {
                player.resume();
            }
            notifyDataSetChanged();
            ReportUtils.reportClick("story", "storyalbumplay-" + album.id);
        }
    }

    class TrackDownloadViewHolder {
        ImageView cover;
        TextView title;
        TextView duration;
        ImageView deleteButton;
        ImageView downloadButton;
        ImageView sendButton;
        ImageView playButton;
        TextView updateTime;
    }
}
