/*
 * Click handler for a photo grid cell that opens either the video cutter or the full-screen
 * gallery, chosen by the static isVideoMode flag. In video mode the file must still exist on disk,
 * or a toast says the video no longer exists. In gallery mode the viewer gets the full path list,
 * the tapped position and the current selection. It reports back to the fragment with request code
 * 100.
 */
package cn.bradalin.tmred.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.bradalin.tmred.activity.GalleryViewActivity;
import cn.bradalin.tmred.cut.VideoCutActivity;
import cn.bradalin.tmred.utils.LogUtils;

import java.io.File;
import java.io.Serializable;

class PhotoItemClickListener implements View.OnClickListener {
        private final PhotoGridFragment.GridAdapter adapter;
        private final String path;
        private final int position;

        PhotoItemClickListener(PhotoGridFragment.GridAdapter adapter, String path, int position) {
            this.adapter = adapter;
            this.path = path;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // 视频模式
            if (PhotoGridFragment.isVideoMode) {
                LogUtils.d(PhotoGridFragment.TAG, "Video_path====" + path);
                File file = new File(path);
                // A path in the grid can point to a file that is gone, so existence is checked
                // before the cutter is opened.
                if (file.exists()) {
                    intent.setClass(this.adapter.fragment.getActivity(), VideoCutActivity.class);
                    intent.putExtra("Path", path);
                    this.adapter.fragment.startActivity(intent);
                } else {
                    Toast.makeText(this.adapter.fragment.getContext(), "该视频已不存在", Toast.LENGTH_SHORT).show();
                }
            } else {
                // 图库模式
                intent.setClass(this.adapter.fragment.getActivity(), GalleryViewActivity.class);
                intent.putExtra("ImageFrom", 2);
                intent.putExtra("MultiSelect",
                        PhotoGridFragment.isMultiSelect);
                intent.putExtra("CurrentPosition", position);
                // The cast throws if photoList's runtime class is not Serializable.
                intent.putExtra("Paths", (Serializable) this.adapter.fragment.photoList);
                intent.putExtra("ShowPoint", false);
                // The selected paths come from the host callback, so the viewer opens with the
                // same marks as the grid.
                intent.putStringArrayListExtra("SelectItems",
                        this.adapter.fragment.callback
                                .getSelectedPaths());
                this.adapter.fragment.startActivityForResult(intent, 100);
            }
        }
    }
