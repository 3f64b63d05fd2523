/*
 * Eagerly created singleton whose bindText sets a TextView's text and registers a new
 * TextLayoutListener holding the same view and string, so later global layout passes can act on
 * that text.
 */
package cn.bradalin.tmred.utils;

import android.widget.TextView;

public class TextViewHelper {
    private static TextViewHelper instance = new TextViewHelper();

    public static TextViewHelper getInstance() {
        return instance;
    }

    /**
     * 设置文本，并在布局变化时交给监听器再处理
     *
     */
    public void bindText(TextView value, String displayString) {
        value.setText(displayString);
        value.getViewTreeObserver().addOnGlobalLayoutListener(new TextLayoutListener(value, displayString));
    }
}
