package cn.bradalin.tmred.fragment;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.bean.PortraitPackageBean;

/**
 * A tap on a portrait row picks it: from the other-role list while that list is shown, otherwise
 * from the first-level list. The row is marked, the footer's other/custom marks are cleared, and
 * the screen closes with the choice (closeFragment).
 */
class HeadPortraitItemClickListener implements AdapterView.OnItemClickListener {

	private final HeadPortraitLevel1ChoiceFragment portraitFragment;

	HeadPortraitItemClickListener(HeadPortraitLevel1ChoiceFragment fragment) {
		this.portraitFragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		List<PortraitPackageBean.Portraits> shown = portraitFragment.otherPortraitList != null
				&& portraitFragment.otherPortraitList.size() > 0
				? portraitFragment.otherPortraitList : portraitFragment.portraitList;
		// The footer row is not selectable, so position always falls inside the shown list.
		if (shown == null || position < 0 || position >= shown.size()) {
			return;
		}
		portraitFragment.adapter.setSelectedIndex(position);
		portraitFragment.selectedPortrait = shown.get(position);
		portraitFragment.roleName = portraitFragment.selectedPortrait.tag;
		portraitFragment.selectedIcon.setImageResource(R.drawable.choice_icon_no);
		portraitFragment.customSelectedIcon.setImageResource(R.drawable.choice_icon_no);
		portraitFragment.closeFragment();
	}
}
