/*
 * Backs a list of an album's tracks where the user picks tracks for batch download. Each row shows
 * a cover, a truncated title, the duration with a download-state icon, the file size, a play/stop
 * button and a check mark. The check and play buttons get per-row listeners that call back into
 * this adapter's selectedTracks, listener and togglePlay. Play state is read from the MusicBinder
 * on each bind, so notifyDataSetChanged after a playback change redraws every button.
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
import cn.bradalin.tmred.fragment.StoryTabFragment;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.music.MusicUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BatchDownloadAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<TrackBean> tracks;
    private AlbumBean album;
    private MusicService.MusicBinder player;
    private ImageLoader imageLoader;
    private boolean isWatchZone;
    /**
     * This is the same list object the caller passed in, so additions and removals made by
     * BatchDownloadCheckClickListener are seen by the caller directly.
     */
    List<TrackBean> selectedTracks;
    BatchSelectionListener listener;
    private int playPosition;

    /**
     * 选中列表变更回调
     */
    public interface BatchSelectionListener {
        void onSelectionChanged();
    }

    /**
     * Lets the binder be supplied after construction; getView treats a null player as not playing.
     */
    public void setPlayer(MusicService.MusicBinder player) {
        this.player = player;
    }

    public BatchDownloadAdapter(Context context, AlbumBean album, List<TrackBean> tracks, List<TrackBean> selected, MusicService.MusicBinder player, BatchSelectionListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.tracks = tracks;
        this.album = album;
        this.player = player;
        this.selectedTracks = selected;
        imageLoader = ImageLoader.getInstance();
        isWatchZone = false;
        this.listener = listener;
        // isWatchZone becomes true when any tag equals the literal 手表专区, and the scan stops at the
        // first match. A null or empty tag array leaves it false.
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
    public void setPlayPosition(int pos)
    {
        this.playPosition = pos;//当前播放的位置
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

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final TrackBean track = tracks.get(position);
        BatchDownloadViewHolder holder;
        // A new row is inflated, with its child views cached in a holder, only when no recycled
        // view is passed in; otherwise the holder stored as the view's tag is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.item_batch_download, null);
            holder = new BatchDownloadViewHolder();
            holder.cover = view.findViewById(R.id.iv_track_cover);
            holder.title = view.findViewById(R.id.tv_track_title);
            holder.duration = view.findViewById(R.id.tv_track_duration);
            holder.playButton = view.findViewById(R.id.iv_play);
            holder.updateTime = view.findViewById(R.id.tv_time_update);
            holder.checkBox = view.findViewById(R.id.isselected);
            view.setTag(holder);
        } else {
            holder = (BatchDownloadViewHolder) view.getTag();
        }
        String title = track.title;
        // Titles longer than 26 characters are cut: a 30-character title becomes its first 26
        // characters plus "...", 29 in all.
        if (title.length() > 26) {
            title = title.substring(0, 26) + "...";
            holder.title.setText(title);
        } else {
            holder.title.setText(track.title);
        }
        // The icon beside the duration comes from the DownloadManager task for this track id. With
        // no task the plain download icon is used; otherwise each of the five listed status codes
        // selects its own icon.
        DownloadTask task = DownloadManager.getInstance().getTaskById(track.id);
        Drawable icon = null;
        if (task == null) {
            icon = context.getResources().getDrawable(R.drawable.ic_download);
        } else {
            switch (task.status) {
                case 260:
                    icon = context.getResources().getDrawable(R.drawable.ic_download);
                    break;
                case 258:
                    icon = context.getResources().getDrawable(R.drawable.ic_time);
                    break;
                case 261:
                    icon = context.getResources().getDrawable(R.drawable.ic_complete);
                    break;
                case 257:
                    icon = context.getResources().getDrawable(R.drawable.ic_load);
                    break;
                case 259:
                    icon = context.getResources().getDrawable(R.drawable.ic_stop02);
                    break;
            }
        }
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        holder.duration.setCompoundDrawables(icon, null, null, null);
            imageLoader.displayImage(track.cover_url_middle, holder.cover, StoryTabFragment.storyOptions);
        holder.duration.setText(formatDuration(track.duration));
        holder.updateTime.setText(Utils.formatFileSizeSimple(track.play_size_32));
        // The stop image appears only while a non-null player is playing and its current track id
        // equals this row's id; every other row shows the play image.
        if (player != null && player.isPlaying() && player.getCurrentTrackId() == track.id) {
            holder.playButton.setImageResource(R.drawable.btn_ic_stop_item);
        } else {
            holder.playButton.setImageResource(R.drawable.btn_ic_play_item);
        }
        // Listeners are created on each bind because a recycled row may now show a different
        // position and track.
        holder.playButton.setOnClickListener(new BatchDownloadPlayClickListener(BatchDownloadAdapter.this, position, holder.playButton));
        if (selectedTracks.contains(track)) {
            holder.checkBox.setImageResource(R.drawable.check_yes);
        } else {
            holder.checkBox.setImageResource(R.drawable.check_no);
        }
        holder.checkBox.setOnClickListener(new BatchDownloadCheckClickListener(BatchDownloadAdapter.this, track));
        return view;
    }

    /**
     * Formats seconds as zero-padded minutes and seconds: 125 gives "02'05''". Minutes are not
     * wrapped into hours, so 3700 gives "61'40''".
     */
    private String formatDuration(int duration) {
        int sec = duration % 60;
        int minute = duration / 60;
        String secStr = sec >= 10 ? sec + "" : "0" + sec;
        String minStr = minute >= 10 ? minute + "" : "0" + minute;
        return minStr + "\'" + secStr + "\'\'";
    }

    /**
     * Tapping a track other than the player's current one starts it with MusicUtils.playTrack from
     * this list and album, stopping the current one first if playing, and then redraws every row.
     * Tapping the playing track pauses it and changes only this button. Tapping the current but
     * paused track resumes it. The click is reported only in the not-playing branch.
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

    class BatchDownloadViewHolder {
        ImageView cover;
        TextView title;
        TextView duration;
        ImageView playButton;
        TextView updateTime;
        ImageView checkBox;
    }
}
