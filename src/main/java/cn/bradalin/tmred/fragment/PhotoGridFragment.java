/*
 * Shows a grid of gallery items (photos, or videos with durations) and keeps each item's selected
 * flag in step with a host activity through SelectionCallback. newInstance packs the item list and
 * any preselected items into the arguments. onAttach must run before onCreate, because initData
 * replays the preselected items to the callback. The inner GridAdapter draws cells from photoList,
 * which it shares with the fragment, and marks pending preselections as cells are drawn.
 * toggleSelection and selectSingle flip a cell's flag, report it to the callback and repaint its
 * icon, while onActivityResult applies the list a preview screen sends back.
 */
package cn.bradalin.tmred.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.gallery.VideoGalleryManager;
import cn.bradalin.tmred.gallery.ThumbnailLoader;
import cn.bradalin.tmred.utils.FormatUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoGridFragment extends Fragment {
    static String TAG = "PhotoGridFragment";

    private GridView gridView;
    private GridAdapter adapter;
    /**
     * Shared with GridAdapter, whose constructor assigns it and whose updateList rewrites it in
     * place.
     */
    List<GalleryItem> photoList;
    /**
     * Copy of the preselected items still waiting to be marked; getView removes each entry once it
     * matches a drawn cell.
     */
    private ArrayList<GalleryItem> selectedList;
    private ImageLoader imageLoader;
    SelectionCallback callback;
    /**
     * Position and icon of the item last chosen by selectSingle; -1 means nothing has been chosen
     * yet.
     */
    private int lastSelectedPosition = -1;
    private ImageView lastSelectedView;
    /**
     * Static, so the latest newInstance call sets it for every instance of this fragment; getView
     * reads it to choose video or photo cells.
     */
    static boolean isVideoMode = false;
    static boolean isMultiSelect = false;

    public static PhotoGridFragment newInstance(List<GalleryItem> images, int pos, Context context, ArrayList<GalleryItem> selectedImage, boolean isVideo, boolean isMulti) {
        PhotoGridFragment fragment = new PhotoGridFragment();

        Bundle onSavedState = new Bundle();
        onSavedState.putSerializable("image_list", (Serializable) images);
        onSavedState.putSerializable("image_select_list", selectedImage);
        onSavedState.putInt("position", pos);
        fragment.setArguments(onSavedState);

        isVideoMode = isVideo;
        isMultiSelect = isMulti;
        return fragment;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The host activity must implement SelectionCallback, otherwise this cast throws
        // ClassCastException.
        callback = (SelectionCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        Bundle bd = getArguments();
        photoList = (List<GalleryItem>) bd.getSerializable("image_list");

        ArrayList<GalleryItem> preselected = (ArrayList<GalleryItem>) bd.getSerializable("image_select_list");
        // Copied so that getView's removals leave the caller's list untouched; null when no
        // preselection was passed.
        selectedList = preselected != null ? new ArrayList<GalleryItem>(preselected) : null;
        // Replays every preselected item to the host, which is why callback must already be set by
        // onAttach.
        for (int i = 0; selectedList != null && i < selectedList.size(); i++) {
            callback.onToggleSelection(selectedList.get(i).path, selectedList.get(i).selected);
        }
        adapter = new GridAdapter(getActivity(), photoList);
        imageLoader = ImageLoader.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_grid, null);
        gridView = view.findViewById(R.id.photo_grid_view);
        gridView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean hasSelected;
        switch (requestCode) {
            case 100: {
                // Nothing is applied when the preview screen returned no list.
                if (data == null || data.getSerializableExtra("ImageList") == null)
                    break;
                hasSelected = false;
                ArrayList<GalleryItem> images = (ArrayList<GalleryItem>) data.getSerializableExtra("ImageList");
                boolean isFinished = data.getBooleanExtra("Finished", false);
                // Reports each returned item's flag to the host and notes whether any of them is
                // selected.
                if (images != null && images.size() > 0) {
                    for (int i = 0; i < images.size(); i++) {
                        if (images.get(i).selected)
                            hasSelected = true;
                        callback.onToggleSelection(images.get(i).path, images.get(i).selected);
                    }
                }

                // On finish the grid is left unchanged; if nothing was chosen, the item at
                // CurrentPosition is selected first so the host receives at least one path.
                if (isFinished) {
                    if (!hasSelected) {
                        int currentPosition = data.getIntExtra("CurrentPosition", -1);
                        // 没有选中项时，选中当前显示的图片
                        callback.onToggleSelection(images.get(currentPosition).path, true);
                    }
                    callback.onFinished();
                    break;
                }
                // Otherwise the grid's list takes the returned items in their order and every cell
                // is redrawn.
                adapter.updateList(images);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static interface SelectionCallback {
        /**
         * 添加或移除path
         *
         * @return 更新失败时返回false, 否则返回true
         */
        boolean onToggleSelection(String path, boolean flag);

        /**
         * 单选模式下设置选中的path
         */
        boolean onSelectPath(String path, boolean flag);

        void onFinished();

        void onItemRemoved(int position);

        ArrayList<String> getSelectedPaths();
    }


    public class GridAdapter extends BaseAdapter {
        Activity activity;
        /** The grid screen, for the cell listeners. */
        final PhotoGridFragment fragment = PhotoGridFragment.this;

        public GridAdapter(Activity act, List<GalleryItem> list) {
            this.activity = act;
            photoList = list;
        }

        @Override
        public int getCount() {
            // A null list shows an empty grid.
            return photoList != null ? photoList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions themselves, so they follow the order of photoList.
            return position;
        }

        public void updateList(ArrayList<GalleryItem> list) {
            // Clears and refills in place, so the fragment's photoList sees the new contents
            // without reassignment.
            photoList.clear();
            photoList.addAll(list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells reuse the holder kept in the view's tag; new cells inflate
            // item_image_grid and cache their child views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.item_image_grid, null);
                holder.image = convertView.findViewById(R.id.image);
                holder.videoBackground = convertView.findViewById(R.id.rl_video_bg);
                holder.timeText = convertView.findViewById(R.id.tv_time);
                holder.selectedIcon = convertView.findViewById(R.id.isselected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Video cells show the duration overlay and hide the selection icon; photo cells do
            // the reverse.
            if (isVideoMode) {
                holder.videoBackground.setVisibility(View.VISIBLE);
                holder.selectedIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.videoBackground.setVisibility(View.INVISIBLE);
                holder.selectedIcon.setVisibility(View.VISIBLE);
            }

            // 标记已在选中列表中的图片
            if (selectedList != null && selectedList.size() > 0) {
                for (int i = 0; i < selectedList.size(); i++) {
                    // Each preselected entry is applied once and then dropped, so a later toggle
                    // is kept when the item is redrawn.
                    if (photoList.get(position).path.equals(selectedList.get(i).path)) {
                        photoList.get(position).selected = true;
                        selectedList.remove(i--);
                    }
                }
            }
            GalleryItem data = photoList.get(position);
            final String path = data.path;
            String thumbPath =data.thumbPath;
            Object tagObj = holder.image.getTag();
            // The image view's tag records the path last bound to it; the image is reloaded unless
            // that tag equals both path and thumbPath.
            if (tagObj == null || !tagObj.toString().equals(path) || !tagObj.toString().equals(thumbPath)) {
                if (isVideoMode) {
                    LogUtils.d("gridFragment", "path===" + path + "\n thumbPath===" + thumbPath);
                    holder.image.setTag(path);
                    int duration =VideoGalleryManager.getInstance().getDuration(path);
                    holder.timeText.setText(FormatUtils.formatDuration(duration * 1000));
                    if (!Utils.isBlank(thumbPath)) {
                        if (thumbPath.startsWith("/")) {
                            imageLoader.displayImage("file://" + thumbPath, holder.image);
                        } else {
                            imageLoader.displayImage(thumbPath, holder.image);
                        }
                    } else {
                        // Without a thumbnail path, a bitmap already cached by ThumbnailLoader is
                        // used; otherwise a 160 by 160 dp thumbnail is requested with a listener
                        // that is given this adapter.
                        if (ThumbnailLoader.getInstance().getBitmap(path) != null)
                            holder.image.setImageBitmap(ThumbnailLoader.getInstance().getBitmap(path));
                        else {
                            ThumbnailLoader.getInstance().loadThumbnail(path, holder.image,
                                    Utils.dpToPx(activity, 160.0F), Utils.dpToPx(activity, 160.0F), false,
                                    PhotoGridFragment.this.getContext(), new TagMatchImageLoadListener(this));
                        }
                    }
                } else {
                    holder.image.setTag(path);
                    if (path.startsWith("/")) {
                        imageLoader.displayImage("file://" + path, holder.image);
                    } else {
                        imageLoader.displayImage(path, holder.image);
                    }
                }
            }
            // 显示图片是否已经选中
            if (data.selected)
                holder.selectedIcon.setImageResource(R.drawable.btn_radio_selected);
            else
                holder.selectedIcon.setImageResource(R.drawable.btn_radio_unselected);
            // Listeners are rebuilt on each bind so a recycled cell carries its current position
            // and item.
            holder.image.setOnClickListener(new PhotoItemClickListener(this, path, position));
            holder.selectedIcon.setOnClickListener(new PhotoCheckClickListener(this,
                    position, data, holder));

            return convertView;
        }

        public void toggleSelection(final int position, final GalleryItem img, final ImageView selectedIcon) {
            // 翻转状态
            photoList.get(position).selected = !photoList.get(position).selected;
            // The host may refuse the change; on a false return the item ends unselected whatever
            // it was before, and the icon follows the final flag.
            boolean add = callback.onToggleSelection(img.path, photoList.get(position).selected);
            // 如果更新状态失败，还原
            if (!add)
                photoList.get(position).selected = false;
            if (!photoList.get(position).selected) {
                selectedIcon.setImageResource(R.drawable.btn_radio_unselected);
            } else {
                selectedIcon.setImageResource(R.drawable.btn_radio_selected);
            }
        }

        /**
         * 单选时调用：取消上一个选中项，翻转当前项的选中状态
         */
        final void selectSingle(final int position, final GalleryItem img, final ImageView selectedIcon) {

            // 取消选中上一张图片
            if (lastSelectedPosition != -1) {
                // The previous choice is cleared first, so tapping the chosen item again (say
                // position 3 twice) sets it false and then flips it back to true, leaving it
                // selected.
                photoList.get(lastSelectedPosition).selected = false;
                lastSelectedView.setImageResource(R.drawable.btn_radio_unselected);
            }

            // 翻转状态
            photoList.get(position).selected = !photoList.get(position).selected;
            callback.onSelectPath(img.path, photoList.get(position).selected);
            // Remembered for the next call; the icon view is the one that was tapped, even if its
            // cell is later recycled.
            lastSelectedPosition = position;
            lastSelectedView = selectedIcon;
            if (!photoList.get(position).selected) {
                selectedIcon.setImageResource(R.drawable.btn_radio_unselected);
            } else {
                selectedIcon.setImageResource(R.drawable.btn_radio_selected);
            }

        }

        /**
         * Child views looked up once per inflated cell and kept in that cell's tag.
         */
        class ViewHolder {
            private ImageView image;
            private RelativeLayout videoBackground;
            private TextView timeText;
            ImageView selectedIcon;
        }

    }

}
