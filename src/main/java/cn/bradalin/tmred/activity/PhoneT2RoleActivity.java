/*
 * Lets the user pick a role (ring) for a contact and returns it to the caller as a "RingBean"
 * extra with RESULT_OK. The main list shows level-1 rings from stateHolder, with a footer that
 * leads to level-2 rings and to a custom-role screen. Choosing other roles swaps the same adapter
 * to level-2 rings; back then restores the level-1 list, and back from the main list returns the
 * result. bindViews runs before loadData because the adapter is built with voiceVolumeLayout.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.RingSelectAdapter;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.bean.RingBean;
import cn.bradalin.tmred.dataManager.ContactManager;
import cn.bradalin.tmred.fragment.FragmentPage;
import cn.bradalin.tmred.utils.Utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhoneT2RoleActivity extends BaseActivity implements View.OnClickListener {

	private ListView roleListView;
	private View footerView;
	private ImageView headPic;
	private TextView footerRoleText;

	private TextView otherCustomRoleTitle;
	private ImageView selectedIcon;

	private ImageView customHeadPic;
	private ImageView customSelectedIcon;
	private RelativeLayout otherCustomRoleLayout;

	RingSelectAdapter roleAdapter;
	LinearLayout voiceVolumeLayout;

	List<RingBean> allRings;

	/**
	 * Taken from the Intent and may be null; every use checks for that.
	 */
	ContactBean currentContact;

	List<RingBean> ringList;

	private List<RingBean> otherRingList;

	/**
	 * The ring returned by the custom-role screen. getSelectedRing falls back to it when the
	 * adapter has no selection.
	 */
	private RingBean selectedRing;
	private String roleName;
	private String photoUrl;
	/**
	 * Stays 0 when the contact's portrait_id is blank.
	 */
	private long portraitId;
	private ImageLoader imageLoader;

	private String timoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_role);
		bindViews();
		loadData();
		setupViews();
	}

	private void loadData() {

		imageLoader = ImageLoader.getInstance();

		Intent i = getIntent();
		if (i != null) {
			currentContact = i.getParcelableExtra("ContactBean");
			timoId = i.getStringExtra("timoId");

			if (currentContact != null) {
				// Prefers the contact's name over its role name. It is passed to the custom-role
				// screen only when selectedType is 3.
				roleName = !Utils.isBlank(currentContact.name) ? currentContact.name : currentContact.role_name;
				photoUrl = currentContact.photo;
				if (!Utils.isBlank(currentContact.portrait_id)) {
					portraitId = Long.parseLong(currentContact.portrait_id);
				}
			}
		}

		allRings = stateHolder.getRingList();

		// ringList holds only level-1 rings, while allRings keeps every ring for id lookups.
		ringList = Utils.filterRingsByLevel(stateHolder.getRingList(), 1);

		roleAdapter = new RingSelectAdapter(this, ringList, voiceVolumeLayout);
	}

	@SuppressLint("InflateParams")
	private void bindViews() {
		roleListView = findViewById(R.id.lv_role);
		footerView = LayoutInflater.from(this).inflate(R.layout.view_footer_role, null);
		footerRoleText = footerView.findViewById(R.id.tv_role);
		customHeadPic = footerView.findViewById(R.id.custom_headpic);

		otherCustomRoleTitle = footerView.findViewById(R.id.tv_other_custom_role_title);
		customSelectedIcon = footerView.findViewById(R.id.iv_custom_selected);
		selectedIcon = footerView.findViewById(R.id.iv_selected);
		headPic = footerView.findViewById(R.id.headpic);
		voiceVolumeLayout = findViewById(R.id.voice_volume);
		voiceVolumeLayout.setVisibility(View.GONE);
		otherCustomRoleLayout = footerView.findViewById(R.id.other_custom_role_layout);
		otherCustomRoleLayout.setVisibility(View.GONE);
	}

	private void setupViews() {
		setTitleTv(R.string.phone_role);

		setTitleLeftIv(R.drawable.btn_left, this);

		// The footer is not selectable. refreshRoleList removes and re-adds it before setAdapter.
		roleListView.addFooterView(footerView, null, false);

		refreshRoleList();

		if (currentContact != null && currentContact.ring != 0) {
			selectRingById(currentContact.ring);
		}

		fetchRoles();

	}

	/**
	 * 0 means nothing is matched yet, 1 a level-1 ring, 2 a level-2 ring, and 3 the contact's own
	 * custom role. It is assigned only in selectRingById and is never reset to 0.
	 */
	private int selectedType;

	/**
	 * Looks up ringId in allRings. Level 1 clears both footer checks. Level 2 checks the
	 * other-roles entry and shows that ring's photo and name. If selectedType is still 0 and a
	 * contact exists, the custom footer entry is labelled and checked. A matching ring of any
	 * other level, e.g. level 3, also ends up as type 3.
	 */
	final void selectRingById(long ringId) {

		if (allRings != null && allRings.size() > 0) {
			for (int i = 0; i < allRings.size(); ++i) {

				if (ringId == allRings.get(i).id) {

					if (allRings.get(i).level == 1) {
						selectedType = 1;
						selectedIcon.setImageResource(R.drawable.choice_icon_no);
						customSelectedIcon.setImageResource(R.drawable.choice_icon_no);
						break;
					} else if (allRings.get(i).level == 2) {
						selectedIcon.setImageResource(R.drawable.choice_icon_yes);

						imageLoader.displayImage(allRings.get(i).photo, headPic);

						footerRoleText.setText(allRings.get(i).role_name);

						selectedType = 2;
						customSelectedIcon.setImageResource(R.drawable.choice_icon_no);
						break;
					}
				}
			}

			if (selectedType == 0 && currentContact != null) {
				selectedType = 3;

				otherCustomRoleTitle.setText("自定义角色-" + currentContact.role_name);
				imageLoader.displayImage(currentContact.photo, customHeadPic);
				customSelectedIcon.setImageResource(R.drawable.choice_icon_yes);
			}
		}

	}

	private void fetchRoles() {

		ContactManager.loadUserContacts(timoId, new RoleListCallback(this));

	}

	/**
	 * Marks the position of the contact's ring. Removing the footer before re-adding it keeps
	 * exactly one attached. The custom footer entry is shown only when level-3 rings exist.
	 */
	final void refreshRoleList() {

		if (ringList != null) {
			if (currentContact != null) {
				for (int i = 0; i < ringList.size(); ++i) {
					if (ringList.get(i).id == currentContact.ring) {
						roleAdapter.setSelectedPosition(i, false);
						break;
					}
				}
			}

			roleListView.removeFooterView(footerView);
			roleListView.addFooterView(footerView, null, false);
			roleListView.setAdapter(roleAdapter);
			roleListView.setOnItemClickListener(new T2RoleItemClickListener(this));

			List<RingBean> customRings = Utils.filterRingsByLevel(stateHolder.getRingList(), 3);
			if (customRings != null && customRings.size() > 0) {
				otherCustomRoleLayout.setVisibility(View.VISIBLE);
			} else {
				otherCustomRoleLayout.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
			goBackOrFinish();
			break;
		case R.id.other_role_layout:
			showOtherRoles();
			break;
		case R.id.other_custom_role_layout:
			openCustomRole();
			break;

		default:
			break;
		}
	}

	/**
	 * Reuses the same adapter with level-2 rings. It removes the footer, clears the old position,
	 * marks the contact's ring if present and switches the item click listener.
	 */
	private void showOtherRoles() {
		roleListView.removeFooterView(footerView);

		roleAdapter.setSelectedPosition(-1, false);

		otherRingList = Utils.filterRingsByLevel(allRings, 2);

		roleAdapter.setRings(otherRingList);

		if (currentContact != null) {
			for (int i = 0; i < otherRingList.size(); ++i) {
				if (otherRingList.get(i).id == currentContact.ring) {
					roleAdapter.setSelectedPosition(i, false);
					break;
				}
			}
		}

		roleListView.setOnItemClickListener(new RoleItemSelectListener(this));
	}

	private final int REQUEST_CUSTOM_ROLE = 200;

	private void openCustomRole() {

		Bundle bundle = new Bundle();
		bundle.putString("timoId", timoId);

		// Prefilled role data is sent only when the current selection is the contact's custom
		// role.
		if (selectedType == 3) {
			bundle.putString("roleName", roleName);
			bundle.putString("Photo", photoUrl);
			bundle.putLong("PortraitId", portraitId);
		}

		FragmentPage.roleCustomT2.startForResult(this, bundle, REQUEST_CUSTOM_ROLE);
	}

	/**
	 * Stops preview playback before finishing. The ring may be null when nothing was chosen, which
	 * the caller skips.
	 */
	final void returnResult() {

		roleAdapter.stopPlaying();
		Intent intent = new Intent();
		intent.putExtra("RingBean", getSelectedRing());
		setResult(RESULT_OK, intent);
		finish();

	}

	private RingBean getSelectedRing() {
		RingBean ring = null;
		if (roleAdapter != null) {
			ring = roleAdapter.getSelectedRing();
		}
		return ring == null ? selectedRing : ring;
	}

	private void goBackOrFinish() {

		// A non-empty otherRingList means the level-2 list is showing, so back returns to level 1
		// instead of leaving.
		if (otherRingList != null && otherRingList.size() > 0) {

			roleAdapter.setSelectedPosition(-1, false);

			roleAdapter.setRings(ringList);
			otherRingList = null;

			refreshRoleList();

			if (currentContact != null && currentContact.ring != 0) {
				selectRingById(currentContact.ring);
			}
		} else {
			returnResult();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackOrFinish();
			// Consuming the key keeps super from finishing without a result.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CUSTOM_ROLE:

			// RESULT_OK is returned even when no ring came back. In that case the Intent has no
			// ring, and the add/edit screen's null check ignores it.
			selectedRing = data.getParcelableExtra("RingBean");
			roleAdapter.stopPlaying();
			Intent intent = new Intent();

			if (selectedRing != null) {
				if (roleAdapter != null)
					roleAdapter.setSelectedPosition(-1, false);
				intent.putExtra("RingBean", selectedRing);

			}

			setResult(RESULT_OK, intent);
			finish();

			break;

		}
	}

}
