/*
 * Lets the user pick videos from the device and hand the choice on. On creation it loads folders
 * from VideoGalleryManager and shows them in a PhotoFoldFragment. Picking a folder swaps in a
 * PhotoGridFragment on the back stack, and that fragment reports each tick back through the
 * SelectionCallback methods. Chosen paths collect in selectedPaths, and their count appears as the
 * title's right text, which also serves as the confirm button. On confirm, the selection goes back
 * to the caller as GalleryItems when JumpType is 1, and to PublishActivity otherwise.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.fragment.PhotoFoldFragment;
import cn.bradalin.tmred.fragment.PhotoGridFragment;
import cn.bradalin.tmred.gallery.GalleryItem;
import cn.bradalin.tmred.gallery.VideoGalleryManager;
import cn.bradalin.tmred.gallery.PhotoFolder;

import java.util.ArrayList;
import java.util.List;

public class VideoChooseActivity extends BaseActivity implements OnClickListener, PhotoGridFragment.SelectionCallback {
	/**
	 * Starts as the list passed in under "ImageList", or null when the intent has no such extra.
	 * It goes to every grid fragment, and for JumpType 1 it is cleared and rebuilt from the
	 * selection before being returned.
	 */
	private ArrayList<GalleryItem> imageList = new ArrayList<GalleryItem>();// 传输过来的图片
	private VideoGalleryManager galleryManager;
	private List<GalleryItem> photoList; // 图片信息
	private List<PhotoFolder> folders;
	/**
	 * getSelectedPaths hands out this same list, so whoever holds it sees every later add and
	 * remove.
	 */
	private ArrayList<String> selectedPaths;
	/**
	 * Set to -1 when the extra is absent; only the value 1 changes behaviour, in
	 * finishWithSelection.
	 */
	private int jumpType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_choose);
		initData();
		initViews();
	}

	private void initData() {
		galleryManager = VideoGalleryManager.getInstance();
		// The manager must be initialised with a context before getFolders is called below.
		galleryManager.init(getApplicationContext());
		Intent it = getIntent();
		if (it != null) {
			jumpType = it.getIntExtra("JumpType", -1);
			imageList = (ArrayList<GalleryItem>) it.getSerializableExtra("ImageList");
		}
		// Loaded once; onItemRemoved looks folders up by position in this list, so it has to be
		// the same list the folder fragment was built from.
		folders = galleryManager.getFolders(true);
		selectedPaths = new ArrayList<String>();
	}

	private void initViews() {
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv(R.string.video);
		showFolderFragment();
	}

	private void showFolderFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		PhotoFoldFragment fragment = PhotoFoldFragment.newInstance(folders, true);
		// Not added to the back stack, so the folder list is the root screen and goBack finishes
		// the activity when it is showing.
		ft.replace(R.id.photo_container, fragment, "fold_tag");
		ft.commit();
	}

	private void showGridFragment(List<GalleryItem> photoList, int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		PhotoGridFragment fragment = PhotoGridFragment.newInstance(photoList, index, this, imageList, true, true);
		ft.replace(R.id.photo_container, fragment, "grid_tag");
		// Adding to the back stack lets goBack pop back to the folder list instead of closing.
		ft.addToBackStack(null);
		ft.commit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_base_title_left_iv:
			goBack();
			break;
		case R.id.activity_base_title_right_tv:
			// Confirming with nothing chosen only shows a hint and keeps the screen open.
			if (selectedPaths.size() == 0) {
				Toast.makeText(this, R.string.video_no_choice, Toast.LENGTH_SHORT).show();
			} else {
				finishWithSelection();
			}
			break;
		default:
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return false;
	}

	private void goBack() {
		// A grid on the back stack means the user is inside a folder, so back returns to the
		// folder list first.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
		}
	}

	/**
	 * Passing this as the listener is what makes the right title text reach onClick as the confirm
	 * button. It is first set on the first successful toggle.
	 */
	private void updateSelectCount() {
		setTitleRightTv(getString(R.string.select_nums, selectedPaths.size()), this);
	}

	private void finishWithSelection() {
		// For JumpType 1 the result goes back to the caller. For example, with two chosen paths,
		// imageList is emptied and refilled with two GalleryItems marked selected, then returned
		// under "ImageList" together with finish=true.
		if (jumpType == 1) {
			Intent it = new Intent();
			it.putExtra("finish", true);
			if (selectedPaths != null && selectedPaths.size() > 0) {
				imageList.clear();
				for (int i = 0; i < selectedPaths.size(); i++) {
					GalleryItem item = new GalleryItem();
					item.selected = true;
					item.path = selectedPaths.get(i);
					imageList.add(item);
				}
			}
			it.putExtra("ImageList", imageList);
			setResult(Activity.RESULT_OK, it);
		} else {
			PublishActivity.start(this, selectedPaths, 3);
		}
		finish();
	}

	/**
	 * @param selected
	 *            true:选中了， false:取消了
	 */
	@Override
	public boolean onToggleSelection(String path, boolean selected) {
		// Returns true only when selectedPaths actually changed. Selecting a path that is already
		// chosen, or deselecting one that is not, falls through every branch and returns false.
		boolean handled = false;
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(this, R.string.photo_not_found, Toast.LENGTH_SHORT).show();
		} else if (!selectedPaths.contains(path) && selected) {
			// AppConfig.maxRetries is the cap on how many paths may be chosen. Once the list holds
			// that many, a further select is refused with a toast and false.
			if (selectedPaths.size() >= AppConfig.maxRetries) {
				Toast.makeText(this, R.string.max_choose_9, Toast.LENGTH_SHORT).show();
			} else {
				selectedPaths.add(path);
				updateSelectCount();
				handled = true;
			}
		} else if (!selected && selectedPaths.contains(path)) {
			selectedPaths.remove(path);
			updateSelectCount();
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onSelectPath(String path, boolean selected) {
		// Always refuses: nothing is recorded and false is returned.
		return false;
	}

	@Override
	public void onItemRemoved(int index) {
		// Opens the folder at this position as a grid that starts at item 0.
		photoList = folders.get(index).items;
		showGridFragment(photoList, 0);
	}

	@Override
	public ArrayList<String> getSelectedPaths() {
		return selectedPaths;
	}

	@Override
	public void onFinished() {
		// Unlike the title button in onClick, this path has no empty-selection check.
		finishWithSelection();

	}
}
