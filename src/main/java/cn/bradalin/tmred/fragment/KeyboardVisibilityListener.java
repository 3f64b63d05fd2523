/*
 * Global layout listener that judges whether the soft keyboard is open by how much shorter queryBg
 * is than its root view. It then updates the fragment's keyboardShown flag and the keyboard icon.
 */
package cn.bradalin.tmred.fragment;

import android.view.ViewTreeObserver;

import cn.bradalin.tmred.R;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final QueryChargeFragment fragment;

        KeyboardVisibilityListener(QueryChargeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onGlobalLayout() {
            int heightDiff = this.fragment.queryBg.getRootView().getHeight() - this.fragment.queryBg.getHeight();
            // Only a gap larger than changeHeight counts as open; for example, a root of 1920 and
            // a queryBg of 1100 give 820, which is open when changeHeight is 300. When open, the
            // list jumps to its last row.
            if (heightDiff > this.fragment.changeHeight) {
                this.fragment.listView.setSelection(this.fragment.chargeAdapter.getCount() - 1);
                this.fragment.keyboardShown = true;
                this.fragment.keyboardIv.setImageResource(R.drawable.keyboard_open);
            } else {
                this.fragment.keyboardShown = false;
                this.fragment.keyboardIv.setImageResource(R.drawable.keyboard_close);
            }
        }
    }
