/*
 * On success, takes the full portrait set from the returned package and keeps only the level-1
 * portraits for the fragment's list. It passes that list to the adapter and refreshes the view at
 * level 1.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.PortraitPackageBean;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.utils.Utils;

class HeadPortraitLoadCallback implements ResultCallback {

	private final HeadPortraitLevel1ChoiceFragment portraitFragment;

	HeadPortraitLoadCallback(HeadPortraitLevel1ChoiceFragment fragment) {
		this.portraitFragment = fragment;
	}

	@Override
	public void onSuccess(Object ... args) {
		PortraitPackageBean bean = (PortraitPackageBean) args[0];
		// allPortraits holds every portrait, while only the level-1 filtered list goes to the
		// adapter.
		portraitFragment.allPortraits = bean.portraits;
		portraitFragment.portraitList = Utils.filterPortraitsByLevel(portraitFragment.allPortraits, 1);
		portraitFragment.adapter.setPortraits(portraitFragment.portraitList);
		portraitFragment.refreshView(1);
	}

	@Override
	public void onFailure(Object ... args) {
		// no-op
	}
}
