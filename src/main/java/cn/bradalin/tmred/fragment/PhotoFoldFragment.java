/*
 * Shows photo folders in a list for a host activity that implements
 * PhotoGridFragment.SelectionCallback. newInstance puts the folder list into the arguments and
 * writes the multi-select flag to a static field. onCreate builds the adapter from both, and
 * onCreateView attaches it with PhotoFoldItemClickListener handling taps.
 */
package cn.bradalin.tmred.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.gallery.PhotoFoldAdapter;
import cn.bradalin.tmred.gallery.PhotoFolder;

import java.io.Serializable;
import java.util.List;

public class PhotoFoldFragment extends Fragment {

    private List<PhotoFolder> photos;

    private ListView listView;

    private PhotoFoldAdapter adapter;

    /**
     * This is static and not stored in the arguments. Every instance sees the value from the
     * latest newInstance call, including a fragment recreated later.
     */
    private static boolean multiSelect;

    public static PhotoFoldFragment newInstance(List<PhotoFolder> photos,
                                       boolean multiSelected) {
        PhotoFoldFragment fragment = new PhotoFoldFragment();
        Bundle bundle = new Bundle();
        // The cast needs the list passed in to be serializable at runtime for the Bundle to keep
        // it.
        bundle.putSerializable("key_data", (Serializable) photos);
        fragment.setArguments(bundle);
        multiSelect = multiSelected;
        return fragment;
    }

    PhotoGridFragment.SelectionCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement SelectionCallback fails here with
        // ClassCastException.
        callback = (PhotoGridFragment.SelectionCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater,
                                          ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_fold, null);
        listView = view.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PhotoFoldItemClickListener(this));
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching.
        callback = null;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        photos = (List<PhotoFolder>) bundle.getSerializable("key_data");
        // The adapter is created in onCreate, so it already exists when onCreateView sets it on
        // the list.
        adapter = new PhotoFoldAdapter(getActivity(), photos, multiSelect);
    }

}
