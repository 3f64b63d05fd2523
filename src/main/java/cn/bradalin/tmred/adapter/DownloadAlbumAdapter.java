/*
 * Binds a list of downloaded albums to rows showing cover, title, download count and a status
 * icon, and owns the actions those rows trigger. getView attaches a DownloadClickListener and a
 * DeleteClickListener to each row; those listeners and their dialog callbacks call back into
 * downloadAlbum and deleteAlbum, then into the AlbumActionListener given at construction.
 * setPlayer must run before any delete, because deleteAlbum calls the player directly.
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
import cn.bradalin.tmred.bean.DownloadAlbumBean;
import cn.bradalin.tmred.cache.DownloadManager;
import cn.bradalin.tmred.music.MusicService;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DownloadAlbumAdapter extends BaseAdapter {
    /**
     * Package-private so the click listeners can use it as the dialog and toast context.
     */
    Context context;
    private LayoutInflater inflater;
    private List<DownloadAlbumBean> albums;
    private ImageLoader imageLoader;
    private MusicService.MusicBinder musicPlayer;
    /**
     * Package-private so listeners and dialog callbacks in this package can report start, pause
     * and delete.
     */
    AlbumActionListener listener;

    public DownloadAlbumAdapter(Context context, List<DownloadAlbumBean> albums, AlbumActionListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.albums = albums;
        this.listener = listener;
        this.imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an album is deleted.
        return position;
    }

    public void setPlayer(MusicService.MusicBinder player) {
        this.musicPlayer = player;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        DownloadAlbumBean item = albums.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_album_download, null);
            holder = new ViewHolder();
            holder.coverView = convertView.findViewById(R.id.iv_album_cover);
            holder.titleView = convertView.findViewById(R.id.tv_title);
            holder.downloadMsgView = convertView.findViewById(R.id.tv_download_msg);
            holder.downloadButton = convertView.findViewById(R.id.iv_album_download);
            holder.deleteButton = convertView.findViewById(R.id.iv_album_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        imageLoader.displayImage(item.albumBean.cover_url_middle, holder.coverView);
        holder.titleView.setText(item.albumBean.title);
        // Shows downloaded over total followed by 首, e.g. 3 of 10 gives 3/10首.
        holder.downloadMsgView.setText(item.downloadedCount + "/" + item.downloadTotal + "首");
        // Status 259 or 260 shows the button tagged download, 257 tags it pause, and any other
        // status hides it and leaves the tag untouched.
        if (item.status == 259 || item.status == 260) {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setImageResource(R.drawable.selector_btn_album_download);
            holder.downloadButton.setTag("download");
        } else if (item.status == 257) {
            holder.downloadButton.setVisibility(View.VISIBLE);
            holder.downloadButton.setImageResource(R.drawable.selector_album_paused);
            holder.downloadButton.setTag("pause");
        } else {
            holder.downloadButton.setVisibility(View.GONE);
        }
        Drawable drawable = null;
        // Each of statuses 257 to 261 picks its own icon to sit left of the count text.
        switch (item.status) {
            case 261:
                drawable = this.context.getResources().getDrawable(R.drawable.ic_complete);
                break;
            case 259:
                drawable = this.context.getResources().getDrawable(R.drawable.ic_stop02);
                break;
            case 260:
                drawable = this.context.getResources().getDrawable(R.drawable.ic_download);
                break;
            case 257:
                drawable = this.context.getResources().getDrawable(R.drawable.ic_load);
                break;
            case 258:
                drawable = this.context.getResources().getDrawable(R.drawable.ic_time);
                break;
        }
        // setCompoundDrawables draws with the drawable's bounds, so they are set from its minimum
        // size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.downloadMsgView.setCompoundDrawables(drawable, null, null, null);
        // Read after the status branch so the listener acts on the tag just set above.
        Object downloadTag = holder.downloadButton.getTag();
        holder.downloadButton.setOnClickListener(new DownloadClickListener(this, downloadTag, item, position));
        holder.deleteButton.setVisibility(View.GONE);
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
        return convertView;
    }

    /**
     * Removes the row and refreshes first; if the player is playing an album with this id, its
     * current item is deleted, then the download manager drops the album.
     */
    void deleteAlbum(int position) {
        DownloadAlbumBean bean = albums.get(position);
        albums.remove(position);
        notifyDataSetChanged();
        if (musicPlayer.isPlaying() && musicPlayer.getAlbum().getId() == bean.albumBean.getId()) {
            this.musicPlayer.deleteCurrent();
        }
        DownloadManager.getInstance().removeAlbum(bean.albumBean);
    }

    /**
     * Passes the whole bean to resumeAlbum, whereas pausing passes only the album.
     */
    final void downloadAlbum(int position) {
        DownloadAlbumBean bean = albums.get(position);
        // 开始下载
        DownloadManager.getInstance().resumeAlbum(bean);
    }

    /**
     * onStarted comes from the download listener or non-Wi-Fi dialog, onPaused from the download
     * listener, onDeleted after a confirmed delete.
     */
    public interface AlbumActionListener {
        public void onStarted();

        public void onPaused();

        public void onDeleted();
    }

    /**
     * Caches the row's child views; stored as the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView downloadMsgView;
        ImageView downloadButton;
        ImageView deleteButton;
    }
}
