/*
 * On each global layout pass, records the host view's height once while needsHeight is set, then
 * calls host.update().
 */
package cn.bradalin.tmred.utils;

import android.view.ViewTreeObserver;

class HeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final HeightHost host;

	HeightLayoutListener(HeightHost host)
	{
		this.host = host;
	}

	@Override
	public void onGlobalLayout()
	{
		if (host.needsHeight)
		{
			host.height = host.view.getHeight();
			host.needsHeight = false;
		}
		host.update();
	}
}
