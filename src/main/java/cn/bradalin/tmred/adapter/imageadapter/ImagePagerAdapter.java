/*
 * Builds each gallery page from a GalleryItem. Non-GIF items load into a zoomable ImageViewTouch
 * through Universal Image Loader, while URLs ending in ".gif" go to a Fresco view sized to fit the
 * screen. Long presses lead to showSaveOptions, which opens an action sheet (displayMode 4) or a
 * save dialog; its listener classes call back into saveBitmap, saveRemoteImage, saveVideoToAlbum
 * or the activity. Selection is tracked twice, in each item's selected flag and in selectedPaths,
 * and toggleItemSelected and setSingleSelected keep the two in step. setPrimaryItem hands the
 * current page's image to GalleryViewPager for touch routing.
 */
package cn.bradalin.tmred.adapter.imageadapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BaseActivity;
import cn.bradalin.tmred.activity.GalleryViewActivity;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.dialog.ActionSheet;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.imagezoom.ImageViewTouch;
import cn.bradalin.tmred.imagezoom.ImageViewTouchBase;
import cn.bradalin.tmred.utils.FileUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ImagePagerAdapter extends BasePagerAdapter {
	private static final String TAG = ImagePagerAdapter.class.getSimpleName();
	protected int selectedPosition = -1;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Bound to the Looper of the thread that constructs the adapter. downloadFile posts to it from
	 * its worker thread so that the follow-up runs on that thread.
	 */
	Handler handler = new Handler();
	int displayMode;
	private DisplayImageOptions displayOptions;
	private RelativeLayout container;
	private ArrayList<String> selectedPaths;
	boolean selectable = true;
	/**
	 * Index of the item checked through setSingleSelected, or -1 when none is checked.
	 * selectedView is that item's indicator, kept so it can be cleared when another item is
	 * checked.
	 */
	private int checkedPosition = -1;
	private ImageView selectedView;
	public boolean trackSave = true;
	private Context context3;
	GalleryViewActivity activity ;
	ProgressDialog progressDialog;

	public ImagePagerAdapter(Context c, GalleryViewActivity av,ArrayList<GalleryItem> images, int displayMode, RelativeLayout photoView) {
		super(c,images);
		inflater = LayoutInflater.from(c);
		// Mode 4 caches in memory and on disk and shows the default photo while loading, for empty
		// URIs and on failure. Other modes show a transparent stub and cache on disk only. Both
		// decode as RGB_565, which uses 2 bytes per pixel instead of 4.
		if (displayMode == 4)
			displayOptions = new DisplayImageOptions.Builder() //
					.cacheInMemory(true) //
					.cacheOnDisk(true) //
					.showImageForEmptyUri(R.drawable.default_photo) //
					.showImageOnLoading(R.drawable.default_photo) //
					.showImageOnFail(R.drawable.default_photo) //
					.imageScaleType(ImageScaleType.EXACTLY) //
					.bitmapConfig(Bitmap.Config.RGB_565) //
					.build();
		else
			displayOptions = new DisplayImageOptions.Builder() //
					.showStubImage(R.drawable.transparent).cacheOnDisc() //
					.bitmapConfig(Bitmap.Config.RGB_565) //
					.imageScaleType(ImageScaleType.EXACTLY) //
					.build();

		items = images;
		this.context3 = c;
		this.displayMode = displayMode;
		this.activity = av;
		this.container = photoView;
		selectedPaths = new ArrayList<String>();

		// Built against the activity and shown by saveVideoToAlbum while a download runs.
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在下载...");
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setSelectedPaths(ArrayList<String> paths) {
		selectedPaths = paths;
	}

	/**
	 * Each page view is tagged with its GalleryItem, and the match uses equals. After the list
	 * changes, a surviving item keeps its page at its new index, while a removed item gets
	 * POSITION_NONE so the pager destroys its view. For example, deleting item 2 of 5 moves the
	 * page tagged with the old item 3 to index 2.
	 */
	@Override
	public int getItemPosition(Object object) {
		Object object2 = ((View) object).getTag();
		int length = items.size();
		for (int i = 0; i < length; i++) {
			if (object2.equals(items.get(i))) {
				return i;
			}
		}

		return POSITION_NONE;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		LogUtils.error(TAG, "destroyItem _ position:" + position + ";removed view id" + (object.hashCode()));
		((ViewPager) view).removeView((View) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Runs first so that the base class resets the image of the page being left, since
		// currentImageView still points at it. Only then is the pointer moved to the new page's
		// image.
		super.setPrimaryItem(container, position, object);
		GalleryViewPager pager = ((GalleryViewPager)container);
		// GalleryViewPager dereferences this on every touch; it is the page's zoomable picture.
		pager.currentImageView = ((View)object).findViewById(R.id.iv_large);
	}

	public void setTrackSave(boolean flag) {
		trackSave = flag;
	}

	/**
	 * Inflates without attaching, then adds the view to the pager itself. The returned view is the
	 * key that isViewFromObject compares, and its tag is what getItemPosition matches.
	 */
	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		final View val = inflater.inflate(R.layout.item_pager_image, view, false);
		// 显示图片的控件
		final ImageViewTouch imageView = val.findViewById(R.id.iv_large);
		final ProgressBar spinner = val.findViewById(R.id.loading);

		// 选中与非选中控件
		final ImageView selectedImageView = val.findViewById(R.id.isselected);

		final LinearLayout saveLayout = val.findViewById(R.id.ll_save);
		final SimpleDraweeView imageGif = val.findViewById(R.id.iv_image_gif);
		final ImageView iv_video_play = val.findViewById(R.id.iv_video_play);
		saveLayout.setVisibility(View.GONE);
		GalleryItem item = items.get(position);
		imageView.setDisplayMode(displayMode, item.mediaType);
		imageView.setSelectButton(activity, selectedImageView, container);
		// mediaType 1, the type that gets the play button in mode 4, uses AJUSTIFY_IF_TOO_SMALL
		// with 0.45. Every other type uses FIT_IF_BIGGER.
		if(item.mediaType==1)
			imageView.setFitMode(ImageViewTouchBase.ImageFitMode.AJUSTIFY_IF_TOO_SMALL,.45f);
		else
			imageView.setFitMode(ImageViewTouchBase.ImageFitMode.FIT_IF_BIGGER, 0f);
		String url = item.path;
		if (!TextUtils.isEmpty(url) && !url.contains("http://") && !url.contains("https://")) {
            url = "file://" + url;
		}

		// A one-element array lets the load listener store the decoded bitmap, and lets the
		// long-press listener created in this same call read it later. A plain local variable
		// could not be reassigned from inside those objects.
		final Bitmap[] bitmap = new Bitmap[] { null };
		if(url.endsWith(".gif")){
			imageGif.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
			// When the item has no size, 200x200 is assumed.
			long width = 200 ;
			long height = 200 ;
			if(item.width>0)
				width = item.width;
			if(item.height>0)
				height= item.height;
			android.view.ViewGroup.LayoutParams layoutParams = imageGif.getLayoutParams();
			float scaleX = ((float) BaseActivity.screenWidth / width);
			float scaleY = ((float) BaseActivity.screenHeight / height);

			// The smaller scale factor is used so the GIF fits inside the screen. For example, on
			// a 1080x1920 screen a 540x540 GIF gives scaleX=2.0 and scaleY≈3.56, so the view
			// becomes 1080x1080.
			if(scaleX<scaleY){
				layoutParams.width = BaseActivity.screenWidth  ;
				layoutParams.height = (int) (height * scaleX);
			}else{
				layoutParams.height = BaseActivity.screenHeight  ;
				layoutParams.width = (int) (width * scaleY);
			}
			ImageUtils.setFrescoImage(imageGif,url);

			imageGif.setOnLongClickListener(new GifLongClickListener(this,url,imageGif,position,saveLayout));

			imageGif.setOnClickListener(new BackButtonClickListener(this));

		}
		else{
			imageGif.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		}
		if (displayMode == 4) {

			if(item.mediaType==1){
				iv_video_play.setVisibility(View.VISIBLE);
				iv_video_play.setOnClickListener(new ItemSelectClickListener(this,item));
			}
			else
				iv_video_play.setVisibility(View.GONE);
		}
		// INVISIBLE keeps the indicator's space in the layout while hiding it in modes 1, 3 and 4.
		if (displayMode == 4 || displayMode == 3 || displayMode == 1) {
			selectedImageView.setVisibility(View.INVISIBLE);
		} else {
			selectedImageView.setVisibility(View.VISIBLE);
		}

		if (items.get(position).selected == true) {
			selectedImageView.setImageResource(R.drawable.btn_radio_selected);
		} else {
			selectedImageView.setImageResource(R.drawable.btn_radio_unselected);
		}
		// The load runs asynchronously. The spinner and the shared bitmap holder are handed to the
		// listener it reports to.
		imageLoader.displayImage(url, imageView, displayOptions,
				new ImageLoadProgressListener(this,spinner,bitmap));
		selectedImageView.setOnClickListener(new ImageClickListener(this,position,selectedImageView));

		imageView.setOnLongClickListener(new ImageLongClickListener(this,imageView,position,bitmap,saveLayout));
		imageView.setOnClickListener(new NavButtonClickListener(this));


		((ViewPager) view).addView(val);
		val.setTag(items.get(position));
		return val;
	}

	/**
	 * 根据不同的类型显示不同的保存选择
	 */
	final void showSaveOptions(int saveType, final View view, final int position, final Bitmap bitmap, final String url, final LinearLayout saveLayout) {

		// Without a network, every save type only shows a toast, including a save of an already
		// decoded bitmap.
		if (NetworkUtils.isNetworkConnected()) {
			SaveImageDialogCallback listener = new SaveImageDialogCallback(this,saveType, bitmap, saveLayout, url);

			if (displayMode == 4) {
				ActionSheet as = new ActionSheet(context3);

				GalleryItem item = items.get(position);

				// mediaType 0 offers save, share and delete. Other types offer save and delete,
				// handled by SaveOptionsListener.
				if(item.mediaType==0){
					as.setCancelText("取消");
					as.setItems("保存","分享", "从云相册删除");
					as.setOnItemClickListener(new ActionSheetSelectListener(this,saveType,bitmap,saveLayout,url,position));
				}else{
					as.setCancelText("取消");
					as.setItems("保存", "从云相册删除");
					as.setOnItemClickListener(new SaveOptionsListener(this,item,saveType,bitmap,saveLayout,url,position));
				}

				as.setMaskClickable(true);
				as.showSheet();

			} else {
				DialogUtils.showSaveImageDialog(context3, "保存图片", "取消", listener);
			}
		} else {
			Toast.makeText(context3, R.string.netfail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Flips the item's flag first, then brings selectedPaths in line with it. A URL that is
	 * already listed is never added twice. A deselected URL is removed if it is present.
	 */
	void toggleItemSelected(final int position, final String directSelectURL, final ImageView selectedImageView) {
		items.get(position).selected = !items.get(position).selected;
		LogUtils.error(TAG, "flag = " + items.get(position).selected + ", selectItems.size==" + selectedPaths.size());
		if (!selectedPaths.contains(directSelectURL) && items.get(position).selected == true) {
			// Once the list already holds AppConfig.maxRetries entries, a new selection is
			// reverted and a toast shown instead. The indicator is left as it was.
			if (selectedPaths.size() >= AppConfig.maxRetries) {
				items.get(position).selected = false;
				Toast.makeText(context3, R.string.max_choose_9, Toast.LENGTH_SHORT).show();
				return;
			}
			selectedPaths.add(directSelectURL);

		} else if ((items.get(position).selected == false) && selectedPaths.contains(directSelectURL)) {
			selectedPaths.remove(directSelectURL);
		}

		if (items.get(position).selected == false) {
			selectedImageView.setImageResource(R.drawable.btn_radio_unselected);
		} else {
			selectedImageView.setImageResource(R.drawable.btn_radio_selected);
		}

	}

	/**
	 * Single-choice selection. It clears the paths, unchecks the previously checked item and its
	 * indicator, then flips the tapped item.
	 */
	final void setSingleSelected(final int position, final String directSelectURL, final ImageView selectedImageView) {
		selectedPaths.clear();
		if (checkedPosition != -1) {
			items.get(checkedPosition).selected = false;
			selectedView.setImageResource(R.drawable.btn_radio_unselected);

		}
		// If the tapped item is the one already checked, it was just set false above, so this flip
		// makes it true again. For example, tapping checked item 3 leaves it checked.
		items.get(position).selected = !items.get(position).selected;
		checkedPosition = position;
		selectedView = selectedImageView;
		if (items.get(position).selected == false) {
			selectedImageView.setImageResource(R.drawable.btn_radio_unselected);

		} else {
			selectedImageView.setImageResource(R.drawable.btn_radio_selected);
			selectedPaths.add(directSelectURL);

		}
	}

	/**
	 * Built from the items' flags, not from selectedPaths, as a new list in list order.
	 */
	public ArrayList<GalleryItem> getSelectedItems() {
		ArrayList<GalleryItem> selectPaths = new ArrayList<GalleryItem>();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).selected) {
				selectPaths.add(items.get(i));
			}
		}
		return selectPaths;
	}

	public ArrayList<GalleryItem> getItems() {
		return this.items;
	}

	/**
	 * A null bitmap does nothing and gives no feedback. Otherwise the file is named after the
	 * current time in milliseconds, and the save layout is shown for 3000 ms.
	 */
	void saveBitmap(Bitmap bitmap, final LinearLayout saveLayout) {
		if (bitmap != null) {

			if (trackSave)
				ReportUtils.reportClick("bigpic", "feedsavepic");
			// imageSaveDir is joined to the file name directly, so it needs its own trailing
			// separator.
			String filePath = AppConfig.imageSaveDir + System.currentTimeMillis() + ".jpg";
			FileUtils.createDir(AppConfig.imageSaveDir);
			ImageUtils.saveBitmapToGallery(context3, bitmap, filePath);
			saveLayout.setVisibility(View.VISIBLE);
			handler.postDelayed(new HideLayoutRunnable(this,saveLayout), 3000);
		}
	}

	/**
	 * Copies the image from the pipeline's disk cache instead of downloading it again. Nothing
	 * happens if the URI is not cached or the copy fails.
	 */
	void saveRemoteImage(String uri, final LinearLayout saveLayout) {
		if (Utils.isBlank(uri))
			return;
		FileUtils.createDir(AppConfig.imageSaveDir);
		String targetPath = AppConfig.imageSaveDir + System.currentTimeMillis() + ".jpg";
		ImageRequest imageRequest = ImageRequest.fromUri(uri);

		CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
				.getEncodedCacheKey(imageRequest, null);

		BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
		if (resource != null) {
			File cacheFile = ((FileBinaryResource) resource).getFile();
			File destFile = new File(targetPath);

			if (FileUtils.copyFile(cacheFile, destFile)) {

				// Asks the media scanner to index the new file so that gallery apps list it.
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri temp_uri = Uri.fromFile(new File(targetPath));
				intent.setData(temp_uri);
				context3.sendBroadcast(intent);

				saveLayout.setVisibility(View.VISIBLE);
				handler.postDelayed(new HideViewRunnable(this,saveLayout),3000) ;
			}
		}
	}



	/**
	 * Checks run in this order: free storage, then an existing file at item.localPath, then an
	 * existing file at savePath. Only when neither file exists does it show the progress dialog
	 * and start a download on a new thread.
	 */
	public void saveVideoToAlbum(GalleryItem item, String savePath) {
		ReportUtils.reportClick("videoplayer","videosavealbum") ;

		if(Utils.getSdCardFreeBytes()<=0){
			Toast.makeText(activity, "未找到存储卡或存储空间不足，无法下载！", Toast.LENGTH_SHORT).show();
			return;
		}

		// A copy already present at the item's local path counts as saved, and its location is
		// shown.
		File localFile = new File(item.localPath);
		if ( localFile.exists() ){
			Toast.makeText(activity, "视频已保存在" + localFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
			return ;
		}
		else{
			boolean exists = new File(savePath).exists() ;
			if(!exists){
				progressDialog.show();
				final String path = new File(savePath).getAbsolutePath() ;
				new Thread(new ReloadImageRunnable(this,item,path)).start() ;
			}else{
				Toast.makeText(activity, "视频已保存在"+new File(savePath).getAbsolutePath(), Toast.LENGTH_SHORT).show();
			}
		}
	}



	/**
	 * Streams the URL to filePath only when external storage is mounted. On success it posts
	 * SaveVideoExistsRunnable with the file's absolute path to the adapter's own handler and
	 * returns the file. It returns null when storage is not mounted or any step throws.
	 */
	public File downloadFile(String url, String filePath, Handler handler)
	{
		File file = null ;

	try {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			URL url2 = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) url2
					.openConnection();
			int filelength = conn.getContentLength();
			InputStream  is = conn.getInputStream();

			 file = new File(filePath);
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[2048];
			int count = 0;
			int length = 0;
			// Copies in 2 KB chunks until read returns -1 at end of stream.
			while ((length = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
				count += length;
			}

			if (fos != null)
				fos.close();
			if (bis != null)
				bis.close();
			if (is != null)
				is.close();
			if (conn != null) {
				conn.disconnect();
			}
			final String path = file.getAbsolutePath();
			// Runs once all streams are closed and the connection is released, so the posted task
			// sees a complete file.
			this.handler.post(new SaveVideoExistsRunnable(this,path));
			return file;
		}else{
			Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
		}
	} catch (Exception e) {
		Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
		file = null;
	}
	return file;


	}







};
