/*
 * Lets the user pick the ring used for a contact from a list of preset level-1 rings, with a
 * footer that shows the contact's level-2 ring with its photo and role name. The contact and an id
 * arrive in the launching Intent. The preset rings are read from PreferenceStore, and a server
 * request goes out once the screen is built. A tap on the other-role entry opens
 * PhoneOtherRoleActivity, and a ring returned from there is copied into the contact. Leaving by
 * the title button, the back key or a returned ring always sets RESULT_OK with the RingBean from
 * getSelectedRing.
 */
package cn.bradalin.tmred.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.adapter.RingSelectAdapter;
import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.bean.RingBean;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.AppHttpClient;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class PhoneRoleActivity extends BaseActivity implements View.OnClickListener{
	
	   private AppHttpClient httpClient;
	   PreferenceStore prefStore;
	   Gson gson;
	   
	   ContactBean contact;
	   private ListView roleListView;
	   private View footerView;
	   private RelativeLayout otherCustomRoleLayout;
	   /**
	    * The list rows are the level-1 subset. allRings keeps every preset ring and is what
	    * updateSelectedRole searches, so a level-2 ring can appear in the footer without being a
	    * row.
	    */
	   List<RingBean> filteredRings;
	   List<RingBean> allRings;
	   RingSelectAdapter roleAdapter;
	   /**
	    * The ring handed back by a child screen. getSelectedRing falls back to it only when the
	    * adapter has no selection.
	    */
	   private RingBean resultRing;
	   
	   private TextView roleText;
	   private ImageView headPic;
	   private ImageView selectedIcon;
	   String timoId;
	   private DisplayImageOptions displayOptions;
	   private ImageLoader imageLoader;
	   private final int recordRequestCode = 4097;
	   private final int otherRoleRequestCode = 200;
	   /**
	    * Reset at the start of each updateSelectedRole call and set when an id match is seen.
	    */
	   private boolean found = false;

	   private boolean locked = false;
	   LinearLayout voiceVolumeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_role);
        // initViews must run before initData, because the adapter is built with voiceVolumeLayout,
        // which stays null until initViews looks it up; setupUi needs both.
        initViews();
        initData();
        setupUi();
	}
	
	
	private void initData(){
		httpClient = new AppHttpClient();
        prefStore = PreferenceStore.getInstance();
        gson = new Gson();
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_header_icon)
				.showImageOnLoading(R.drawable.default_header_icon)
				.showImageOnFail(R.drawable.default_header_icon)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(50))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		contact = getIntent().getParcelableExtra("ContactBean");
		timoId = getIntent().getStringExtra("timoId");
		allRings = prefStore.getPreinstallRing();
		filteredRings = Utils.filterRingsByLevel(prefStore.getPreinstallRing(), 1);
        roleAdapter = new RingSelectAdapter(this, filteredRings,voiceVolumeLayout);
	}
	
   
	@SuppressLint("InflateParams")
   private void initViews(){
	   roleListView = findViewById(R.id.lv_role);
       footerView = LayoutInflater.from(this).inflate(R.layout.view_footer_role, null);
       roleText = footerView.findViewById(R.id.tv_role);
       otherCustomRoleLayout = footerView.findViewById(R.id.other_custom_role_layout);
       otherCustomRoleLayout.setVisibility(View.GONE);
		selectedIcon = footerView.findViewById(R.id.iv_selected);
        headPic = footerView.findViewById(R.id.headpic);
        voiceVolumeLayout = findViewById(R.id.voice_volume);
        voiceVolumeLayout.setVisibility(View.GONE);
   }
   
   
   private void setupUi(){
	   setTitleTv(R.string.phone_role);
	   this.setTitleLeftIv(R.drawable.btn_left, this);
	   // The footer is added before setupRoleAdapter sets the adapter, which older ListView
	   // versions require. Passing isSelectable false keeps footer taps from reaching
	   // RoleItemClickListener.
	   roleListView.addFooterView(footerView, null, false);
       setupRoleAdapter();
       // A ring id of 0 is treated as no ring, so the footer keeps its layout defaults.
       if (contact != null && contact.ring != 0) {
               updateSelectedRole(contact.ring);
       }
       requestRoles();
   }
   
   
   @Override
   public void onResume() {
       super.onResume();
       // onClick disables the other-role entry before starting the child screen so a double tap
       // cannot open it twice; coming back to this screen enables it again.
       setListClickable(true);
   }


   private void setListClickable(boolean clickable) {
       findViewById(R.id.other_role_layout).setClickable(clickable);
   }

   /**
    * Looks the id up in allRings. A level-1 match gets the footer "no" mark, since that ring is a
    * list row. A level-2 match gets the "yes" mark plus its photo and role name. A match at any
    * other level changes nothing. No match hides the mark and clears the name. A null or empty
    * allRings leaves the footer untouched.
    */
   void updateSelectedRole(long ringId) {
       found = false;
       if (allRings != null && allRings.size() > 0) {
               for (int i = 0; i < allRings.size(); i++) {
                       if (ringId == allRings.get(i).id) {
                               found = true;
                               if (allRings.get(i).level == 1) {
								selectedIcon.setImageResource(R.drawable.choice_icon_no);
                            	   break;
									} else if (allRings.get(i).level == 2) {
									selectedIcon
											.setImageResource(R.drawable.choice_icon_yes);
									imageLoader.displayImage(allRings.get(i).photo,
											headPic, displayOptions);
									roleText.setText(allRings.get(i).role_name);
									break;
								}
                       }
               }
               if (!found) {
               	selectedIcon.setVisibility(View.INVISIBLE);
               	roleText.setText("");
               }
               
       }else {
           return;
       }
      
      
   }

  
   private void requestRoles() {
       AppRequestParams params = new AppRequestParams();
       params.put("device", "android");
       params.put("token", prefStore.getToken());
       // The answer is kept as the preset rings and the list is rebuilt from it (RoleLoadCallback).
       httpClient.request(ApiUrls.timoContactRingListUrl, params,
               new RoleLoadCallback(this, this, ApiUrls.timoContactRingListUrl, true));
   }

   /**
    * Preselects the row whose id equals the contact's ring, and the first match wins; for example,
    * ids [3, 7, 9] with contact.ring 7 select position 1. A null filteredRings leaves the list
    * with no adapter and no click listener.
    */
   final void setupRoleAdapter() {
               if (filteredRings != null) {
	       				if (this.contact != null) {
						 	for (int i = 0; i < filteredRings.size(); i++) {
						 		if (filteredRings.get(i).id == this.contact.ring) {
						       		roleAdapter.setSelectedPosition(i, false);
						       		break;
						        }
						 	}
	       				}
                   roleListView.setAdapter(roleAdapter);
                   roleListView.setOnItemClickListener(new RoleItemClickListener(this));
           }
   }

   /**
    * False whenever no contact was passed in.
    */
   boolean isCurrentRing(long ringId) {
       return contact != null && ringId == contact.ring;
   }

   
   
   @Override
   public void onClick(View v) {
	   switch(v.getId()){
	   case R.id.activity_base_title_left_iv: //标题左边返回按钮
		   finishWithSelection(); 
		   break;
	   case R.id.other_role_layout:
		   setListClickable(false);
           openOtherRoleActivity();
       break;
	   }
   }
   
   

   private void openOtherRoleActivity() {
	   Intent intent = new Intent();
	   intent.setClass(this, PhoneOtherRoleActivity.class);
	   intent.putExtra("timoId", timoId);
	   intent.putExtra("ContactBean", contact);
	   startActivityForResult(intent, otherRoleRequestCode);
   }
   
   
   /**
    * Clearing to -1 makes getSelectedRing fall back to resultRing.
    */
   private void resetSelection(boolean resetScroll) {

	   if (roleAdapter != null) {
		   roleAdapter.setSelectedPosition(-1, false);
	   }
   }
   

   
   /**
    * Stops the adapter's ring preview before leaving, then returns the adapter's selection, or the ring
    * returned by a child screen when the adapter has none.
    */
   final void finishWithSelection() {
	   roleAdapter.stopPlaying();
	   Intent i = new Intent();
	   i.putExtra("RingBean", getSelectedRing());
	   setResult(Activity.RESULT_OK, i);
	   finish();
   }


   /**
    * Returns null when the adapter has no selection and no child screen returned a ring.
    */
   private RingBean getSelectedRing() {
       RingBean selectedBean = null;
       if (roleAdapter != null) {
               selectedBean = roleAdapter.getSelectedRing();
       }
       return selectedBean != null ? selectedBean : resultRing;
   }
   
 
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
       switch (keyCode) {
           case KeyEvent.KEYCODE_BACK:
               finishWithSelection();
               // Returns true so the default back handling does not also finish the activity
               // without the result set above.
               return true;
       }
       return super.onKeyDown(keyCode, event);
   }
   
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
           // Only an OK result for one of the two request codes is used; anything else leaves the
           // contact and selection as they were.
           if (resultCode == Activity.RESULT_OK && (requestCode == recordRequestCode || requestCode == otherRoleRequestCode)) {
                   resultRing = data.getParcelableExtra("RingBean");
                   if (resultRing != null) {
                      if (contact == null) {
                              contact = new ContactBean();
                      }
                      // Copies the id, role name and audio URL into the contact, creating one if
                      // none was passed, so the returned ring becomes the contact's ring.
                      contact.ring = resultRing.id;
                      contact.role_name = resultRing.role_name;
					  contact.amr_url = resultRing.amr_url;
                      updateSelectedRole(resultRing.id);
                      // Clearing the list selection makes finishWithSelection return the returned
                      // ring instead of a row tapped earlier.
                      resetSelection(false);
                      finishWithSelection();
                   }
           }
   }

}
