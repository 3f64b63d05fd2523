/*
 * Lets the user choose a family role, either mom, dad, or a custom name typed in a dialog, and
 * then apply to join using the invite code from the intent. updateRole sets roleName and switches
 * the role icons. The custom-role dialog's listeners are given the activity, the input field and
 * the dialog. submitApply sends the app version, code, roleName, a timestamp and the stored token
 * to the bind-apply URL. It sends them through one static HttpErrorHandler, and
 * RelationShipBindStatusCallback handles the reply.
 */
package cn.bradalin.tmred.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.api.ApiUrls;
import cn.bradalin.tmred.http.HttpErrorHandler;
import cn.bradalin.tmred.http.AppRequestParams;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

public class RelationShipActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout dadLayout;
	private RelativeLayout momLayout;
	private RelativeLayout otherLayout;
	ImageView mumBtn;
	ImageView dadBtn;
	ImageView otherBtn;
	ImageView addBtn;
	TextView customRelTv;
	String babyPhoto;
	String babyName;
	TextView roleNameTv;
	Button applyBtn;
	private String inviteCode;
	/**
	 * Holds the last chosen role name and is sent as "role_name". updateRole sets it for mom or
	 * dad.
	 */
	String roleName;
	/**
	 * Static, so a single handler instance is shared by every instance of this activity.
	 */
	private static HttpErrorHandler requestClient = new RecordErrorHandler();
	static final String tag = RelationShipActivity.class.getSimpleName();
	
	private enum RelationRole {
		MOM,
		DAD,
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relationship);
		Intent intent = super.getIntent();
		if (intent != null) {
			babyPhoto = intent.getStringExtra("baby_photo");
			babyName = intent.getStringExtra("baby_name");
			inviteCode = intent.getStringExtra("code");
		}
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv("进入家庭");
		initViews();
	}
	
	private void initViews() {
		dadLayout = findViewById(R.id.dad);
		dadLayout.setOnClickListener(this);
		momLayout = findViewById(R.id.mom);
		momLayout.setOnClickListener(this);
		otherLayout = findViewById(R.id.other);
		otherLayout.setOnClickListener(this);
		mumBtn = findViewById(R.id.mumbtn);
		dadBtn = findViewById(R.id.dadbtn);
		otherBtn = findViewById(R.id.otherbtn);
		addBtn = findViewById(R.id.addbtn);
		customRelTv = findViewById(R.id.customrel);;
		applyBtn = findViewById(R.id.applybtn);
		applyBtn.setOnClickListener(this);
		roleNameTv = findViewById(R.id.rolename);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
			finish();
			break;
		case R.id.dad :
			updateRole(RelationRole.DAD);
			break;
		case R.id.mom :
			updateRole(RelationRole.MOM);
			break;
		case R.id.other :
			showCustomRelationDialog(this);
			break;
		case R.id.applybtn :
			submitApply();
			break;
		default:
			break;
		}
	}
	
	private void submitApply() {
		PreferenceStore preferenceStore = PreferenceStore.getInstance();
		AppRequestParams params = new AppRequestParams();
		params.put("app_version", "" + Utils.getVersionCode(this));
		params.put("code", inviteCode);
		params.put("role_name", roleName);
		// The current time in milliseconds is sent as "stamp" with each request.
		params.put("stamp", String.valueOf(System.currentTimeMillis()));
		params.put("token", preferenceStore.getToken());
		requestClient.sendRequest(this, ApiUrls.timoBindApplyUrl, params, new RelationShipBindStatusCallback(this, this, ApiUrls.timoBindApplyUrl, true));
	}
	
	private void updateRole(RelationRole role) {
		// Picking mom or dad enables applying and resets the custom-role area to its placeholder.
		// The custom icon and the typed role name are hidden, and the add icon is shown again.
		applyBtn.setEnabled(true);
		customRelTv.setText("自定义角色");
		otherBtn.setVisibility(View.GONE);
		addBtn.setVisibility(View.VISIBLE);
		roleNameTv.setVisibility(View.GONE);
		// The enum has only MOM and DAD, so one of the two branches always runs.
		if(role.equals(RelationRole.MOM)) {
			roleName = "妈妈";
			mumBtn.setVisibility(View.VISIBLE);
			dadBtn.setVisibility(View.GONE);
		} else if(role.equals(RelationRole.DAD)) {
			roleName = "爸爸";
			mumBtn.setVisibility(View.GONE);
			dadBtn.setVisibility(View.VISIBLE);
		}
	}
	
	private void showCustomRelationDialog(Context context) {
		final Dialog dialog = new Dialog(context);
		Window dg = dialog.getWindow();
		// A transparent window background, so only the inflated layout's own shape is visible.
		dg.setBackgroundDrawable(new ColorDrawable(0));
		View s = LayoutInflater.from(context).inflate(
			R.layout.customrelation_dialog, null);
	    TextView ok = s.findViewById(R.id.btn_ok);
	    final EditText edituser = s.findViewById(R.id.relationname);
	    edituser.requestFocus();
	    edituser.setFocusable(true);
	    // The watcher is given the confirm button so it can react to the text as it changes.
	    InputColorWatcher textWatcher = new InputColorWatcher(this, ok);
	    edituser.addTextChangedListener(textWatcher);
	    // Runs when the dialog appears and receives the input field that took focus above.
	    dialog.setOnShowListener(new ShowSoftInputListener(this, edituser));
	    dialog.show();
	    // The content is set after show(). btn_cancel is looked up through the window, so that
	    // lookup must come after this call or it would find nothing.
	    dg.setContentView(s);
	    ok.setClickable(false);
	    ok.setOnClickListener(new CustomRoleConfirmListener(this, edituser, dialog));
	    ((TextView) dg.findViewById(R.id.btn_cancel)).setOnClickListener(new CustomRoleCancelListener(this, dialog));
	}
	
}
