/*
 * Lets the user name a custom role and choose its portrait, then returns the result to the calling
 * activity as a "Portraits" extra with RESULT_OK. Arguments supply the source (FromWhere), timoId,
 * the current name and the current portrait. For source 4, tapping the portrait opens a popup, and
 * results with request codes 0, 1 and 2 drive cropping and an upload. For other sources, the
 * head-picker page is opened under portraitRequestCode and its choice replaces portraitUrl and
 * portraitId. saveRole checks the name and builds the returned Portraits according to the source.
 */
package cn.bradalin.tmred.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.PortraitPackageBean;
import cn.bradalin.tmred.cropimage.CropImageHelper;
import cn.bradalin.tmred.dataManager.FamilyRequests;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.utils.ImageUtils;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.AppStringUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.UiHelper;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 自定义角色昵称界面
 *
 */
public class RoleCustemFragment extends BasePageFragment {

	private ImageView headImage;
	ProgressBar uploadProgress;
	EditText roleEdit;
	TextView errorTv;
	Button saveBtn;
	private String timoId;
	private String roleName;
	private String portraitUrl;
	private String portraitId;
	/**
	 * Holds the crop result while the upload started by fetchPortraits runs.
	 */
	Intent pendingIntent;
	/**
	 * Returned as the portrait url when the source is 4.
	 */
	String defaultPortraitUrl;
	String pendingUrl;
	private Bitmap avatarBitmap;
	/**
	 * Request code for the head-picker page, kept apart from codes 0, 1 and 2 used by the crop
	 * flow.
	 */
	private final int portraitRequestCode = 201;
	/**
	 * 来源，取自参数 FromWhere
	 */
	private int fromWhere = 0;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_role_custem, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadArguments();
		initViews();
		setupViews();
	}
	
	private void loadArguments() {
		Bundle args = getArguments();
		// getInt gives 0 when the key is absent, which falls into the final else branches of
		// pickPortrait and saveRole.
		fromWhere = args.getInt("FromWhere");
		timoId = args.getString("timoId");
		roleName = args.getString("roleName");
		portraitUrl = args.getString("PortraitUrl");
		portraitId = args.getString("PortraitId");
	}
	
	private void initViews() {
		headImage = activity.findViewById(R.id.headpic);
		uploadProgress = activity.findViewById(R.id.upload_progressbar);
		roleEdit = activity.findViewById(R.id.et_role);
		errorTv = activity.findViewById(R.id.tv_error);
		saveBtn = activity.findViewById(R.id.btn_save);
	}
	
	private void setupViews() {
		if (fromWhere == 4) {
			activity.setTitleTv(R.string.phone_contact_custom_role_title_m1);
		} else {
			activity.setTitleTv(R.string.phone_edit_contact_custom_role_title);
		}
		if (StringUtils.isNotBlank(roleName)) {
			roleEdit.setText(roleName);
			// Puts the cursor after the prefilled name and enables save, since a name is already
			// present.
			roleEdit.setSelection(roleEdit.getText().length());
			saveBtn.setEnabled(true);
		}
		if (StringUtils.isNotBlank(portraitUrl)) {
			ImageLoader.getInstance().displayImage(portraitUrl, headImage);
		}
		// The watcher gets this fragment so it can react to edits of the name.
		roleEdit.addTextChangedListener(new RoleCustemNameWatcher(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the portrait image and the upload button lead to pickPortrait.
		case R.id.headpic:
		case R.id.uploadbtn:
			pickPortrait();
			break;
		case R.id.btn_save:
			saveRole();
			break;
		case R.id.activity_base_title_left_iv:
			cancelEdit();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// A picked image's Uri is sent straight to cropping.
			case 0:
				if (data
						!= null) {
					Uri uri = data.getData();
					CropImageHelper.startCrop(getActivity(), uri);
				}
				break;
			case 1:
				// Crops the file faceImage.jpg in external storage; without a card only a toast is
				// shown.
				if (CropImageHelper.hasSdcard()) {
					File uploadfile = new File(Environment.getExternalStorageDirectory() + "/faceImage.jpg");
					Uri cropUri = Uri.fromFile(uploadfile);
					CropImageHelper.startCrop(getActivity(), cropUri);
				} else {
					UiHelper.showToast("未找到存储卡，无法存储照片！");
				}
				break;
			case 2:
				// Crop result: its "data" extra is a Uri whose path goes to fetchPortraits, while
				// progress is shown.
				if (data != null) {
					pendingIntent = data;
					uploadProgress.setVisibility(View.VISIBLE);
					fetchPortraits(((Uri)data.getParcelableExtra("data")).getPath());
				}
				break;
			case portraitRequestCode:
				// RoleCustemHeadFragment puts this extra only when something is selected, so a
				// null here leaves the current portrait as it is.
				PortraitPackageBean.Portraits portraits = (PortraitPackageBean.Portraits) data.getSerializableExtra("Portraits");
				if (portraits != null) {
					LogUtils.d("RoleCustem", "portrait_id===" + portraits.id + ", portrait_url==" + portraits.url);
					portraitUrl = portraits.url;
					portraitId = portraits.id;
					ImageLoader.getInstance().displayImage(portraits.url, headImage);
				}
				// Save is enabled again only if the name field is not blank after returning from
				// the picker.
				if (!Utils.isBlank(roleEdit.getText().toString())) {
					saveBtn.setEnabled(true);
				} else {
					saveBtn.setEnabled(false);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leaves without returning any result.
            cancelEdit();
            handled = true;
        } else {
            handled = super.handleKeyDown(keyCode, event);
        }
        return handled;
    }
	
	// 选择头像方式
    private void pickPortrait() {
		// Source 4 uses the popup. Other sources pass the current PortraitId so the picker can
		// preselect it.
		if (fromWhere == 4) {
			showDiscardDialog();
		} else {
			Bundle args = new Bundle();
			args.putInt("FromWhere", fromWhere);
			args.putString("timoId", timoId);
			args.putSerializable("PortraitId", portraitId);
			FragmentPage.roleCustemHead.startForResult(activity, args, portraitRequestCode);
		}
    }
	
	private void saveRole() {
		roleName = roleEdit.getText().toString();
		// A blank name is accepted and returns a Portraits with only a blank tag when the source
		// is not 4. A non-blank name must be a valid name (AppStringUtils.isValidName).
		if (Utils.isBlank(roleName) || AppStringUtils.isValidName(roleName)) {
			Intent data = new Intent();
			PortraitPackageBean.Portraits portraits = new PortraitPackageBean.Portraits();
			portraits.tag = roleEdit.getText().toString();
			// Source 4 always returns id "0", defaultPortraitUrl and level 3, whatever the name
			// is.
			if (fromWhere == 4) {
				portraits.id = "0";
				portraits.url = defaultPortraitUrl;
				portraits.level = 3;
			} else {
				// A blank name for another source returns a Portraits with only the blank tag set.
				if (!Utils.isBlank(roleEdit.getText().toString())) {
					// A chosen portrait is kept. Otherwise the first level-3 portrait is used,
					// from list 1 for source 1, list 3 for source 2, or list 2 otherwise, the same
					// mapping as the head picker. An empty list leaves id and url unset.
					if (!Utils.isBlank(portraitId)) {
						portraits.url = portraitUrl;
						portraits.id = portraitId;
					} else {
						List<PortraitPackageBean.Portraits> list = null;
						if (fromWhere == 1) {
							list = PreferenceStore.getInstance().getPortraits(1);
							list = Utils.filterPortraitsByLevel(list, 3);
						} else if (fromWhere == 2) {
							list = PreferenceStore.getInstance().getPortraits(3);
							list = Utils.filterPortraitsByLevel(list, 3);
						} else {
							list = PreferenceStore.getInstance().getPortraits(2);
							list = Utils.filterPortraitsByLevel(list, 3);
						}
						if (list != null && list.size() > 0) {
							portraits.id = list.get(0).id;
							portraits.url = list.get(0).url;
						}
					}
					portraits.level = 3;
				}
			}
			data.putExtra("Portraits", portraits);
			activity.setResult(Activity.RESULT_OK,data);
			activity.finish();
		} else {
			// An invalid name keeps the page open and shows the error text.
			errorTv.setVisibility(View.VISIBLE);
		}
	}
	
	private void cancelEdit() {
		// The keyboard is hidden before finishing so it does not stay over the previous screen.
		Utils.hideKeyboardForView(roleEdit, activity);
		activity.finish();
	}
	
	private void showDiscardDialog() {
        
        RoleAvatarSourceListener itemsListener = new RoleAvatarSourceListener(
                this);
        
        DialogUtils.showPortraitPopup(getActivity(), itemsListener);
    }
	
	public void fetchPortraits(String url) {
		
		// The upload reports back through RoleDataCallback, which is given this fragment.
		FamilyRequests.uploadIcon(
				new RoleDataCallback(this));
	}
	
	void updateProgress(final int value) {
		// Posted to the UI thread so progress from a background callback can touch views.
		getActivity().runOnUiThread(new RoleDisplayRunnable(this, value));
	}
	
	@SuppressLint("NewApi")
	void setCroppedAvatar(Intent data) {
		if (data != null) {
			Uri imageCropUri = data.getParcelableExtra("data");
			Bitmap cropedAvartar = ImageUtils.decodeBitmapFromUri(getActivity(), imageCropUri);
            avatarBitmap = cropedAvartar;
            headImage.setImageBitmap(cropedAvartar); 
        }
    }

}
