/*
 * Hosts one DownLoadFragment in R.id.container under the "download" tag and sets the title to the
 * download string. The left title-bar icon closes the screen through onClick.
 */
package cn.bradalin.tmred.activity;

import android.os.Bundle;
import android.view.View;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.fragment.DownLoadFragment;

public class DownloadActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        setupEmpty();
        // Runs after setContentView so R.id.container exists when the fragment is added.
        showDownloadFragment();
        setupTitle();
    }

    private void showDownloadFragment() {
        // Added only when no fragment is already restored under the "download" tag.
        if (getSupportFragmentManager().findFragmentByTag("download") == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new DownLoadFragment(), "download").commit();
        }
    }

    private void setupEmpty() {

    }

    private void setupTitle() {
        setTitleTv(R.string.download);
    }

    @Override
    public void onClick(View v) {
        // Only the left title icon is handled, and any other clicked id does nothing.
        switch (v.getId()) {
            case R.id.activity_base_title_left_iv:
                finish();
                break;
        }
    }
}
