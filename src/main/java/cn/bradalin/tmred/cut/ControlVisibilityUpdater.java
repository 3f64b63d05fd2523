/*
 * Runnable that carries a visibility flag and a position and, when run, hands both to the
 * activity's rangeSeekBar through updateControl; it keeps no other state.
 */
package cn.bradalin.tmred.cut;

/**
 * 控制显示与隐藏工具
 */
class ControlVisibilityUpdater implements Runnable {
    final VideoCutActivity activity;
    final boolean visible;
    final int position;

    ControlVisibilityUpdater(final VideoCutActivity ctx, final boolean visible, final int position) {
        this.activity = ctx;
        this.visible = visible;
        this.position = position;
    }

    @Override
    public void run() {
        // 控制进度条
        this.activity.rangeSeekBar.updateControl(this.visible, this.position);
    }
}
