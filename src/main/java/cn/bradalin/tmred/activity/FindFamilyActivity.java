/*
 * Shows the family a user is about to join, with up to two babies and two parents, lets the user
 * pick a role, then sends a join request. onCreate reads the intent into parallel two-slot arrays
 * of names and photo URLs, binds the views, and shows each slot whose name is non-blank. The apply
 * button stays disabled until the portrait chooser returns a role in onActivityResult. The
 * jumpType extra decides where the member data comes from, the button label, which
 * FamilyInviteManager call the button makes, and where leaving the page goes.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.BindRequestBean;
import cn.bradalin.tmred.bean.MemberBean;
import cn.bradalin.tmred.bean.PortraitPackageBean;
import cn.bradalin.tmred.dataManager.FamilyInviteManager;
import cn.bradalin.tmred.dataManager.FamilyRequests;
import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindFamilyActivity extends BaseActivity implements View.OnClickListener {
	static final String TAG = FindFamilyActivity.class.getSimpleName();

	private RelativeLayout babyLayout1;
	private RelativeLayout babyLayout2;
	private RelativeLayout parentLayout1;
	private RelativeLayout parentLayout2;
	private ImageView babyHead1;
	private ImageView babyHead2;
	private ImageView parentHead1;
	private ImageView parentHead2;
	private TextView babyName1;
	private TextView babyName2;
	private TextView parentName1;
	private TextView parentName2;
	private EditText relNameInput;
	private Button applyButton;
	
	/**
	 * Read from the "code" extra; sent by submitJoinRequest and joinByScan.
	 */
	private String scanCode;
	/**
	 * Set only when jumpType is 3 or 4, so it is null when other flows pass it on.
	 */
	private String inviteCode;

	private BindRequestBean bindRequest; // 绑定请求
	private PortraitPackageBean.Portraits portrait;
	private List<MemberBean> members;

	/**
	 * Index-aligned with the name and URL arrays: slot i of babyNames drives babyLayouts[i],
	 * babyHeadViews[i] and babyNameViews[i].
	 */
	private RelativeLayout[] babyLayouts;
	private RelativeLayout[] parentLayouts;
	private ImageView[] babyHeadViews;
	private ImageView[] parentHeadViews;
	private TextView[] babyNameViews;
	private TextView[] parentNameViews;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Two slots each; a null or blank name leaves that baby slot hidden.
	 */
	String[] babyPhotoUrls = new String[2];
	String[] babyNames = new String[2];

	private String[] parentPhotoUrls = new String[2];
	private String[] parentRoleNames = new String[2];
	private String roleName; // 角色名称
	private String portraitUrl; // 头像地址
	private String portraitId; // 头像ID
	private final int REQUEST_CODE = 200; 
	/**
	 * Defaults to 0 when the extra is absent; no branch of parseIntent handles 0, so no member
	 * slots are filled.
	 */
	private int jumpType = 0;// 我是从哪个页面跳转过来的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findfamily);
		parseIntent();
		bindViews();
		updateViews();
	}

	private void parseIntent() {
		Intent intent = super.getIntent();
		if (intent != null) { 
			bindRequest = (BindRequestBean) intent.getSerializableExtra("ScannResult");
			jumpType = intent.getIntExtra("JumpType", 0);
			scanCode = intent.getStringExtra("code");
			// Types 1 and 2 take members from the scanned BindRequestBean; types 3 and 4 take the
			// list passed in the intent.
			if ((jumpType == 1 || jumpType == 2) && bindRequest != null) {
				members = bindRequest.getMemberBeans();
				fillMemberArrays();
				// When need_apply is 1, both baby arrays are replaced, so the babies filled just
				// above are dropped and only the request's own baby shows in slot 0. The parent
				// arrays are kept.
				if (bindRequest.getNeed_apply() == 1) {
					babyPhotoUrls = new String[2];
					babyNames = new String[2];
					babyPhotoUrls[0] = parseAvatarUrl(bindRequest.getBaby_photo());
					babyNames[0] = bindRequest.getBaby_name();
				}
			} else if (jumpType == 3 || jumpType == 4) {
				inviteCode = intent.getStringExtra("invite_code");
				members = (List<MemberBean>) intent.getSerializableExtra("MemberList");
				fillMemberArrays();
			}
		}
	}

	/**
	 * Walks the list in order, putting role_type 2 into parent slots and 1 into baby slots, two of
	 * each at most, and skips other types. Example: roles [1,2,1,1,2] give babies from members 0
	 * and 2 and parents from 1 and 4, and member 3 is ignored.
	 */
	private void fillMemberArrays() {
		if (members != null && members.size() > 0) {
			int p = 0;
			int b = 0;
			for (int i = 0; i < members.size(); i++) {
				LogUtils.d(TAG, "name===" + members.get(i).name);
				if (members.get(i).role_type == 2 && p < 2) { // 家长
					parentPhotoUrls[p] = members.get(i).getIconUrl();
					parentRoleNames[p] = members.get(i).getRole_name();
					p++;
				} else if (members.get(i).role_type == 1 && b < 2) { // 宝宝
					babyPhotoUrls[b] = members.get(i).getIconUrl();
					babyNames[b] = members.get(i).getName();
					b++;
				}
			}
		}
	}

	private void bindViews() {
		babyLayout1 = findViewById(R.id.rl_headpic1);
		babyLayout2 = findViewById(R.id.rl_headpic2);
		babyLayouts = new RelativeLayout[] { babyLayout1, babyLayout2 };
		babyHead1 = findViewById(R.id.baby_headpic1);
		babyHead2 = findViewById(R.id.baby_headpic2);
		babyHeadViews = new ImageView[] { babyHead1, babyHead2 };
		parentLayout1 = findViewById(R.id.rl_pheadpic1);
		parentLayout2 = findViewById(R.id.rl_pheadpic2);
		parentLayouts = new RelativeLayout[] { parentLayout1, parentLayout2 };
		parentHead1 = findViewById(R.id.parent_headpic1);
		parentHead2 = findViewById(R.id.parent_headpic2);
		parentHeadViews = new ImageView[] { parentHead1, parentHead2 };
		babyName1 = findViewById(R.id.tv_babyname1);
		babyName2 = findViewById(R.id.tv_babyname2);
		babyNameViews = new TextView[] { babyName1, babyName2 };
		parentName1 = findViewById(R.id.tv_parentname1);
		parentName2 = findViewById(R.id.tv_parentname2);
		parentNameViews = new TextView[] { parentName1, parentName2 };
		relNameInput = findViewById(R.id.relname);
		applyButton = findViewById(R.id.applyjoinbtn);
		// Stays disabled until a portrait is picked in onActivityResult.
		applyButton.setEnabled(false);
		applyButton.setBackgroundResource(R.drawable.btn_pressed);
	}

	private void updateViews() {
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv("进入家庭");
		if (babyNames != null && babyNames.length > 0) {
			// Replaces the generic title with the first baby's name.
			setTitleTv(babyNames[0] + "的家庭");
			for (int i = 0; i < babyNames.length; i++) {
				if (!Utils.isBlank(babyNames[i])) {
					babyLayouts[i].setVisibility(View.VISIBLE);
					// The photo is loaded only for a non-blank URL; otherwise the view keeps its
					// layout image.
					if (!Utils.isBlank(babyPhotoUrls[i])) {
						// Caches in memory and on disk and uses the default avatar for an empty
						// URI, while loading and on failure. RGB_565 uses two bytes per pixel.
						DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.defalutavatar)
								.showImageOnLoading(R.drawable.defalutavatar).showImageOnFail(R.drawable.defalutavatar).imageScaleType(ImageScaleType.EXACTLY)
								.bitmapConfig(Bitmap.Config.RGB_565).build();
						imageLoader.displayImage(babyPhotoUrls[i], babyHeadViews[i], options);
					}
					babyNameViews[i].setVisibility(View.VISIBLE);
					babyNameViews[i].setText(babyNames[i]);
				}
			}
		}
		if (parentRoleNames != null && parentRoleNames.length > 0) {
			for (int i = 0; i < parentRoleNames.length; i++) {
				if (!Utils.isBlank(parentRoleNames[i])) {
					parentLayouts[i].setVisibility(View.VISIBLE);
					if (!Utils.isBlank(parentPhotoUrls[i])) {
						DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.default_header_icon)
								.showImageOnLoading(R.drawable.default_header_icon).showImageOnFail(R.drawable.default_header_icon).imageScaleType(ImageScaleType.EXACTLY)
								.bitmapConfig(Bitmap.Config.RGB_565).build();
						imageLoader.displayImage(parentPhotoUrls[i], parentHeadViews[i], options);
					}
					parentNameViews[i].setVisibility(View.VISIBLE);
					parentNameViews[i].setText(parentRoleNames[i]);
				}
			}
		}
		// Only types 2 and 3 relabel the button; the other types keep the layout's text.
		if(jumpType == 2 || jumpType == 3){
			applyButton.setText("加入家庭");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
			leavePage();
			break;
		// Both the role row and the input open the chooser, passing the current role, portrait URL
		// and ID, which are null before the first pick.
		case R.id.relationshiplayout: // 选择角色
		case R.id.relname:
			Bundle bundle = new Bundle();
			bundle.putString("role_name", roleName);
			bundle.putString("PortraitUrl", portraitUrl);
			bundle.putString("PortraitId", portraitId);
			bundle.putInt("title", R.string.role_init_title);
			bundle.putBoolean("is_show_custom_role", true);
			FragmentPage.headPortraitChoice.startForResult(this, bundle, REQUEST_CODE);
			break;
		case R.id.applyjoinbtn:
			// Types 1 and 4 share the same submit call, and type 0 does nothing.
			if(jumpType == 1 || jumpType == 4){
				submitJoinRequest();
			}else if(jumpType == 2){
				joinByScan();
			}else if(jumpType == 3){
				joinByInvite();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than cancel is handled, and only for REQUEST_CODE.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_CODE: {
				portrait = (PortraitPackageBean.Portraits) data.getSerializableExtra("Portraits");
				if (portrait != null) {
					relNameInput.setText(portrait.tag);
					roleName = portrait.tag;
					portraitId = portrait.id;
					portraitUrl = portrait.url;
					applyButton.setEnabled(true);
					applyButton.setBackgroundResource(R.drawable.next_btn);
					applyButton.setTextColor(Color.parseColor("#ffffff"));
				} else {
					// If no portrait comes back, the button is disabled only when no earlier
					// choice exists, so an earlier pick keeps it enabled.
					if (Utils.isBlank(portraitId)) {
						applyButton.setEnabled(false);
						applyButton.setBackgroundResource(R.drawable.btn_pressed);
					}
				}
			}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 解析宝宝头像
	 */
	private String parseAvatarUrl(String photoUrl) {

		// Expects a JSON object keyed by size. 200x200 is read after 100x100, so it wins:
		// {"100x100":"a","200x200":"b"} gives "b". A blank input, missing keys or malformed JSON
		// give "".
		String picurl = "";
		try {
			if (!Utils.isBlank(photoUrl)) {
				JSONObject picObj = new JSONObject(photoUrl);
				// XXX 如果不判断是否拥有key，可能导致解析错误。
				if (picObj.has("100x100")) {
					picurl = picObj.getString("100x100");
				}
				if (picObj.has("200x200")) {
					picurl = picObj.getString("200x200");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return picurl;
	}

	private void submitJoinRequest() {
		// The toast shows before sending; unlike the other two join paths, there is no network
		// check here.
		Toast.makeText(FindFamilyActivity.this, "正在发送", Toast.LENGTH_SHORT).show();
		FamilyBindCheckCallback cb = new FamilyBindCheckCallback(this);
		// Both codes are sent; whichever one parseIntent did not set is null.
		FamilyInviteManager.submitRoleInfo(jumpType, roleName, portraitId, inviteCode, scanCode, cb);

	}
	
	private void joinByScan(){
		// When there is no network, nothing is sent and no message is shown.
		if(NetworkUtils.isNetworkAvailable()){
			FamilyBindSuccessCallback scancb = new FamilyBindSuccessCallback(this);
			FamilyInviteManager.joinByQrCode(scanCode, roleName, scancb);
		}
	}
	
	private void joinByInvite(){
		if(NetworkUtils.isNetworkAvailable()){
			FamilyInviteCallback cb = new FamilyInviteCallback(this);
			FamilyInviteManager.joinByInviteCode(inviteCode, roleName, portraitId,cb);
		}
	}


	final void loadData() {
		// The result is handled by InvitationCodeCallback.
		FamilyRequests.fetchUserInfo(new InvitationCodeCallback(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			leavePage();
			// Returning true consumes back, so only leavePage decides where to go.
			r = true;
			break;
		}
		return r ? r : super.onKeyDown(keyCode, event);
	}

	/**
	 *从哪来回哪去
	 */
	private void leavePage() {
		// Only type 1 reopens the scanner before closing.
		if (jumpType == 1) {
			startActivity(new Intent(FindFamilyActivity.this, StartScanningActivity.class));
		}
		finish();
	}
}
