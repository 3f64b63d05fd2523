/*
 * Edits a weekly repeat mask passed in the "scenedays" extra as a string of '0'/'1' flags, one per
 * day row. Tapping a row flips its flag and shows or hides its check icon. The title back icon and
 * the hardware back key both return the edited mask in the "repeat" extra with result code 20.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bradalin.tmred.R;

/**
 * <p>Description: scene repeat </p>
 */
public class SceneRepeatActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout dayLayout1,dayLayout2,dayLayout3,dayLayout4,dayLayout5,dayLayout6,dayLayout7;
	private boolean dayChecked1 = false;
	private boolean dayChecked2 = false;
	private boolean dayChecked3 = false;
	private boolean dayChecked4 = false;
	private boolean dayChecked5 = false;
	private boolean dayChecked6 = false;
	private boolean dayChecked7 = false;
	private ImageView dayBtn1, dayBtn2, dayBtn3, dayBtn4, dayBtn5, dayBtn6, dayBtn7;
	private String repeatDays;
	/**
	 * Character i belongs to row i+1; the array keeps the incoming string's length, which may
	 * differ from seven.
	 */
	private char[] dayFlags;
	private ImageView[] dayBtns;
	/**
	 * Starts as a copy of the seven dayChecked fields; later toggles change only this array, never
	 * those fields.
	 */
	private boolean[] dayStates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_repeat);
		setTitleLeftIv(R.drawable.btn_left, this);
		setTitleTv("重复");
		
		Intent intent = getIntent();
		if (intent != null) {
			repeatDays = intent.getStringExtra("scenedays");
		}
		dayFlags = repeatDays.toCharArray();
		initViews();
	}

	public void initViews() {
		dayLayout1 = findViewById(R.id.day1);
		dayLayout1.setOnClickListener(this);
		dayLayout2 = findViewById(R.id.day2);
		dayLayout2.setOnClickListener(this);
		dayLayout3 = findViewById(R.id.day3);
		dayLayout3.setOnClickListener(this);
		dayLayout4 = findViewById(R.id.day4);
		dayLayout4.setOnClickListener(this);
		dayLayout5 = findViewById(R.id.day5);
		dayLayout5.setOnClickListener(this);
		dayLayout6 = findViewById(R.id.day6);
		dayLayout6.setOnClickListener(this);
		dayLayout7 = findViewById(R.id.day7);
		dayLayout7.setOnClickListener(this);
		
		dayBtn1 = findViewById(R.id.day1btn);
		dayBtn2 = findViewById(R.id.day2btn);
		dayBtn3 = findViewById(R.id.day3btn);
		dayBtn4 = findViewById(R.id.day4btn);
		dayBtn5 = findViewById(R.id.day5btn);
		dayBtn6 = findViewById(R.id.day6btn);
		dayBtn7 = findViewById(R.id.day7btn);
		dayBtns = new ImageView[]{dayBtn1, dayBtn2, dayBtn3, dayBtn4, dayBtn5, dayBtn6, dayBtn7};
		dayStates = new boolean[]{dayChecked1, dayChecked2, dayChecked3, dayChecked4, dayChecked5, dayChecked6, dayChecked7};
		
		// 只遍历两者中较短的长度
		int len = dayFlags.length;
		if (len > dayBtns.length) {
			len = dayBtns.length;
		}
		for (int i = 0; i < len; i++) {
			// Only the character '1' marks a day as checked; any other character leaves the row
			// unchecked with its icon at the layout's default visibility.
			if ("1".equals("" + dayFlags[i])) {
				dayStates[i] = true;
				dayBtns[i].setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_base_title_left_iv:
			Intent intent = new Intent(SceneRepeatActivity.this, SceneSetActivity.class);
			// The mask is rebuilt from dayFlags, so it keeps the incoming length, including any
			// characters past the seventh.
			String repactchose = String.valueOf(dayFlags);
			intent.putExtra("repeat", repactchose);
			setResult(20, intent);
			finish();
			break;
		case R.id.day1:
			toggleDay(0);
			break;
		case R.id.day2:
			toggleDay(1);
			break;
		case R.id.day3:
			toggleDay(2);
			break;
		case R.id.day4:
			toggleDay(3);
			break;
		case R.id.day5:
			toggleDay(4);
			break;
		case R.id.day6:
			toggleDay(5);
			break;
		case R.id.day7:
			toggleDay(6);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Precondition: dayIndext must be below dayFlags.length. The method updates dayStates and
	 * dayFlags together so the icon and the returned mask stay in step.
	 */
	public void toggleDay(int dayIndext) {
		dayStates[dayIndext] = !dayStates[dayIndext];
		if (dayStates[dayIndext]) {
			dayFlags[dayIndext] = '1';
			dayBtns[dayIndext].setVisibility(View.VISIBLE);
		} else {
			dayFlags[dayIndext] = '0';
			dayBtns[dayIndext].setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns the same result as the title back icon, so both exits behave alike.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(SceneRepeatActivity.this, SceneSetActivity.class);
			String repactchose = String.valueOf(dayFlags);
			intent.putExtra("repeat", repactchose);
			setResult(20, intent);
			finish();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
}
