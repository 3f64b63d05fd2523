/*
 * Click handler that logs the tap and opens HowDownAppActivity with a title and a url extra,
 * launched from the owning CloudAlbumEmptyFragment.
 */
package cn.bradalin.tmred.fragment;

import android.content.Intent;
import android.view.View;

import cn.bradalin.tmred.activity.HowDownAppActivity;
import cn.bradalin.tmred.utils.LogUtils;

class CloudAlbumHelpClickListener implements View.OnClickListener {

	final CloudAlbumEmptyFragment fragment;
	
	CloudAlbumHelpClickListener(CloudAlbumEmptyFragment fragment) {
		
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		LogUtils.log(CloudAlbumEmptyFragment.TAG, "点击了 如何开启照片备份？");
		// fragment.getActivity() supplies the Context here, so the click must arrive while the
		// fragment is attached to an activity.
		Intent intent = new Intent(fragment.getActivity(), HowDownAppActivity.class);
		intent.putExtra("title", "如何开启照片云备份");
		intent.putExtra("url", "http://support.example/web/faqnew/cloud_image.html");
		fragment.startActivity(intent);
				
	}

}
