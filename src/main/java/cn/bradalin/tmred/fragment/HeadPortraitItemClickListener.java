package cn.bradalin.tmred.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.PortraitPackageBean;

class HeadPortraitItemClickListener implements AdapterView.OnItemClickListener {

	private final HeadPortraitLevel1ChoiceFragment portraitFragment;

	HeadPortraitItemClickListener(HeadPortraitLevel1ChoiceFragment fragment) {
		this.portraitFragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Type 2 with custom portraits picks from customPortraits, clears the adapter selection
		// and shows the tag and image. Otherwise portraitList at this position is selected and the
		// tag is cleared.
		if (portraitFragment.type == 2 && portraitFragment.customPortraits != null && portraitFragment.customPortraits.size() > 0) {
			portraitFragment.adapter.setSelectedPosition(-1);
			portraitFragment.selectedTag = ((PortraitPackageBean.Portraits) portraitFragment.customPortraits.get(position)).tag;
			portraitFragment.checkIcon.setImageResource(R.drawable.choice_icon_yes);
			portraitFragment.tagText.setText(portraitFragment.selectedTag);
			portraitFragment.selectedPortrait = (PortraitPackageBean.Portraits) portraitFragment.customPortraits.get(position);
			portraitFragment.imageLoader.displayImage(((PortraitPackageBean.Portraits) portraitFragment.customPortraits.get(position)).url, portraitFragment.portraitView);
		} else {
			portraitFragment.adapter.setSelectedPosition(position);
			portraitFragment.selectedTag = ((PortraitPackageBean.Portraits) portraitFragment.portraitList.get(position)).tag;
			portraitFragment.checkIcon.setImageResource(R.drawable.choice_icon_no);
			portraitFragment.tagText.setText("");
			portraitFragment.selectedPortrait = (PortraitPackageBean.Portraits) portraitFragment.portraitList.get(position);
		}
		// In both branches the custom header icon, custom check icon and custom name are reset
		// before refreshState.
		portraitFragment.headerIcon.setImageResource(R.drawable.default_header_icon);
		portraitFragment.customCheckIcon.setImageResource(R.drawable.choice_icon_no);
		portraitFragment.customNameText.setText("自定义称呼");
		portraitFragment.refreshState();
	}
}
