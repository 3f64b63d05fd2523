/*
 * Hosts a FlowMoreFragment for the baby id passed as the "baby" extra, placing it in
 * fragment_container under the more-flow title. The title back icon and the Back key both just
 * finish the activity.
 */
package cn.bradalin.tmred.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.fragment.FlowMoreFragment;

public class FlowMoreActivity extends BaseActivity implements View.OnClickListener {
    private String babyId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_more);
        // A missing extra gives a null id, which is passed to the fragment as it is.
        babyId = this.getIntent().getStringExtra("baby");
        setTitleTv(R.string.more_flow);
        FlowMoreFragment fragment = FlowMoreFragment.newInstance(babyId);
        // replace rather than add, so after recreation a fragment restored into the container is
        // swapped for a fresh one instead of being stacked under it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
