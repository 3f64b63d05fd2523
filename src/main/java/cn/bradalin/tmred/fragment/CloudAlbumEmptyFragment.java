/*
 * Empty-state page for the cloud album. newInstance stores a single flag in the arguments and
 * onCreate reads it back. onCreateView then inflates the layout, binds the image, tip and helper
 * text views, and uses the flag to choose the tip text and whether the helper link is visible.
 */
package cn.bradalin.tmred.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;

public class CloudAlbumEmptyFragment extends Fragment {
    public static final String TAG = CloudAlbumEmptyFragment.class.getSimpleName();
    /**
     * Create the fragment with this factory, because readArguments reads getArguments() without a
     * null check.
     */
    public static CloudAlbumEmptyFragment newInstance(boolean cloudAlbumOpened){
        Bundle args = new Bundle();
        args.putBoolean("cloudAlbumOpened", cloudAlbumOpened);
        CloudAlbumEmptyFragment fragment = new CloudAlbumEmptyFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public LinearLayout rootLayout;

    public ImageView emptyImage;
    public TextView emptyTips;
    public TextView helperText;

    public boolean cloudAlbumOpened;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is read before any view is built. Arguments are kept across recreation, so the
        // flag is restored as well.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_cloud_album_empty,container,false);
        bindViews();
        updateViews();
        return rootLayout;
    }

    public void readArguments(){
        Bundle bundle = getArguments();
        cloudAlbumOpened = bundle.getBoolean("cloudAlbumOpened");
    }

    public void bindViews() {
        emptyImage = rootLayout.findViewById(R.id.iv_emptyPic);
        emptyTips = rootLayout.findViewById(R.id.tv_empty_tips);
        helperText = rootLayout.findViewById(R.id.tv_cloudAlbum_helper);
        // The click listener is given this fragment so that it can act on its behalf.
        helperText.setOnClickListener(new CloudAlbumHelpClickListener(this));
    }

    public void updateViews() {
        // Both branches set the same image; they differ only in the tip text and the helper link,
        // which is hidden when the flag is true and shown otherwise.
        if(cloudAlbumOpened){
            emptyImage.setImageResource(R.drawable.image_cloudphoto_empty);
            emptyTips.setText(R.string.cloudAlbum_open_empty);
            helperText.setVisibility(View.GONE);
        } else {
            emptyImage.setImageResource(R.drawable.image_cloudphoto_empty);
            emptyTips.setText(R.string.cloudAlbum_close_empty);
            helperText.setVisibility(View.VISIBLE);
        }
    }

}
