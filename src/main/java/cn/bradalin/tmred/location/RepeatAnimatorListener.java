/*
 * Each time an animation ends, restarts the target marker's mainScaleSet and counts the restart in
 * scaleStep, stopping once scaleStep reaches repeatLimit; a limit of -1 keeps restarting without
 * end.
 */
package cn.bradalin.tmred.location;

import android.animation.Animator;

/**
 * 重复动画监听
 */
class RepeatAnimatorListener implements Animator.AnimatorListener {
	final BabyMarker target;
	final int repeatLimit;

	RepeatAnimatorListener(BabyMarker target, int repeatLimit) {
		this.target = target;
		this.repeatLimit = repeatLimit;
	}
	@Override
	public void onAnimationStart(Animator animation) {
	
	}
	@Override
	public void onAnimationRepeat(Animator animation) {
	
	}
	@Override
	public void onAnimationEnd(Animator animation) {
		if (repeatLimit == -1 || target.scaleStep < repeatLimit) {
			target.mainScaleSet.start();
			target.scaleStep++;
		}
	}
	@Override
	public void onAnimationCancel(Animator animation) {
	
	}
}
