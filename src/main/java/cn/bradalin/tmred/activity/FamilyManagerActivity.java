/*
 * Shows a family screen: two fixed parent cards for dad and mom, a two-column grid of other
 * guardians, a two-column grid of babies, and a list of pending bind requests read from the local
 * database. onCreate must run initData, initViews and setupUi in that order, because setupUi fills
 * views that initViews looks up, using helpers that initData creates. Member lists come from
 * MemberDeviceUtils, and a user-info request to the server is sent alongside. Each request row
 * gets listeners that keep its position in displayedRequests. Local broadcasts and results from
 * child screens trigger reloads of members or requests.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.bean.RemoveOrApplyRequestBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.bean.UserInfo.Member;
import cn.bradalin.tmred.database.DatabaseOperator;
import cn.bradalin.tmred.dialog.DialogUtils;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.ReportUtils;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyManagerActivity extends BaseActivity implements View.OnClickListener {
	final String tag = FamilyManagerActivity.class.getSimpleName();

	private TextView dadRole, momRole;
	private ImageView dadIcon, momIcon;
	private TextView dadName, momName;

	private LinearLayout parentLayout, babyListLayouts;
	LinearLayout newApplyAllLayout, newApplyListLayout;

	private ImageLoader imageLoader;
	private PreferenceStore userHelper;
	private DatabaseOperator familyDao;
	private AppHttpClient httpClient;

	/**
	 * displayedRequests is rebuilt on every refreshApplyList, and the index held by each request
	 * row's listeners points into it.
	 */
	ArrayList<RemoveOrApplyRequestBean> fetchedRequests, displayedRequests;
	private ArrayList<UserInfo.Member> memberList;
	/**
	 * Maps a row number to the one or two members shown in that row; it is cleared and refilled by
	 * each refreshMemberList call.
	 */
	private HashMap<Integer, ArrayList<UserInfo.Member>> rowMembers;
	private UserInfo.Member placeholderMember, dadMember, momMember;
	private MyReceiver receiver;
	private Handler handler;
	private HttpErrorHandler postClient;

	/**
	 * Index 0 is dad and 1 is mom, which get the fixed cards; indexes 2 to 7 are the other roles a
	 * guardian can hold.
	 */
	private String[] roleNames = { "爸爸", "妈妈", "爷爷", "奶奶", "姥姥", "姥爷", "姑姑", "舅舅" };
	/**
	 * Parallel to roleNames. Slots 0 and 1 decide in onClick whether tapping a parent card opens
	 * that member or the invite screen.
	 */
	private boolean[] roleFilled = { false, false, false, false, false, false, false, false };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.familymanagerview);
		initData();
		initViews();
		setupUi();
		registerReceiver2();
		// Paired with reportOut in onDestroy, so each visit to this screen is reported as entered
		// and left.
		ReportUtils.reportIn("family");
	}

	@SuppressLint("UseSparseArrays")
	private void initData() {
		userHelper = PreferenceStore.getInstance();
		handler = new Handler();
		httpClient = new AppHttpClient();
		imageLoader = ImageLoader.getInstance();
		placeholderMember = new Member();
		familyDao = DatabaseOperator.getInstance();
		fetchedRequests = new ArrayList<RemoveOrApplyRequestBean>();
		rowMembers = new HashMap<Integer, ArrayList<Member>>();
		memberList = new ArrayList<Member>();
		// Posts go through this error-handling client, while GET requests use httpClient.
		postClient = new FamilyErrorHandler(this);
	}

	private void initViews() {
		newApplyAllLayout = findViewById(R.id.newapplyall);
		newApplyListLayout = findViewById(R.id.newapplylistlayout);
		babyListLayouts = findViewById(R.id.babylistlayouts);
		parentLayout = findViewById(R.id.ll_parent);

		dadName = findViewById(R.id.tv_dad);
		momName = findViewById(R.id.tv_mom);
		dadRole = findViewById(R.id.tv_dad_role);
		momRole = findViewById(R.id.tv_mom_role);

		dadIcon = findViewById(R.id.iv_dad);
		momIcon = findViewById(R.id.iv_mom);
	}

	private void setupUi() {
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv("家庭成员");
		// The request list is built first from the database. The server fetch is asynchronous, so
		// the two local member grids are drawn right away from MemberDeviceUtils, babies before
		// parents.
		refreshApplyList();
		loadFamilyMembers();
		refreshMemberList(1);
		refreshMemberList(2);
	}

	private void registerReceiver2() {
		receiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.evrovan.x1.tcp.action.GROUP");
		intentFilter.addAction("com.evrovan.x1.tcp.action.NOTICE");
		// A local broadcast manager only delivers intents sent inside this app; onDestroy
		// unregisters the same receiver instance.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
	}

	public void loadFamilyMembers() {
		AppRequestParams params = new AppRequestParams();
		params.put("token", getLocalString("token", ""));
		httpClient.get(ApiUrls.userInfoUrl, params, new FamilyUserInfoCallback(this, this, ApiUrls.userInfoUrl, false));
	}

	/**
	 * role_type 1 rebuilds the baby grid; any other value rebuilds the parent cards and grid.
	 * Members are paired into rows, so five members give rows 0:[a,b], 1:[c,d] and 2:[e].
	 */
	void refreshMemberList(int role_type) {
		rowMembers.clear();
		if (role_type == 1) {
			memberList = MemberDeviceUtils.getRole1Members();
			babyListLayouts.removeAllViews();
		} else {
			// Only the dad and mom slots are reset, so a refresh can reassign those cards. Slots 2
			// to 7 stay set from earlier calls.
			roleFilled[0] = false;
			roleFilled[1] = false;
			memberList = MemberDeviceUtils.getRole2Members();
			Iterator<Member> iterator = memberList.iterator();
			Member member;
			// the first dad and mom move to the fixed cards, everyone else stays in the grid
			while (iterator.hasNext()) {
				member = iterator.next();
				// The first member of each role from 2 to 7 only marks its slot and stays in the
				// list. After that, a second member of the same role matches no branch and also
				// stays. The first dad or mom is removed so it is not drawn twice.
				if (member.role_name.equals(roleNames[2]) && !roleFilled[2]) {
					roleFilled[2] = true;
				} else if (member.role_name.equals(roleNames[3]) && !roleFilled[3]) {
					roleFilled[3] = true;
				} else if (member.role_name.equals(roleNames[4]) && !roleFilled[4]) {
					roleFilled[4] = true;
				} else if (member.role_name.equals(roleNames[5]) && !roleFilled[5]) {
					roleFilled[5] = true;
				} else if (member.role_name.equals(roleNames[6]) && !roleFilled[6]) {
					roleFilled[6] = true;
				} else if (member.role_name.equals(roleNames[7]) && !roleFilled[7]) {
					roleFilled[7] = true;
				} else if (member.role_name.equals(roleNames[0]) && !roleFilled[0]) {
					showParentCard(0, member, dadName, dadRole, dadIcon);
					dadMember = member;
					iterator.remove();
				} else if (member.role_name.equals(roleNames[1]) && !roleFilled[1]) {
					showParentCard(1, member, momName, momRole, momIcon);
					momMember = member;
					iterator.remove();
				}
			}

			// The parent grid is rebuilt from scratch here; the baby grid is cleared earlier in
			// the role_type 1 branch.
			parentLayout.removeAllViews();
		}

		ArrayList<Member> memberRow = new ArrayList<Member>();
		for (int i = 0; i < memberList.size(); ++i) {
			if (i % 2 == 0) {
				// A new row list starts at every even index. The odd index after it adds to the
				// same list and puts it under the same key again.
				memberRow = new ArrayList<Member>();
			}
			memberRow.add(memberList.get(i));
			rowMembers.put(i / 2, memberRow);
		}
		// Relies on keys running 0 to size-1 with no gaps, which the pairing loop guarantees.
		for (int i = 0; i < rowMembers.size(); ++i) {
			addMemberRow(rowMembers.get(i), role_type);
		}
	}

	/**
	 * The default icon is set first because loadImageFromJson does nothing for a blank photo.
	 * Without it, a reused card would keep the previous member's picture.
	 */
	private void showParentCard(int index, Member member, TextView tvTitle, TextView tvDesc, ImageView ivIcon) {
		roleFilled[index] = true;
		ivIcon.setImageResource(R.drawable.default_header_icon);
		ivIcon.setVisibility(View.VISIBLE);
		loadImageFromJson(member.photo, ivIcon, R.drawable.default_header_icon);
		tvTitle.setText(member.name);
		tvDesc.setVisibility(View.VISIBLE);
		tvDesc.setText("(" + member.role_name + ")");
	}

	@SuppressLint("InflateParams")
	private void addMemberRow(ArrayList<Member> rowMembers, int role_type) {
		View memberView = LayoutInflater.from(this).inflate(R.layout.activity_famylimember_head, null);
		View subView1 = memberView.findViewById(R.id.view1);
		// Each cell is half the screen width, and both cells share this one params object.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
				screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT));
		subView1.setLayoutParams(layoutParams);

		View subView2 = memberView.findViewById(R.id.view2);
		subView2.setLayoutParams(layoutParams);

		bindMemberView(rowMembers.get(0), subView1);

		// Rows hold one or two members, so an odd size means a lone cell. Babies drop the empty
		// half with GONE. Parents use INVISIBLE, which keeps the space so the lone cell stays at
		// its half-width position.
		if (rowMembers.size() % 2 == 1) {
			if (role_type == 1) {
				subView2.setVisibility(View.GONE);
			} else {
				subView2.setVisibility(View.INVISIBLE);
			}
		} else {
			subView2.setVisibility(View.VISIBLE);
			bindMemberView(rowMembers.get(1), subView2);
		}

		if (role_type == 1) {
			babyListLayouts.addView(memberView);
		} else {
			parentLayout.addView(memberView);
		}
	}

	/**
	 * Fills one grid cell. Babies get the baby avatar and label. A parent whose user_id is "new"
	 * is an invite slot: the role label is hidden, a bind icon is shown, and the name becomes an
	 * invite text that names the role when there is one.
	 */
	private void bindMemberView(Member member, View itemview) {
		ImageView headPic = itemview.findViewById(R.id.headpic);
		TextView name = itemview.findViewById(R.id.name);
		TextView roleName = itemview.findViewById(R.id.tv_role);
		name.setText(member.name);

		if (member.role_type == 1) {
			headPic.setImageResource(R.drawable.defalutavatar);
			loadImageFromJson(member.photo, headPic, R.drawable.defalutavatar);
			roleName.setText("(宝贝)");
		} else {
			headPic.setImageResource(R.drawable.default_header_icon);
			roleName.setVisibility(View.VISIBLE);
			loadImageFromJson(member.photo, headPic, R.drawable.default_header_icon);
			if (!Utils.isBlank(member.role_name) && !member.user_id.equals("new")) {
				roleName.setText("(" + member.role_name + ")");
			} else if (member.user_id.equals("new")) {
				roleName.setVisibility(View.GONE);
				headPic.setImageResource(R.drawable.ic_bind_parents);
				if (!Utils.isBlank(member.role_name)) {
					name.setText("邀请" + member.role_name + "加入");
				} else {
					name.setText("邀请其他家长加入");
				}
			}
		}
		itemview.setOnClickListener(new MemberClickListener(this, member));
	}

	/**
	 * Nothing happens for a null member or an invite slot. The current user opens their own info
	 * with JumpType 1, and anyone else opens read-only with the other flag. Request code 1 lets
	 * onActivityResult reload members on RESULT_OK.
	 */
	void openParentsInfo(Member member, String name) {
		Intent intent = new Intent();
		intent.putExtra("member", member);
		if (member != null) {
			if (member.user_id.equals(userHelper.getUserId())) {
				intent.putExtra("JumpType", 1);
				intent.setClass(this, ParentsInfoActivity.class);
				startActivityForResult(intent, 1);
			} else if (!member.user_id.equals("new")) {
				intent.putExtra("other", true);
				intent.putExtra("RoleType", 1);
				intent.setClass(this, ParentsInfoActivity.class);
				startActivityForResult(intent, 1);
			}
		}
	}

	private void openInviteMember(String name) {
		// The click report carries the role name, which is also passed to the invite screen. The
		// screen is started without expecting a result.
		ReportUtils.reportClick("invite", "invite-" + name);
		Intent intent = new Intent();
		intent.putExtra("RoleName", name);
		intent.setClass(this, InviteOtherMemberActivity.class);
		startActivity(intent);
	}

	@SuppressLint("InflateParams")
	private void addApplyItem(final int index) {
		View applyItem = LayoutInflater.from(FamilyManagerActivity.this).inflate(R.layout.newapplyitem, null);
		ImageView itemIcon = applyItem.findViewById(R.id.itemicon);
		loadImageFromJson(displayedRequests.get(index).getFrom_user_photo(), itemIcon, R.drawable.default_header_icon);
		final ImageView ivChoose = applyItem.findViewById(R.id.iv_choose);
		TextView itemName = applyItem.findViewById(R.id.itemname);
		itemName.setText(displayedRequests.get(index).getFrom_user_name());

		TextView itemRole = applyItem.findViewById(R.id.itemrole);
		itemRole.setText("我是宝贝的" + displayedRequests.get(index).getRole_name());

		final Button agreeButton = applyItem.findViewById(R.id.agree);
		final Button ignoreButton = applyItem.findViewById(R.id.ignore);
		final Button dealedButton = applyItem.findViewById(R.id.handle);

		RelativeLayout buttonLayout = applyItem.findViewById(R.id.buttonlayout);
		RelativeLayout dealedLayout = applyItem.findViewById(R.id.textlayout);
		TextView tvAgreed = applyItem.findViewById(R.id.agreed);

		TextView tvManage = applyItem.findViewById(R.id.tv_manage);

		if (displayedRequests.get(index).getAgree() == 2) {
			buttonLayout.setVisibility(View.GONE);
			dealedLayout.setVisibility(View.VISIBLE);
			ivChoose.setEnabled(false);
			tvAgreed.setText(displayedRequests.get(index).getContent());
			familyDao.deleteApplyRequest(displayedRequests.get(index).getApplybind_id());
		} else {
			ivChoose.setEnabled(true);
			buttonLayout.setVisibility(View.VISIBLE);
			dealedLayout.setVisibility(View.GONE);
		}

		// These are one-element arrays, so the toggle listener and the agree listener point at the
		// same slots and see each other's writes. The starting values are limited, with permission
		// "1,2".
		final String[] permission = { "1,2" };
		final boolean[] isLimited = { true };
		ivChoose.setOnClickListener(new FilterToggleListener(this, isLimited, permission, tvManage, ivChoose));
		agreeButton.setOnClickListener(new ApplyButtonListener(this, ivChoose, agreeButton, ignoreButton,
				dealedButton, index, applyItem, permission));
		ignoreButton.setOnClickListener(new IgnoreButtonListener(this, ivChoose, agreeButton, ignoreButton,
				dealedButton, index, applyItem));
		newApplyListLayout.addView(applyItem);
	}

	void refreshLater(int index, View view) {
		// Runs RemoveItemRunnable one second later on the handler created in initData, which is
		// bound to the thread that ran onCreate.
		handler.postDelayed(new RemoveItemRunnable(this, index, view), 1000);
	}

	/**
	 * Removes the request from the database and swaps the agree, ignore and choose controls for a
	 * single handled button with the given background.
	 */
	final void markApplyHandled(ImageView choose, Button agree, Button ignore, Button dealed, String applyBindId,
			int resId) {
		familyDao.deleteApplyRequest(applyBindId);
		agree.setVisibility(View.GONE);
		ignore.setVisibility(View.GONE);
		choose.setVisibility(View.GONE);
		dealed.setVisibility(View.VISIBLE);
		dealed.setBackgroundResource(resId);
	}

	void agreeApplyRequest(ImageView choose, Button agree, Button ignore, Button dealed, String applyBindId,
			int index, View applyItem, String permissionString) {
		// Sends agree=1 with the app version code, the request id, the chosen permission string, a
		// millisecond timestamp and the token. The response handler gets all the row's views and
		// its index so it can update that row.
		AppRequestParams params = new AppRequestParams();
		params.put("agree", "1");
		params.put("app_version", "" + Utils.getVersionCode(this));
		params.put("applybind_id", applyBindId);
		params.put("permission", permissionString);
		params.put("stamp", String.valueOf(System.currentTimeMillis()));
		params.put("token", userHelper.getToken());
		postClient.post(this, ApiUrls.familyApplyDealUrl, params, new AgreeResponseHandler(this, this,
				ApiUrls.familyApplyDealUrl, true, choose, agree, ignore, dealed, index, applyBindId, applyItem));
	}

	void showPermissionDialog(final ImageView choose, final String applyBindId, final Button agree,
			final Button ignore, final Button dealed, String permissionString, final int index, final View applyItem) {
		// The permission string is the dialog's message. Confirming it is handled by
		// IgnoreConfirmListener for this row.
		DialogUtils.showKnowDialogWithCallback(this, null, permissionString, new IgnoreConfirmListener(this, choose,
				agree, ignore, dealed, index, applyItem));
	}

	/**
	 * The photo field holds a JSON object keyed by size. 200x200 is preferred over 100x100. If
	 * neither key exists, url stays empty and the loader shows defaultResId through
	 * showImageForEmptyUri. A blank string leaves the view unchanged, and malformed JSON is only
	 * logged.
	 */
	private void loadImageFromJson(String json, ImageView imageView, int defaultResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(defaultResId).showImageOnLoading(defaultResId).showImageOnFail(defaultResId)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
		JSONObject jsonObject;
		try {
			if (!Utils.isBlank(json)) {
				jsonObject = new JSONObject(json);
				String url = "";
				if (jsonObject.has("200x200")) {
					url = jsonObject.getString("200x200");
				} else if (jsonObject.has("100x100")) {
					url = jsonObject.getString("100x100");
				}
				imageLoader.displayImage(url, imageView, options);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
			handleBack();
			break;
		case R.id.rl_dad:
			// A filled slot opens that member; an empty slot invites someone for that role.
			if (roleFilled[0]) {
				openParentsInfo(dadMember, roleNames[0]);
			} else {
				openInviteMember("爸爸");
			}
			break;
		case R.id.rl_mom:
			if (roleFilled[1]) {
				openParentsInfo(momMember, roleNames[1]);
			} else {
				openInviteMember("妈妈");
			}
			break;
		case R.id.newmemberlayout:
			Intent intent = new Intent();
			intent.setClass(this, AddMemberActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		ReportUtils.reportOut("family");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// handleBack runs, and the key is still passed to super, so the default back handling
		// proceeds as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handleBack() {
		// When the screen was opened from a push, it sets the home notify flag and opens
		// HomeActivity without finishing itself; otherwise it just finishes.
		if (getIntent().getBooleanExtra("PUSH", false)) {
			userHelper.setHomeNotify(true);
			Intent intent = new Intent();
			intent.setClass(this, HomeActivity.class);
			startActivity(intent);
		} else {
			finish();
		}
	}
	private void refreshApplyList() {
		// Requests are looked up by the stored user id and family id. A null or empty result hides
		// the whole request section.
		fetchedRequests = familyDao.queryApplyRequests(getLocalString("userid", ""), getLocalString("familyid", ""));
		displayedRequests = new ArrayList<RemoveOrApplyRequestBean>();
		newApplyListLayout.removeAllViews();
		if (fetchedRequests != null && fetchedRequests.size() > 0) {
			newApplyAllLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < fetchedRequests.size(); ++i) {
				// Copying one by one keeps index i the same in both lists, which addApplyItem
				// relies on.
				displayedRequests.add(fetchedRequests.get(i));
				addApplyItem(i);
			}
		} else {
			newApplyAllLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request list is reloaded after any child screen returns. Members are refetched only
		// when the info screen (request code 1) returns RESULT_OK.
		refreshApplyList();
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				loadFamilyMembers();
			}
			break;

		default:
			break;
		}
	}

	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The two checks are independent. GROUP refetches members, and NOTICE refreshes
			// requests only for applyBind or applyDealed notice types, read from the serialized
			// "removeorapply" extra.
			if (action.equals("com.evrovan.x1.tcp.action.GROUP")) {
				loadFamilyMembers();
			}
			if (action.equals("com.evrovan.x1.tcp.action.NOTICE")) {
				RemoveOrApplyRequestBean request = (RemoveOrApplyRequestBean) intent
						.getSerializableExtra("removeorapply");

				if (request.getNotice_type().equals("applyBind") || request.getNotice_type().equals("applyDealed")) {
					refreshApplyList();
				}
			}
		}
	}
}
