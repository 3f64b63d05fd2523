/*
 * Shows a dialog-styled screen with a message, an optional title and one button, all taken from
 * intent extras. Touches outside it do not close it. The button finishes it, first opening
 * HomeActivity when the 'Type' extra is 1.
 */
package cn.bradalin.tmred.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.Utils;

/**
 * 弹框界面
 *
 */
public class NoticeDiaolgActivity extends Activity implements View.OnClickListener{
	
	private int type;
	private String title;
	private String msg;
	private String buttonText;
	private TextView knowButton;
	private TextView contentView;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform requires window features to be
		// requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.knowdialog);
		setFinishOnTouchOutside(false);
		readIntent();
		initViews();
		bindData();
	}
	
	private void readIntent() {
		Intent intent = getIntent();
	
		if(intent != null) {
			title = intent.getStringExtra("title");
			msg = intent.getStringExtra("msg");
			buttonText = intent.getStringExtra("BtnStr");
			// A missing 'Type' extra becomes -1, which behaves like every other value except 1.
			type = intent.getIntExtra("Type", -1);
		}
	}

	private void initViews() {
		titleView = findViewById(R.id.tv_title);
		contentView = findViewById(R.id.content);
		knowButton = findViewById(R.id.btn_know);
		knowButton.setOnClickListener(this);
		// A blank title hides the title view entirely, while blank button text leaves the label
		// from the layout.
		if (Utils.isBlank(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
		}
	}

	private void bindData() {
		contentView.setText(msg);
		if(!Utils.isBlank(buttonText)){
			knowButton.setText(buttonText);
		}
		if(!Utils.isBlank(title)){
			titleView.setText(title);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_know:
			if(type==1){
				Intent intent = new Intent();
				intent.setClass(NoticeDiaolgActivity.this, HomeActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		}
	}
}
