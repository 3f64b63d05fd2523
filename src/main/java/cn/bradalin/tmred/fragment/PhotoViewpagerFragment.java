/*
 * Holds a list of gallery items and a start position read from its arguments, under the
 * "image_list" and "position" keys that PhotoGridFragment.newInstance writes, and inflates the
 * photo grid layout without binding any data to it.
 */
package cn.bradalin.tmred.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.gallery.GalleryItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoViewpagerFragment extends Fragment {

    private List<GalleryItem> photos;
    private ImageLoader imageLoader;
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        initData();
    }

    private void initData() {
        imageLoader = ImageLoader.getInstance();
        // getArguments must have been set before onCreate, otherwise bd is null here.
        Bundle bd = getArguments();
        photos = (List<GalleryItem>) bd.getSerializable("image_list");
        // getInt yields 0 when the key is absent.
        position = bd.getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_grid, null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
