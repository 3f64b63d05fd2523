/*
 * Pages through a list of GalleryItem passed in the "Paths" extra, with dot indicators, deletion,
 * sharing and video playback. The "ImageFrom" mode sets the title bar and how the screen ends:
 * mode 1 shows a delete icon and returns the remaining list, mode 2 shows a finish button and
 * returns the adapter's selected items, and modes 3 and 4 hide the title bar, with mode 4
 * returning deleted items and storage use to the cloud album. Videos play in VideoActivity under
 * request code 12, and the items deleted there are merged back in onActivityResult and reported by
 * returnToCloudAlbum. Weibo share results arrive through onResponse.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.imageadapter.GalleryViewPager;
import cn.bradalin.tmred.adapter.imageadapter.ImagePagerAdapter;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.imagezoom.ImageViewTouch;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.ShareUtil;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GalleryViewActivity extends BaseActivity implements View.OnClickListener, ImageViewTouch.ImageTouchListener,
        IWeiboHandler.Response {

    private static String TAG = GalleryViewActivity.class.getSimpleName();
    private GalleryViewPager viewPager;
    ArrayList<GalleryItem> imageList = new ArrayList<>();
    private ImageView rightIcon;
    private TextView rightText;
    /**
     * One dot view per image, rebuilt by setupIndicators each time the list changes.
     */
    ImageView[] indicators;
    private LinearLayout indicatorLayout;
    ImagePagerAdapter pagerAdapter;
    /**
     * Mode from the "ImageFrom" extra: 1 is a deletable list, 2 is a selection with a finish
     * button, and 3 and 4 are title-less viewers, with 4 also reporting back to the cloud album;
     * the value is -1 when the extra is absent.
     */
    private int imageFrom;
    /**
     * Page index used by delete and returned as "CurrentPosition"; it starts from the extra and is
     * -1 when the extra is absent.
     */
    int currentPosition;
    private IWXAPI wxApi;
    private RelativeLayout titleLayout;
    private ArrayList<String> selectedItems = new ArrayList<>();
    private boolean multiSelect = true;
    private boolean showPoint = true;
    /**
     * Read only in mode 4 and forwarded to VideoActivity.
     */
    String babyId = "";
    /**
     * Collects every item deleted inside VideoActivity so that returnToCloudAlbum can report them
     * all.
     */
    List<GalleryItem> deletedItems = new ArrayList<>();
    /**
     * Latest storage value returned by VideoActivity; it stays empty until VideoActivity returns a
     * result.
     */
    String storageUsed = "";
    private IWeiboShareAPI weiboApi = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galleryview);
        initWechatApi();
        initWeiboApi();
        readIntentExtras();
        bindViews();
        setupViews();
    }

    @SuppressWarnings("unchecked")
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            imageFrom = intent.getIntExtra("ImageFrom", -1);
            // Unchecked cast, so the extra must be an ArrayList of GalleryItem; a missing extra
            // gives null.
            imageList = (ArrayList<GalleryItem>) intent.getSerializableExtra("Paths");
            selectedItems = intent.getStringArrayListExtra("SelectItems");
            currentPosition = intent.getIntExtra("CurrentPosition", -1);
            multiSelect = intent.getBooleanExtra("MultiSelect", true);
            showPoint = intent.getBooleanExtra("ShowPoint", true);
            if (imageFrom == 4) {
                babyId = intent.getStringExtra("baby_Id");
            }
        }
    }

    private void bindViews() {
        titleLayout = findViewById(R.id.rl_title);
        rightIcon = findViewById(R.id.iv_right);
        rightIcon.setOnClickListener(this);
        rightText = findViewById(R.id.tv_right);
        indicatorLayout = findViewById(R.id.indicator);
        viewPager = findViewById(R.id.viewer);
    }

    private void setupViews() {
        if (imageFrom == 1) {
            rightIcon.setVisibility(View.VISIBLE);
            setTitleRightTvVisibility(View.GONE);
        } else if (imageFrom == 2) {
            rightIcon.setVisibility(View.GONE);
            setTitleRightTv(R.string.finished, this);
            indicatorLayout.setVisibility(View.INVISIBLE);
        } else if (imageFrom == 3) {
            titleLayout.setVisibility(View.GONE);
            setFullScreen(View.GONE);
        } else if (imageFrom == 4) {
            titleLayout.setVisibility(View.GONE);
            setFullScreen(View.GONE);
        }
        pagerAdapter = new ImagePagerAdapter(this, this, imageList, imageFrom, titleLayout);
        pagerAdapter.setSelectedPaths(selectedItems);
        pagerAdapter.setSelectable(multiSelect);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        // Positions past the end fall back to page 0; for example, with 5 images, position 7 opens
        // page 0 and position 3 opens page 3.
        if (currentPosition <= imageList.size() - 1) {
            viewPager.setCurrentItem(currentPosition);
        } else {
            viewPager.setCurrentItem(0);
        }
        if (!showPoint) {
            indicatorLayout.setVisibility(View.GONE);
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
        }
        // Runs after setCurrentItem, because the dot marked as selected is the pager's current
        // item.
        setupIndicators();
    }

    private void setupIndicators() {
        indicators = new ImageView[imageList.size()];
        indicatorLayout.removeAllViews();
        // A single image gets no dot, and zero images get none either; any other count gets one
        // dot per image, with the current page's dot selected.
        if (indicators.length != 1) {
            for (int i = 0; i < indicators.length; i++) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
                indicators[i] = imageView;
                if (i == viewPager.getCurrentItem()) {
                    indicators[i].setBackgroundResource(R.drawable.ic_pagecontrol_selected);
                } else {
                    indicators[i].setBackgroundResource(R.drawable.ic_pagecontrol_unselected);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                indicatorLayout.addView(imageView, layoutParams);
            }
        }
        viewPager.addOnPageChangeListener(new GalleryPageChangeListener(this));
    }

    @Override
    protected void onResume() {
        ReportUtils.reportShow("feedhome", "feedlargepicture");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Detaches the WeChat API before the activity is torn down.
        wxApi.detach();
        super.onDestroy();
    }

    /**
     * Only the dot at pos is marked selected; for example, pos 2 of 4 selects dot 2 and clears
     * dots 0, 1 and 3.
     */
    void updateIndicator(int pos) {
        for (int i = 0; i < indicators.length; i++) {
            if (i == pos) {
                indicators[i].setBackgroundResource(R.drawable.ic_pagecontrol_selected);
            } else {
                indicators[i].setBackgroundResource(R.drawable.ic_pagecontrol_unselected);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                finishWithResult(false);
                break;
            case R.id.activity_base_title_right_tv:
                finishWithResult(true);
                break;
            case R.id.iv_right:
                // Asks for confirmation first; GalleryDialogCallback receives the answer.
                DialogUtils.showHandleDialogNoTitle(this, "确定删除吗？", "取消", "确定", new GalleryDialogCallback(this));
                break;
        }
    }

    @Override
    public void onResponse(BaseResponse resp) {
        // progressMax is reset to 100 for every Weibo response, whatever its code.
        AppConfig.progressMax = 100;
        switch (resp.errCode) {
            // Success sets the upload flag and shows a toast, then either returns the result to
            // the cloud album in mode 4 or just finishes.
            case 0:
                AppConfig.isUploading = true;
                Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                if (imageFrom == 4) {
                    returnToCloudAlbum();
                } else {
                    finish();
                }
                break;
            // Code 2 only shows a toast; any other code does nothing.
            case 2:
                Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Returns the adapter's full list in mode 1, its selected items in mode 2 and an empty list in
     * other modes; finish tells the caller whether the finish button, rather than back, ended the
     * screen.
     */
    private void finishWithResult(boolean finish) {
        ArrayList<GalleryItem> imageList = new ArrayList<>();
        if (imageFrom == 1) {
            imageList = pagerAdapter.getItems();
        } else if (imageFrom == 2) {
            imageList = pagerAdapter.getSelectedItems();
        }
        Intent intent = new Intent();
        intent.putExtra("ImageList", imageList);
        intent.putExtra("CurrentPosition", currentPosition);
        intent.putExtra("Finished", finish);
        setResult(RESULT_OK, intent);
        finish();
    }

    final void deleteCurrentItem() {
        // With more than one item, the current one is removed and the pager and dots are refreshed
        // while the screen stays open; removing the last item instead returns the now empty list
        // and finishes.
        if (imageList != null && imageList.size() > 1) {
            imageList.remove(currentPosition);
            pagerAdapter.notifyDataSetChanged();
            setupIndicators();
        } else {
            imageList.remove(currentPosition);
            Intent intent = new Intent();
            intent.putExtra("ImageList", imageList);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onImageBack() {
        // Mode 3 just finishes, mode 4 returns the result to the cloud album, and other modes
        // ignore this callback.
        if (imageFrom == 3) {
            finish();
        } else if (imageFrom == 4) {
            returnToCloudAlbum();
        }
    }

    public void confirmDelete(final GalleryItem item) {
        // The item to delete is carried by GalleryDeleteConfirmCallback until the user answers the
        // dialog.
        DialogUtils.showHandleDialogWithTitle(this, "确定删除吗？", "从云相册删除照片不会影响手表的相册", "取消", "删除", new GalleryDeleteConfirmCallback(this, item), 1);
    }
    
    public void shareBitmap(Bitmap bitmap) {
        ShareUtil.getInstance().showShareDialog(this, bitmap, wxApi, weiboApi);
    }

    private void initWechatApi() {
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initWeiboApi() {
        weiboApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        weiboApi.registerApp();
        weiboApi.handleWeiboResponse(getIntent(), this);
    }

    /**
     * Back returns the image list in modes 1 and 2, and the cloud album result otherwise.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (imageFrom == 1 || imageFrom == 2) {
                finishWithResult(false);
            } else {
                returnToCloudAlbum();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void returnToCloudAlbum() {
        // Sends every item deleted during video playback together with the last storage value,
        // then finishes.
        Intent intent = new Intent();
        intent.putExtra("deleteItems", (Serializable) deletedItems);
        intent.putExtra("storage_used", storageUsed);
        setResult(RESULT_OK, intent);
        finish();
        LogUtils.log(TAG, "goBack2CloudAlbum");
    }

    public void playVideo(GalleryItem item) {
        Intent intent = new Intent();
        intent.setClass(this, VideoActivity.class);
        intent.putExtra("Path", item.path);
        intent.putExtra("pageFrom", 1);
        intent.putExtra("videoItemId", item.id);
        intent.putExtra("baby_Id", babyId);
        // Request code 12 is the one that onActivityResult checks for VideoActivity results.
        startActivityForResult(intent, 12);
        ReportUtils.reportClick("cloudalbum_preview", "playvideo");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful VideoActivity result is handled: its deleted items are kept for
        // returnToCloudAlbum and removed from the list by id before the pager refreshes.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<GalleryItem> deleteItems = (List<GalleryItem>) data.getSerializableExtra("deleteItems");
            storageUsed = data.getStringExtra("storage_used");
            deletedItems.addAll(deleteItems);
            for (GalleryItem item : deleteItems) {
                removeItemById(item.id);
            }
            pagerAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Removes only the first item whose id matches; with no match the list is left unchanged.
     */
    public void removeItemById(String id) {
        GalleryItem item = null;
        for (GalleryItem j : imageList) {
            if (j.id.equals(id)) {
                item = j;
                break;
            }
        }
        if (item != null) {
            imageList.remove(item);
        }

    }
    
}
