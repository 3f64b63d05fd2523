/*
 * Shows either a volume seekbar or a brightness seekbar, chosen by the boolean "flag" extra,
 * starting at the user's current level from the intent. It listens on in-process broadcasts for
 * volume and brightness replies, and when a reply's JSON carries the matching key it tells that
 * seekbar to hide its progress. The receiver is registered at the end of onCreate and unregistered
 * in onDestroy. Leaving through the back key or the title icon always returns RESULT_OK.
 */
package cn.bradalin.tmred.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.Utils;
import cn.bradalin.tmred.views.BrightSeekbarView;
import cn.bradalin.tmred.views.VolumeSeekbarView;

import org.json.JSONException;
import org.json.JSONObject;

public class VolumeBrightSetActivity extends BaseActivity implements OnClickListener{
	
	private BrightSeekbarView brightSeekbar;
	private VolumeSeekbarView volumeSeekbar;
	private MyReceiver receiver;
	private String title = "";
	private String userId;
	/**
	 * These defaults survive only when there is no intent; otherwise readIntent overwrites both
	 * levels, using 0 when an extra is missing.
	 */
	private int volumeNum = 3;
	private int brightNum = 2;
	private boolean showVolume = false;
	private RelativeLayout volumeLayout;
	private RelativeLayout brightLayout;
	private TextView volumeDesc;
	private TextView brightDesc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volume_bright_set);
		findViews();
		// Views must be found and the extras read before setupViews, which uses all of them.
		readIntent();
		setupViews();
		registerTcpReceiver();
   	}
	private void findViews() {
		volumeSeekbar =  findViewById(R.id.volumeSeekbarView);
		brightSeekbar =  findViewById(R.id.brightSeekbarView);
		volumeLayout = findViewById(R.id.volumetextlayout);
		brightLayout = findViewById(R.id.brighttextlayout);
		volumeDesc = findViewById(R.id.volumedesc);
		brightDesc = findViewById(R.id.brightdesc);
	}
	
	private void readIntent() {
		Intent it = getIntent();
		if(it!=null){
			userId = it.getStringExtra("userid");
			title = it.getStringExtra("title");
			volumeNum = it.getIntExtra("volumenum", 0);
			brightNum = it.getIntExtra("brightnum", 0);
			showVolume = it.getBooleanExtra("flag", false);
		}
	}
	
	private void setupViews() {
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv(title);
		// Both seekbars get their level even though one of them is hidden just below.
		volumeSeekbar.setUserLevel(userId, volumeNum);
		brightSeekbar.setUserLevel(userId, brightNum);
		// Exactly one pair of description and seekbar stays visible: flag true keeps volume, false
		// keeps brightness.
		if(showVolume){
			brightLayout.setVisibility(View.GONE);
			brightSeekbar.setVisibility(View.GONE);
		}else{
			volumeLayout.setVisibility(View.GONE);
			volumeSeekbar.setVisibility(View.GONE);
		}
		// The descriptions come from the layout and are rewritten through Utils.toFullWidth before
		// display.
		volumeDesc.setText(Utils.toFullWidth(volumeDesc.getText().toString()));
		brightDesc.setText(Utils.toFullWidth(brightDesc.getText().toString()));
	}

	private void registerTcpReceiver() {
		receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evrovan.x1.tcp.action.VOLUME");
        filter.addAction("com.evrovan.x1.tcp.action.BRIGHT");
        // Goes through LocalBroadcastManager, so only broadcasts sent inside this app process
        // arrive here.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_base_title_left_iv:
			setResult(RESULT_OK);
            finish();			
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
            finish();	
            return true;
        }
		// Other keys fall through to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerTcpReceiver; the same receiver instance must be passed for the
		// unregistration to match.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the presence of the "volume" key matters; its value is never read. A DATA
			// string that is not valid JSON is logged and ignored.
			if(action.equals("com.evrovan.x1.tcp.action.VOLUME")){
				String result = intent.getStringExtra("DATA");
				try {
					JSONObject json = new JSONObject(result);
					if(json.has("volume")){
						volumeSeekbar.hideProgress();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Same as the volume branch, keyed on "bright" for the brightness seekbar.
			if(action.equals("com.evrovan.x1.tcp.action.BRIGHT")){
				String result = intent.getStringExtra("DATA");
				try {
					JSONObject json = new JSONObject(result);
					if(json.has("bright")){
						brightSeekbar.hideProgress();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

}
