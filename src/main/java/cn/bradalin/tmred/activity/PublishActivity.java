/*
 * Lets the user compose an image or video post from media paths passed in the starting intent,
 * then saves it locally and queues it for upload. onCreate reads the intent extras and binds the
 * views. It then shows either a photo grid with a trailing add tile or a single video cover,
 * depending on whether feedType is 3. Camera and gallery results in onActivityResult change the
 * path list that the grid adapter holds by reference, and notifyDataSetChanged redraws the grid.
 * Tapping next runs publish once: it builds one FeedItemBean.Imgs per path, stores the images and
 * the feed in FeedDatabase, enqueues an upload task and returns to HomeActivity.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.bean.social.FeedItemBean;
import cn.bradalin.tmred.cropimage.CropImageHelper;
import cn.bradalin.tmred.database.FeedDatabase;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.gallery.VideoGalleryManager;
import cn.bradalin.tmred.gallery.ThumbnailLoader;
import cn.bradalin.tmred.utils.FeedTaskScheduler;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.TimeUtils;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity发布图片、视频的主界面
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener {

    private GridView imageGrid;
    private RelativeLayout videoLayout;
    private ImageView videoCover,videoPlayButton;
    private EditText contentEditText;
    private RadioGroup typeRadioGroup;
    private TextView nextButton;
    private ImageLoader imageLoader;
    private ImageGridAdapter gridAdapter;
    /**
     * Paths from the "uri" extra. The same list object is handed to ImageGridAdapter, so additions
     * and replacements made through either are seen by both. In video mode only the first element
     * is read as the video file by setupContent.
     */
    ArrayList<String> imagePaths;
    private String content;
    /**
     * Set when next is tapped, so further taps do not start a second publish while the first one
     * runs.
     */
    private boolean submitting = false;
    /**
     * Duration of the first path, read in setupContent and copied into each Imgs entry when a
     * video is published.
     */
    private int videoLength;
    /*选中的图片列表*/
    public ArrayList<GalleryItem> selectedImages = new ArrayList<GalleryItem>();
    /**
     * 1 for images, which is also the default when the extra is absent, and 3 for a single video.
     * Any other value takes the image branches in setupContent and publish, and reports no start
     * event in onClick.
     */
    int feedType = 1;

    /**
     * Puts the paths under "uri" and the type under "Feed_Type", the keys initData reads back. The
     * "Content" extra that initData also reads is not set here, so the text box starts empty.
     */
    public static void start(Activity context, ArrayList<String> mediaPathsList, int type) {
        Intent intent = new Intent(context, PublishActivity.class);
        intent.putStringArrayListExtra("uri", mediaPathsList);
        intent.putExtra("Feed_Type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);

        // initData must run first: initViews prefills the text box from content, and setupContent
        // needs imagePaths and feedType.
        initData();
        initViews();

        setupContent();
        ReportUtils.reportIn("feedpublish");
        LogUtils.log("feifei", "onCreate~");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化获取传递过来的数据（图片地址数据）
     */
    private void initData() {
        Intent intent = getIntent();
        // With no intent, imagePaths stays null and feedType keeps its default of 1.
        if (intent != null) {
            imagePaths = intent.getStringArrayListExtra("uri");
            content = intent.getStringExtra("Content");
            feedType = intent.getIntExtra("Feed_Type", 1);
        }
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        setTitleBar(View.GONE);
        contentEditText = findViewById(R.id.publish_et);
        if (!Utils.isEmpty(content)) {
            contentEditText.setText(content);
            // Places the cursor after the prefilled text.
            contentEditText.setSelection(content.length());
        }
        typeRadioGroup = findViewById(R.id.publish_type);
        imageGrid = findViewById(R.id.publish_iv_grid);
        videoLayout = findViewById(R.id.rl_video);
        videoCover = findViewById(R.id.iv_video_bg);
        videoPlayButton = findViewById(R.id.iv_video_play);
        nextButton = findViewById(R.id.right_next);
    }

    /**
     * 界面内容
     */
    private void setupContent() {
        // The next button is hidden while there are no paths.
        updateNextButton(imagePaths);
        gridAdapter = new ImageGridAdapter(this, imagePaths);
        imageGrid.setAdapter(gridAdapter);
        // Video mode hides the grid and shows the cover built from the first path. The adapter is
        // still attached to the hidden grid.
        if (feedType == 3) { // 视频
            contentEditText.setHint("添加视频描述...");
            videoLayout.setVisibility(View.VISIBLE);
            imageGrid.setVisibility(View.GONE);
            videoCover.setTag(imagePaths.get(0));
            videoLength = VideoGalleryManager.getInstance().getVideoDuration(imagePaths.get(0));
            // The thumbnail is requested at screen width by 265 dp converted to pixels, and
            // PublishImageLoadCallback receives the load result.
            ThumbnailLoader.getInstance().loadThumbnail(imagePaths.get(0), videoCover, screenWidth,
                                   Utils.dpToPx(this, 265.0F), true, this, new PublishImageLoadCallback(this));

            videoPlayButton.setOnClickListener(new VideoPreviewClickListener(this));

            FileUtils.scanMediaFile(imagePaths.get(0));
        } else { // 图片
            contentEditText.setHint("添加照片描述...");
            videoLayout.setVisibility(View.GONE);
            imageGrid.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_back:
            showExitDialog();
            break;
        case R.id.right_next:
            if (!submitting) {
                submitting = true;
                // Only types 3 and 1 report a start event. Every type goes on to publish.
                if (feedType == 3) {
                    ReportUtils.reportAuto("feedpublish", "feedstartpublishvideo");
                } else if (feedType == 1) {
                    ReportUtils.reportAuto("feedpublish", "feedstartpublishimage");
                }
                publish();
            }
            break;

        default:
            break;
        }
    }

    private void showExitDialog() {
        DialogUtils.showHandleDialogNoTitle(this, "要退出此次编辑", "取消", "退出",
                                            new PublishExitDialogListener(this));
    }

    /**
     * Uses the text box's window token, so the keyboard opened for it is closed. goHome calls it
     * before switching screens.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
    }

    /**
     * 发布动态
     */
    private void publish() {
        // Trimming happens before the length check, so surrounding spaces do not count. For
        // example, 1001 characters with two trailing spaces trim to 999 and pass.
        String feedText = contentEditText.getText().toString().trim();

        if (feedText.length() > 1000) {
            Toast.makeText(PublishActivity.this, R.string.text_too_long, Toast.LENGTH_SHORT).show();
            // Clearing the flag lets the user shorten the text and tap next again.
            submitting = false;
            return;
        }

        if (imagePaths == null || imagePaths.size() == 0) {
            Toast.makeText(PublishActivity.this, R.string.image_not_null, Toast.LENGTH_SHORT).show();
            return;
        }

        FeedItemBean feed = new FeedItemBean();
        // The id and create_time come from two separate clock reads, so they can differ by a
        // millisecond.
        feed.setId(System.currentTimeMillis());
        feed.setDesc(feedText == null ? "" : feedText);
        feed.setCreate_time(System.currentTimeMillis());

        // 得到图片信息
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight and allocates no
        // pixels. The same options object is reused for each path, and each decode overwrites the
        // previous bounds.
        options.inJustDecodeBounds = true;
        List<FeedItemBean.Imgs> imgList = new ArrayList<FeedItemBean.Imgs>();
        for (int i = 0; i < imagePaths.size(); i++) {
            FeedItemBean.Imgs img = new FeedItemBean.Imgs();
            // Each image carries the feed id so insertImgs can group it under the feed. Its send
            // and upload counters start at 0.
            img.feed_id = feed.id;
            img.send_status = 0;
            img.upload_num = 0;
            if (feedType != 3) {
                img.localPath = imagePaths.get(i);
            } else if (feedType == 3) { // 单个视频
                img.video_local = imagePaths.get(i);
                // For a video, localPath is a png in the app's external DCIM files directory,
                // named after the first path without its extension. For example, /x/clip.mp4 gives
                // <dir>/clip.png. The width and height are then read from that png.
                img.localPath = AppContextLike.getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath() + "/"
                               + FileUtils.getFileNameWithoutExtension(imagePaths.get(0)) + ".png";
                img.video_length = videoLength;
            }
            BitmapFactory.decodeFile(img.localPath, options);
            img.width = options.outWidth;
            img.height = options.outHeight;
            try {
                ExifInterface exif = null;
                if (feedType == 3) {
                    // EXIF is read from the video file for videos and from the image file
                    // otherwise.
                    exif = new ExifInterface(img.video_local);
                } else {
                    exif = new ExifInterface(img.localPath);
                }
                String value = exif.getAttribute(ExifInterface.TAG_DATETIME);
                if (TextUtils.isEmpty(value)) {
                    img.stamp = 0;
                } else {
                    // TAG_DATETIME uses the "yyyy:MM:dd HH:mm:ss" layout, which TimeUtils turns
                    // into milliseconds.
                    img.stamp = TimeUtils.parseTimeMillis(value, "yyyy:MM:dd HH:mm:ss");
                }
            } catch (IOException e) {
                img.stamp = 0;
                e.printStackTrace();
            }
            // Falls back to the file's lastModified when EXIF had no date or could not be read.
            // File.lastModified returns 0 for a missing file, so stamp can still end up 0.
            if (img.stamp == 0) {
                if (feedType == 3){
                    img.stamp = new File(img.video_local).lastModified();
                } else {
                    img.stamp = new File(img.localPath).lastModified();
                }
            }
            imgList.add(img);
        }

        // The image rows are written before the feed row at insertFeed, keyed by the feed id.
        FeedDatabase.getInstance().insertImgs(feed.getId(), imgList);
        feed.imgList = imgList;

        String myId = PreferenceStore.getInstance().getUserId();
        UserInfo.Member member = MemberDeviceUtils.findMemberByUserId(myId);
        // The stored user id must be a decimal number string, or Long.valueOf throws
        // NumberFormatException.
        feed.user.user_id = Long.valueOf(myId);
        // Name, role and head are filled only when a member with this id is found. Otherwise only
        // user_id is set.
        if (member != null) {
            feed.user.name = member.name;
            feed.user.role_name = member.role_name;
            feed.user.head = member.photo;
        }
        // 2 when the family option is checked, 1 for any other choice.
        feed.type = typeRadioGroup.getCheckedRadioButtonId() ==
                    R.id.publish_family ? 2 : 1;
        feed.feed_type = feedType;
        // The feed is stored with isLocal true and send_status 2 before any queued task runs.
        feed.isLocal = true;
        feed.send_status = 2;
        FeedDatabase.getInstance().insertFeed(feed);

        // Videos queue a VideoUploadTask and other types a PublishFeedTask. Both carry the same
        // feed object that was just stored.
        if (feedType == 3) {
            postVideoEvent(feed);
        } else {
            postFeedEvent(feed);
        }

        goHome(feed); // 跳转回主界面
    }

    private void postFeedEvent(FeedItemBean feed) {
        FeedTaskScheduler.PublishFeedTask publishTask = new FeedTaskScheduler.PublishFeedTask();
        publishTask.feed = feed;
        FeedTaskScheduler.getInstance().enqueue(publishTask);
    }

    private void postVideoEvent(FeedItemBean feed) {
        FeedTaskScheduler.VideoUploadTask task = new FeedTaskScheduler.VideoUploadTask();
        task.feed = feed;
        FeedTaskScheduler.getInstance().enqueue(task);
    }

    private void goHome(FeedItemBean feed) {
        hideKeyboard(); // 先隐藏软键盘
        // 跳转回主界面
        Intent intent = new Intent();
        intent.setClass(PublishActivity.this, HomeActivity.class);
        intent.putExtra("feed", feed);
        intent.putExtra("refresh", true);
        // CLEAR_TOP removes activities above an existing HomeActivity, which then gets the new
        // feed and the refresh flag. finish closes this screen in either case.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 根据当前图片路径重建选中图片列表
     */
    public void syncSelectedImages() {
        // Clears the list and then rebuilds it in path order, so the indexes match imagePaths.
        selectedImages.clear();
        for (int i = 0; i < imagePaths.size(); i++) {
            GalleryItem galleryItem = new GalleryItem();
            galleryItem.selected = true;
            galleryItem.path = imagePaths.get(i);
            selectedImages.add(i, galleryItem);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result skips all handling, so the grid stays as it was.
        if (resultCode == RESULT_CANCELED) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {
        case 17: {
            if (resultCode == RESULT_OK) {
                // Without external storage the photo is not added, and a toast is shown instead.
                if (CropImageHelper.isSdCardAvailable()) {
                    // The camera wrote to the path the add dialog gave it: the photo directory
                    // and the id of the click that opened the dialog.
                    String picpath = AppConfig.tangmaoDir + BaseActivity.stateHolder.getFeedDialogParam() + ".jpg";
                    File file = new File(picpath);
                    Uri uri = Uri.fromFile(file);

                    if (uri != null) {
                        ImageUtils.notifyMediaScanner(this, uri);
                        // Appending to imagePaths also grows the adapter's list, so
                        // notifyDataSetChanged shows the new photo before the add tile.
                        imagePaths.add(picpath);
                        updateNextButton(imagePaths);
                        gridAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }

            }
            break;
        }
        // Requests 18 and 100 are handled the same way: the GalleryItem list in the "ImageList"
        // extra replaces the grid's paths.
        case 18: {
            ArrayList<GalleryItem> selectImgList = (ArrayList<GalleryItem>)data.getSerializableExtra("ImageList");
            updateSelectedImages(selectImgList);
            break;
        }
        case 100: {
            ArrayList<GalleryItem> selectImgList = (ArrayList<GalleryItem>)data.getSerializableExtra("ImageList");
            updateSelectedImages(selectImgList);
            break;
        }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A non-empty list shows, enables and whitens the button. A null or empty list hides it.
     */
    private void updateNextButton(List<String> paths) {

        if (paths != null && paths.size() > 0) {
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
            nextButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            // 没有选中时隐藏
            nextButton.setVisibility(View.GONE);
        }

    }

    private void updateSelectedImages(ArrayList<GalleryItem> selectImgList) {
        // A null list leaves the grid and the button unchanged.
        if (selectImgList == null) {
            return;
        }

        // An empty selection still runs through the steps below: the grid is cleared down to the
        // add tile and the next button is hidden.
        ArrayList<String> selectImagePathsList = new ArrayList<String>();
        // The grid and button are refreshed with every returned selection.
        if (selectImgList != null) {
            for (int i = 0; i < selectImgList.size(); i++) {
                selectImagePathsList.add(selectImgList.get(i).path);
            }

            updateNextButton(selectImagePathsList);
            // 刷新照片墙
            gridAdapter.replacePaths(selectImagePathsList);
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Grid cells for the chosen images plus one trailing add tile. The path list is shared with
     * the activity rather than copied.
     */
    public class ImageGridAdapter extends BaseAdapter {
        final PublishActivity activity;
        final List<String> paths;

        public ImageGridAdapter(PublishActivity activity, List<String> paths) {
            this.activity = activity;
            this.paths = paths;
        }

        @Override
        public int getCount() {
            // With n paths there are n+1 cells. For example, 3 paths give positions 0–2 as images
            // and position 3 as the add tile. A null list gives no cells at all.
            if (paths != null) { // 多加一个+图片选择功能
                return paths.size() + 1;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // No item objects are exposed. Callers work with positions.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void replacePaths(final List<String> replacePaths) {
            paths.clear();
            paths.addAll(replacePaths);
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call, and convertView is never reused.
            ImageHolder holder = new ImageHolder();
            View view = View.inflate(activity, R.layout.item_image_grid, null);
            holder.image = view.findViewById(R.id.image);
            view.setTag(holder);
            if (position < paths.size()) { // 正常的图片列表
                final String path = paths.get(position);
                Object tag = holder.image.getTag();
                if (tag == null || !tag.toString().equals(path)) {
                    holder.image.setTag(path);
                    if (path.startsWith("/")) {
                        imageLoader.displayImage("file://" + path, holder.image,
                                                 new LocalImageLoadCallback(this, path));
                    } else {
                        imageLoader.displayImage(path, holder.image,
                                                 new RemoteImageLoadCallback(this, path));
                    }
                }
                // The listener gets the cell position, which is also the index into paths.
                holder.image.setOnClickListener(new GalleryImageClickListener(this, position));
            } else if (position == paths.size()) {
                holder.image.setImageResource(R.drawable.icon_addpic_unfocused); // 加号图标
                holder.image.setOnClickListener(new AddImageClickListener(this));
            }

            return view;
        }

        class ImageHolder {
            private ImageView image;
    
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit dialog and consumes the event, so the screen is not closed directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
