/*
 * Lets the user pick photos from the device gallery and hands the chosen paths on according to the
 * launch mode. initData starts a PhotoLoadThread and shows a loading bar. showFoldFragment shows
 * the folder list with no back-stack entry, and onItemRemoved(position) swaps in a grid for
 * folders.get(position) on the back stack, so back returns to the folders before it closes the
 * activity. The SelectionCallback methods edit the shared selectedPaths list and refresh the title
 * counter. Confirming, from the title button or onFinished, routes that list by jumpType in
 * confirmSelection.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.fragment.PhotoFoldFragment;
import cn.bradalin.tmred.fragment.PhotoGridFragment;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.gallery.GalleryManager;
import cn.bradalin.tmred.gallery.PhotoFolder;
import cn.bradalin.tmred.utils.NewPhotoChecker;

import java.util.ArrayList;
import java.util.List;

public class PhotoChooseActivity extends BaseActivity implements View.OnClickListener , PhotoGridFragment.SelectionCallback{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_choose);
        destroyed = false;
        // initData runs first because it creates selectedPaths, which onClick and every selection
        // callback dereference.
        initData();
        initTitleBar();

        NewPhotoChecker.updateStoredCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    private void initData() {
        loadingBar = findViewById(R.id.view_loading);
        photoLoader = GalleryManager.getInstance();
        photoLoader.init(getApplicationContext());
        Intent intent = getIntent();
        if (intent != null){
            // JumpType picks the route in confirmSelection: 1, 2 and 3 return a result, and any
            // other value, including the -1 default, opens PublishActivity instead.
            jumpType = intent.getIntExtra("JumpType", -1);
            imageList = (ArrayList) intent.getSerializableExtra("ImageList");
        }
        selectedPaths = new ArrayList<String>();
        new PhotoLoadThread(this).start();
        loadingBar.setVisibility(View.VISIBLE);
    }

    private void initTitleBar() {
        setTitleLeftIv(R.drawable.btn_left, this);
        setTitleTv(R.string.photo);
    }

    final void showFoldFragment(){
        // No addToBackStack here, so the folder list is the bottom screen and goBack finishes the
        // activity from it.
        getSupportFragmentManager().beginTransaction().replace(R.id.photo_container, PhotoFoldFragment.newInstance(folders, false), "fold_tag")
                .commit();
    }

    private void showGridFragment(List<GalleryItem> photos, int folderIndex){
        // The two branches differ only in the last flag, which is false for jumpType 3, where just
        // the first path is returned, and true otherwise; the grid is built from currentPhotos, so
        // that field must be set before this call.
        if (jumpType != 3) {
            getSupportFragmentManager().beginTransaction().replace(R.id.photo_container, PhotoGridFragment.newInstance(currentPhotos, folderIndex, this, imageList, false, true), "grid_tag").addToBackStack(null)
                    .commit();
        }else{
            getSupportFragmentManager().beginTransaction().replace(R.id.photo_container, PhotoGridFragment.newInstance(currentPhotos, folderIndex, this, imageList, false, false), "grid_tag").addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.activity_base_title_left_iv:
                goBack();
                break;
            case R.id.activity_base_title_right_tv:
                // An empty selection never reaches confirmSelection from this button; the user
                // gets a toast instead.
                if (selectedPaths.size() == 0){
                    Toast.makeText(PhotoChooseActivity.this, R.string.image_not_null, Toast.LENGTH_SHORT).show();
                    break;
                }else{
                    confirmSelection();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is always consumed here, while other keys return false without reaching the base
        // class.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
            handled = true;
        }
        return handled;
    }

    private void goBack(){
        // A back-stack entry exists only while a grid is shown, so back first returns to the
        // folder list.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0){
            getSupportFragmentManager().popBackStack();
        }else{
            finish();
        }
    }

    private void updateTitleRight(){
        // The label carries the current count, e.g. two picks format select_nums with 2; at zero
        // the button is hidden, matching the empty check in onClick.
        setTitleRightTv(getString(R.string.select_nums, selectedPaths.size()), this);
        if (selectedPaths.size() == 0) {
            setTitleRightTvVisibility(View.GONE);
        } else {
            setTitleRightTvVisibility(View.VISIBLE);
        }
    }
    private void confirmSelection(){
        // jumpType 1 rebuilds imageList from selectedPaths as GalleryItems marked selected and
        // adds finish=true; 2 returns the raw path list; 3 returns only the first path as a single
        // String, or no extra at all when nothing is picked.
        if (jumpType == 1) {
            Intent intent = new Intent();
            intent.putExtra("finish", true);
            if (selectedPaths != null && selectedPaths.size() > 0) {
                imageList.clear();
                for (int i = 0; i < selectedPaths.size(); i++) {
                    GalleryItem image = new GalleryItem();
                    image.selected = true;
                    image.path = selectedPaths.get(i);
                    imageList.add(image);
                }
            }
            intent.putExtra("ImageList", imageList);
            this.setResult(Activity.RESULT_OK, intent);
        } else if (jumpType == 2){
            Intent intent = new Intent();
            intent.putExtra("ImageList", selectedPaths);
            this.setResult(Activity.RESULT_OK, intent);
        } else if (jumpType == 3){
            Intent intent = new Intent();
            if (selectedPaths != null && selectedPaths.size() > 0) {
                intent.putExtra("ImageList", selectedPaths.get(0));
            }
            this.setResult(Activity.RESULT_OK, intent);
        }else{
            PublishActivity.start(PhotoChooseActivity.this, selectedPaths, 1);
        }
        // Every route ends the activity, including the PublishActivity launch.
        finish();
    }

    // PhotoGridFragment.SelectionCallback ///////////////////
    @Override
    public boolean onToggleSelection(String path, boolean isCheck) {
        // Multi-select toggle: returns true only when selectedPaths really changed, so a duplicate
        // add, removing an absent path or a refused add all report false.
        boolean hasChanged = false;
        if(TextUtils.isEmpty(path)){
            Toast.makeText(PhotoChooseActivity.this, R.string.photo_not_found, Toast.LENGTH_SHORT).show();
        }else{
            if (!selectedPaths.contains(path) && isCheck){
                // The cap is AppConfig.maxRetries; once the list has that many entries a new path
                // is refused with a toast and nothing changes.
                if (selectedPaths.size() >= AppConfig.maxRetries) {
                    Toast.makeText(PhotoChooseActivity.this, R.string.max_choose_9, Toast.LENGTH_SHORT).show();
                }else{
                    selectedPaths.add(path);
                    updateTitleRight();
                    hasChanged = true;
                }

            }else if (!isCheck && selectedPaths.contains(path)){
                selectedPaths.remove(path);
                updateTitleRight();
                hasChanged = true;
            }

        }
        return hasChanged;
    }

    @Override
    public boolean onSelectPath(String path, boolean isCheck) {
        // Single-select variant: the list is cleared first, so it ends holding just the checked
        // path or nothing; e.g. checking B while A is held leaves [B]. Unchecking reports a change
        // even if the path was not held.
        boolean hasChanged = false;

        if(TextUtils.isEmpty(path)){
            Toast.makeText(PhotoChooseActivity.this, R.string.photo_not_found, Toast.LENGTH_SHORT).show();
        }else{
            selectedPaths.clear();
            if(isCheck){
                selectedPaths.add(path);
                updateTitleRight();
                hasChanged = true;
            }else if(!isCheck){
                selectedPaths.remove(path);
                updateTitleRight();
                hasChanged = true;
            }
        }
        return hasChanged;
    }

    @Override
    public void onItemRemoved(int position){
        // position indexes folders, and the grid is always opened with folder index 0.
        currentPhotos = folders.get(position).photos;
        showGridFragment(currentPhotos, 0);
    }

    @Override
    public void onFinished(){
        // Same route as the title confirm button but without its empty-selection check.
        confirmSelection();
    }

    @Override
    public ArrayList<String> getSelectedPaths(){
        // Returns the live list, not a copy, so changes made through it alter what
        // confirmSelection sends.
        return selectedPaths;
    }

    ProgressBar loadingBar;
    //tool
    GalleryManager photoLoader;
    //data
    List<PhotoFolder> folders;
    /**
     * Photos of the folder last opened through onItemRemoved, read by showGridFragment.
     */
    private List<GalleryItem> currentPhotos;

    /**
     * False from onCreate until onDestroy sets it.
     */
    boolean destroyed;
    private ArrayList<String> selectedPaths;
    private int jumpType;
    /**
     * Starts empty; initData overwrites it with the intent's ImageList extra whenever an intent is
     * present.
     */
    private ArrayList<GalleryItem> imageList = new ArrayList<GalleryItem>();

    Handler handler = new PhotoChooseHandler(this);
}
