/*
 * Guide screen for first-time fence setup. Its two buttons open EditFenceActivity preset with the
 * school or home name and then close the guide. Each resume stores -1 as the fence first-view
 * value. When opened from LocationActivity, that origin is passed on to the editor, and back
 * returns to LocationActivity.
 */
package cn.bradalin.tmred.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.utils.PreferenceStore;

public class FenceGuideActivity extends BaseActivity implements View.OnClickListener {
    private PreferenceStore prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fence_guide);
        
        initPrefs();
        initTitle();
    }
    
    private void initTitle() {
        setTitleTv("报平安");
        setTitleLeftIv(R.drawable.btn_left, this);
    }
    
    private void initPrefs() {
        prefs = PreferenceStore.getInstance();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Runs on every resume, not only the first, so the value is written each time the guide is
        // shown.
        prefs.setFenceFirstView(-1);   
    }

    @Override
    public void onClick(View v) {
        // No default case: clicks on views with other ids do nothing.
        switch(v.getId()) {
            case R.id.btn_set_school:
                openEditWithName("学校");
                break;
            case R.id.btn_set_home:
                openEditWithName("家");
                break;
            case R.id.activity_base_title_left_iv:
                goBack();
                break;
        }
    }
    
    private void openEditWithName(String name) {
        Intent intent = new Intent();
        intent.setClass(this, EditFenceActivity.class);
        // The editor receives only a preset name, not a FenceBean.
        intent.putExtra("FenceName", name);
        if("LocationActivity".equals(getIntent().getStringExtra("From"))) {
            intent.putExtra("From", "LocationActivity");
        }
        startActivity(intent);
        
        // Finishing the guide keeps it off the back stack, so back from the editor does not land
        // here.
        finish();
    }  
    
    /** 处理返回键 */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK ){
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void goBack() {
        // When not opened from LocationActivity, back just finishes, returning to whatever screen
        // started the guide.
        if("LocationActivity".equals(getIntent().getStringExtra("From"))) {
            Intent intent = new Intent();
            intent.setClass(this, LocationActivity.class);            
            startActivity(intent);
        }
        finish();
    }
}
