package cn.bradalin.tmred.utils;

import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Once the view has its width, shortens the text with "..." at the end when it does not fit on
 * the view's lines.
 */
class TextLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TextView view;
    final String text;

    TextLayoutListener(TextView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public void onGlobalLayout() {
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        if (width <= 0 || text == null) {
            return;
        }
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int lines = Math.max(1, view.getMaxLines() == Integer.MAX_VALUE ? 1 : view.getMaxLines());
        CharSequence shown = TextUtils.ellipsize(text, view.getPaint(), (float) width * lines, TextUtils.TruncateAt.END);
        view.setText(shown);
    }
}
