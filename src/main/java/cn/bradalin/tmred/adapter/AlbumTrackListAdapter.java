/*
 * Binds an album's tracks to list rows and controls playback through a MusicService binder, which
 * may arrive later through setPlayer. getView fills one recycled ViewHolder per row and attaches
 * three new listeners per row (download, send and play), each calling back into this adapter. The
 * play listener goes to togglePlay, and the send listener reads context and headerView. Play icons
 * are worked out from the binder only at bind time, so after a play-state change the list must be
 * refreshed with notifyDataSetChanged to show it.
 */
package cn.bradalin.tmred.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.AlbumBean;
import cn.bradalin.tmred.bean.TrackBean;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.cache.DownloadTask;
import cn.bradalin.tmred.fragment.StoryTabFragment;
import cn.bradalin.tmred.music.MusicService;
import cn.bradalin.tmred.music.MusicUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Adapter for an album's track list, showing title, duration, date, size, download status and play
 * state.
 */
public class AlbumTrackListAdapter extends BaseAdapter {
    /**
     * Package-visible because AlbumTrackSendClickListener passes it to the send dialog.
     */
    Context context;
    private LayoutInflater inflater;
    private List<TrackBean> tracks;
    /**
     * Passed to MusicUtils.playTrack and used in the reported click id.
     */
    AlbumBean album;
    private Handler handler;
    /**
     * May be null until setPlayer is called. getView checks for null, but togglePlay does not.
     */
    private MusicService.MusicBinder player;
    private ImageLoader imageLoader;

    public AlbumTrackListAdapter(Context context, AlbumBean album, List<TrackBean> tracks, MusicService.MusicBinder player) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.tracks = tracks;
        this.album = album;
        this.player = player;
        this.handler = new Handler();
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change if the list is reordered.
        return position;
    }

    public void setPlayer(MusicService.MusicBinder player) {
        this.player = player;
    }

    /**
     * Stored here but not read by any code in this class.
     */
    private int selectedPosition;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    LinearLayout headerView;

    /**
     * The header must be set before the send dialog opens, since that dialog receives headerView.
     */
    public void setHeaderView(LinearLayout header) {
        // The cover and content views are looked up once here rather than on each use.
        headerView = header;
        headerCover = (ImageView) headerView.findViewById(R.id.iv_img);
        headerContent = (TextView) headerView.findViewById(R.id.tv_content);
    }

    private ImageView headerCover;
    private TextView headerContent;

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final TrackBean track = tracks.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the layout's root layout params are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.item_track, null);
            holder = new ViewHolder();
            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_track_cover);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_track_title);
            holder.durationView = (TextView) convertView.findViewById(R.id.tv_track_duration);
            holder.downloadButton = (ImageView) convertView.findViewById(R.id.iv_track_download);
            holder.sendButton = (ImageView) convertView.findViewById(R.id.iv_track_send);
            holder.playButton = (ImageView) convertView.findViewById(R.id.iv_play);
            holder.updateTimeView = (TextView) convertView.findViewById(R.id.tv_time_update);
            holder.sizeView = (TextView) convertView.findViewById(R.id.tv_track_size);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps its holder in the tag, which avoids new findViewById calls.
            holder = (ViewHolder) convertView.getTag();
        }
        // Titles longer than 26 characters are cut to 26 and get "..." added.
        if (track.title.length() > 26) {
            String title = track.title.substring(0, 26) + "...";
            holder.titleView.setText(title);
        } else {
            holder.titleView.setText(track.title);
        }
        // The send button appears only with a supported device and a resolved permission flag
        // equal to "1".
        if (!MemberDeviceUtils.hasSupportedDevice() || !PreferenceStore.getInstance().resolveFlag(PreferenceStore
                .getInstance().getPermission()).equals("1")) {
            holder.sendButton.setVisibility(View.GONE);
        } else {
            holder.sendButton.setVisibility(View.VISIBLE);
        }
        // Download state comes from the shared DownloadManager, looked up by track id.
        DownloadTask task = DownloadManager.getInstance().getTaskById(track.id);
        Drawable drawable = null;
        // A track with no download task gets the download icon.
        if (task == null) {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setEnabled(true);
            drawable = this.context.getResources().getDrawable(R.drawable.ic_download);
        } else {
            // Only statuses 257 to 261 set a drawable; any other leaves it null and the bounds
            // call below throws.
            switch (task.status) {
                case 261:
                    holder.downloadButton.setVisibility(View.INVISIBLE);
                    drawable = this.context.getResources().getDrawable(R.drawable.ic_complete);
                    break;
                case 259:
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    drawable = this.context.getResources().getDrawable(R.drawable.ic_stop02);
                    break;
                case 260:
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    drawable = this.context.getResources().getDrawable(R.drawable.ic_download);
                    break;
                case 257:
                    holder.downloadButton.setVisibility(View.INVISIBLE);
                    drawable = this.context.getResources().getDrawable(R.drawable.ic_load);
                    break;
                case 258:
                    holder.downloadButton.setVisibility(View.INVISIBLE);
                    drawable = this.context.getResources().getDrawable(R.drawable.ic_time);
                    break;
            }
        }
        // setCompoundDrawables needs explicit bounds, or the drawable is not drawn.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.durationView.setCompoundDrawables(drawable, null, null, null);
        // Covers load asynchronously with the story tab's shared display options.
        imageLoader.displayImage(track.cover_url_middle, holder.coverView, StoryTabFragment.storyOptions);
        // A duration of 125 seconds shows as 02'05''.
        holder.durationView.setText(formatDuration(track.duration));
        holder.updateTimeView.setText(TimeUtils.formatDayString(track.created_at));
        // The stop icon shows only for the track that is currently playing; every other row shows
        // play.
        if (player != null && player.isPlaying() && player.getCurrentTrackId() == track.id) {
            holder.playButton.setImageResource(R.drawable.btn_ic_stop_item);
        } else {
            holder.playButton.setImageResource(R.drawable.btn_ic_play_item);
        }
        // This overrides the visibility set by the status switch, so the download button is always
        // hidden.
        holder.downloadButton.setVisibility(View.GONE);
        // All three listeners are replaced on every bind, so a recycled row never acts on the
        // track it showed before.
        holder.downloadButton.setOnClickListener(new TrackDownloadClickListener(this, track));
        holder.sendButton.setOnClickListener(new AlbumTrackSendClickListener(this, track));
        // Captured so the play listener can change this row's icon without rebinding.
        final ImageView playButton = holder.playButton;
        holder.playButton.setOnClickListener(new AlbumTrackPlayClickListener(this, position, playButton));

        // Shows amr_size as a short file size.
        holder.sizeView.setText(Utils.formatFileSizeSimple(track.amr_size));

        return convertView;
    }

    class ViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView durationView;
        ImageView downloadButton;
        ImageView sendButton;
        ImageView playButton;
        TextView updateTimeView;
        TextView sizeView;
    }

    /**
     * Formats seconds as minutes'seconds'' with two-digit padding, e.g. 125 gives 02'05''; minutes
     * are not capped.
     */
    private String formatDuration(int duration) {
        int second = duration % 60;
        int minute = duration / 60;
        StringBuilder builder = new StringBuilder();
        // Values under 10 get a leading "0", so 5 minutes 7 seconds reads 05'07'', and 3725
        // seconds reads 62'05''.
        builder.append(minute >= 10 ? minute : "0" + minute).append("'")
                .append(second >= 10 ? second : "0" + second).append("''");
        return builder.toString();
    }

    /**
     * Requires a non-null player, unlike getView, which checks for one.
     */
    final void togglePlay(int position, ImageView playButton) {
        // There are four cases: playing with a different track, playing with this track (pause),
        // stopped with a different track, and stopped with this track (resume).
        if (player.isPlaying()) {
            // 正在播放
            TrackBean track = tracks.get(position);
            // A different track stops the current one and starts the tapped one from its position
            // in this list.
            if (track.getId() != player.getCurrentTrackId()) {
                player.stop();
                // Playback starts at this position in the adapter's own list, so the player's
                // queue becomes this album's tracks.
                MusicUtils.playTrack(context, position, 0, player, tracks, album, false);
                // A full refresh moves the stop icon from the old row to the new one.
                notifyDataSetChanged();
            } else {
                player.pause();
                // A pause changes only this row's icon, which is enough because no other row
                // showed stop.
                playButton.setImageResource(R.drawable.btn_ic_play_item);
            }
        } else {
            TrackBean track = tracks.get(position);
            if (track.getId() != player.getCurrentTrackId()) {
                MusicUtils.playTrack(context, position, 0, player, tracks, album, false);
            } else {
                player.resume();
            }
            // Both start paths refresh every row so the stop icon lands on the playing track.
            notifyDataSetChanged();
            // The click is reported only when playback starts or resumes, not on pause or
            // switching tracks.
            ReportUtils.reportClick("story", "storyalbumplay-" + album.id);
        }
    }
}
