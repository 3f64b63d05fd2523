/*
 * Turns one game on or off for a device in the game control list. It checks the network and the
 * device's online state first, and restarts the activity's timer after sending the command.
 */
package cn.bradalin.tmred.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.bradalin.tmred.bean.GameBean;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.NetworkUtils;

class GameSwitchClickListener implements View.OnClickListener {

	final GameControlActivity.GameListAdapter owner;
	final GameBean bean;
	final boolean[] checked;
	final Button button;
	final ProgressBar progressBar;

	GameSwitchClickListener(GameControlActivity.GameListAdapter owner, GameBean bean, boolean[] checked, Button button, ProgressBar progressBar) {
		this.owner = owner;
		this.bean = bean;
		this.checked = checked;
		this.button = button;
		this.progressBar = progressBar;
	}

	public void onClick(View v) {
		// Only network state 1 goes ahead; any other value shows a network-error toast.
		if(NetworkUtils.getNetworkState() == 1) {
			if (MemberDeviceUtils.getDeviceOnlineState(bean.getUserid()) == 0) {
				Toast.makeText(owner.activity, "设备未连网", Toast.LENGTH_SHORT)
						.show();
			} else {
				owner.activity.resultChanged = true;
				// checked is a one-element array, so the flipped state is visible to any holder of
				// the same array.
				checked[0] = !checked[0];
				button.setEnabled(false);
				if (checked[0]) {

					progressBar.setVisibility(View.VISIBLE);
					owner.activity.sendGameOp(bean.getUserid(), "start");
					// secondsCounter is reset only when a game is started, not when it is stopped.
					owner.activity.secondsCounter = 0;
					owner.activity.stopTimer();
					owner.activity.startTimer();

				} else {
					progressBar.setVisibility(View.VISIBLE);
					owner.activity.sendGameOp(bean.getUserid(), "stop");
					owner.activity.stopTimer();
					owner.activity.startTimer();
				}
			}
		}
		else {
			Toast.makeText(owner.activity, "网络异常！", Toast.LENGTH_SHORT).show();
		}
	}
}
