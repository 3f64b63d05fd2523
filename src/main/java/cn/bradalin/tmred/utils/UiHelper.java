/*
 * Static UI helpers: toasts shown with the application context from AppContextLike, a setter for
 * the battery icon and percentage, and factories for two TextWatcher types that enable or disable
 * a group of views while the user types. ButtonEnableWatcher and NumberInputWatcher are inner
 * classes, so the factories create them through the lazily made UiHelper singleton as their
 * enclosing instance. A watcher enables its views only when its own text is longer than minLength
 * and every extra EditText is non-empty, and it trims typing beyond maxLength. showToastAtBottom
 * keeps its toast in a static field so that cancelToast can dismiss it.
 */
package cn.bradalin.tmred.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.app.AppContextLike;

/**
 * Ui界面辅助类
 *
 */
public class UiHelper {

    /**
     * Serves only as the enclosing instance for the inner watcher classes and is created on the
     * first getInstance call.
     */
    private static UiHelper instance;

    public static UiHelper getInstance() {
        if (instance == null) {
            instance = new UiHelper();
        }
        return instance;
    }

    /**
     * 创建按钮状态改变监听器。<br>
     * 当editText的长度大于minLength时，并且editTexts的所有视图不为空时，就设置viewToEnable为可用。<br>
     * 当大于最大长度时，会删除多余的字符。
     *
     * @param editText
     * @param maxLength
     * @param minLength
     * @return
     */
    public static ButtonEnableWatcher createButtonWatcherWithLimit(EditText editText,
                                                                   EditText[] editTexts, TextView[] views, TextView lab, int maxLength,
                                                                   int minLength) {
        UiHelper helper = UiHelper.getInstance();
        // minLength is an exclusive bound: with minLength 3, the views become enabled from the
        // fourth character.
        return helper.new ButtonEnableWatcher(editText, editTexts, views, lab,
                maxLength, minLength);
    }

    /**
     * 创建按钮状态改变监听器。<br>
     * 当editText的长度大于0时，并且editTexts的所有视图不为空时，就设置viewToEnable为可用。<br>
     * 当大于最大长度时，会删除多余的字符。
     *
     * @param editText    -
     * @param editTexts   -
     * @param views       -
     * @param lab         -
     * @param maxLenght-
     * @return
     */
    public static ButtonEnableWatcher createButtonWatcher(EditText editText,
                                                          EditText[] editTexts, TextView[] views, TextView lab, int maxLenght) {
        UiHelper helper = UiHelper.getInstance();
        // Uses the constructor without minLength, which stays 0, so any non-empty text passes the
        // length test.
        return helper.new ButtonEnableWatcher(editText, editTexts, views, lab,
                maxLenght);
    }

    /**
     * 创建一个数字输入监听器。启用按钮的条件是：editText有输入，editTexts也都有输入。没有输入不可点击。
     *
     * @param editText
     * @param editTexts
     * @param views
     * @param lab
     * @param maxLenght
     * @param minLenght
     * @return
     */
    public static NumberInputWatcher createNumberWatcher(EditText editText,
                                                         EditText[] editTexts, TextView[] views, TextView lab, int maxLenght,
                                                         int minLenght) {
        UiHelper helper = UiHelper.getInstance();
        // Same enabling rules as ButtonEnableWatcher; the difference is that each change puts the
        // R.string.inputnumprompt text into lab instead of clearing it.
        return helper.new NumberInputWatcher(editText, editTexts, views, lab,
                maxLenght, minLenght);
    }





    /**
     * Clamps batteryLevel to 0..8 and maps the nine levels onto six icons. Levels 0, 1 and 2 show
     * battery1, battery2 and battery3; 3 and 4 share battery4; 5 and 6 share battery5; 7 and 8
     * share battery6. For example, 12 is clamped to 8 and shows battery6. A batteryValue of -1
     * hides levelText; any other value is shown with a percent sign, so 57 gives "57%".
     */
    public static void setBatteryLevel(int batteryLevel, int batteryValue,
                                       ImageView image, TextView levelText) {
        if (batteryLevel < 0) {
            batteryLevel = 0;
        } else if (batteryLevel > 8) {
            batteryLevel = 8;
        }
        switch (batteryLevel) {
            case 0:
                image.setImageResource(R.drawable.battery1);
                break;
            case 1:
                image.setImageResource(R.drawable.battery2);
                break;
            case 2:
                image.setImageResource(R.drawable.battery3);
                break;
            case 3:
                image.setImageResource(R.drawable.battery4);
                break;
            case 4:
                image.setImageResource(R.drawable.battery4);
                break;
            case 5:
                image.setImageResource(R.drawable.battery5);
                break;
            case 6:
                image.setImageResource(R.drawable.battery5);
                break;
            case 7:
                image.setImageResource(R.drawable.battery6);
                break;
            case 8:
                image.setImageResource(R.drawable.battery6);
                break;
            default:
                break;
        }
        if (batteryValue != -1) {
            levelText.setText(batteryValue + "%");//刷新文字显示
            levelText.setVisibility(View.VISIBLE);
        } else {
            levelText.setVisibility(View.GONE);
        }

    }


    /**
     * 显示消息提示框
     *
     * @param text 提示文本
     */

    public static void showToast(String text) {
        // Uses the application context, so no Activity is needed. As with any Toast, it must be
        // shown from a thread with a Looper, normally the main thread.
        Toast.makeText(AppContextLike.getContext(), text, Toast.LENGTH_SHORT).show();

    }


    /**
     * Resolves the string resource first and shows it with LENGTH_LONG, unlike showToast and
     * showShortToast, which use LENGTH_SHORT.
     */
    public static void showToastRes(int resId) {
        String text = AppContextLike.getContext().getString(resId);
        Toast.makeText(AppContextLike.getContext(), text, Toast.LENGTH_LONG).show();

    }

    public static void showShortToast(String text) {
        Toast.makeText(AppContextLike.getContext(), text, Toast.LENGTH_SHORT).show();

    }

    /**
     * Last toast made by showToastAtBottom; each call replaces it. cancelToast affects only this
     * one, not toasts from the other methods.
     */
    private static Toast toast;

    public static void showToastAtBottom(String msg, int duration) {
        toast = Toast.makeText(AppContextLike.getContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The vertical margin is a fraction of the container height, so 0.5 moves the toast up
        // from the bottom edge by half of that height.
        toast.setMargin(0, (float) 0.5);
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    public static void showSuccessToast(String msg) {
        showCustomToast(msg, R.drawable.ic_finished);
    }

    /**
     * Inflates toast_custom_layout and makes it the toast's view. An icon id of 0 hides the image.
     * msg is written into the layout's msg TextView, because the custom view replaces the default
     * text.
     */
    public static void showCustomToast(String msg, int icon) {
        LayoutInflater inflater = LayoutInflater.from(AppContextLike.getContext());
        View view = inflater.inflate(R.layout.toast_custom_layout, null);

        ImageView img = view.findViewById(R.id.icon);
        if (icon != 0) img.setImageResource(icon);
        else img.setVisibility(View.GONE);

        Toast toast = Toast.makeText(AppContextLike.getContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        TextView textview = view.findViewById(R.id.msg);
        textview.setText(msg);
        toast.show();
    }

    /**
     * Unchecked cast: the caller's target type decides T, and a mismatch throws ClassCastException
     * at the call site rather than here.
     */
    public static <T> T inflateView(Context context, int id) {
        return (T) View.inflate(context, id, null);
    }

    /**
     * 按钮状态改变监听器
     *
     */
    public class ButtonEnableWatcher implements TextWatcher {

        /**
         * Exclusive lower bound on the watched text length; it stays 0 unless the six-argument
         * constructor sets it.
         */
        private int minLength = 0;
        private Context ctx;
        /**
         * Length above which afterTextChanged trims the input; a value of 0 or less turns trimming
         * off.
         */
        private int maxLenght;
        private EditText editText;
        /**
         * Other fields that must all be non-empty for the views to be enabled; may be null.
         */
        private EditText[] editTexts;
        private TextView lab;
        /**
         * Views enabled or disabled together. When null, afterTextChanged changes nothing, but
         * onTextChanged still clears lab.
         */
        private TextView[] views;

        /**
         * @param editText  - 文本框
         * @param editTexts - 需要检测的其他文本框
         * @param views     - 需要启用禁用的视图。
         * @param maxLenght - 文本框的最大显示长度
         */
        public ButtonEnableWatcher(EditText editText, EditText[] editTexts,
                                   TextView[] views, TextView lab, int maxLenght) {
            // editText is read at once here, so it must not be null, even though afterTextChanged
            // checks it.
            this.ctx = editText.getContext();
            this.editText = editText;
            this.editTexts = editTexts;
            this.views = views;
            this.maxLenght = maxLenght;
            this.lab = lab;
        }

        /**
         * @param editText  - 文本框
         * @param editTexts - 需要检测的其他文本框
         * @param views     - 需要启用禁用的视图。
         * @param maxLenght - 文本框的最大显示长度
         * @param minLength - 被监视控件的最小长度。
         */
        public ButtonEnableWatcher(EditText editText, EditText[] editTexts,
                                   TextView[] views, TextView lab, int maxLenght, int minLength) {
            this.ctx = editText.getContext();
            this.editText = editText;
            this.editTexts = editTexts;
            this.views = views;
            this.maxLenght = maxLenght;
            this.minLength = minLength;
            this.lab = lab;
        }

        @Override
        @SuppressLint("NewApi")
        public void afterTextChanged(Editable editable) {
            // Works in order. Text that is too short disables all views. Otherwise over-long input
            // is trimmed first; then any empty extra field disables all views and returns; only
            // when every check passes are all views enabled.
            if (views != null) {
                if (editable.length() <= minLength) {
                    for (int i = 0; i < views.length; i++) {
                        views[i].setClickable(false);
                        views[i].setEnabled(false);
                    }
                } else {
                    // Trimming deletes from one before the cursor to the selection end, which is
                    // the character just typed. For example, with maxLenght 4, typing e at the end
                    // of "abcd" deletes (4,5), leaving "abcd" with the cursor at 4. Nothing is
                    // trimmed when the cursor is at position 0 or 1.
                    if (maxLenght > 0 && this.editText != null && this.editText.length() > maxLenght) {
                        int sselct = this.editText.getSelectionStart();
                        int seend = this.editText.getSelectionEnd();
                        if (editable.length() > maxLenght && (sselct - 1 > 0)) {
                            sselct--;
                            editable.delete(sselct, seend);
                            // setText fires this watcher again with the trimmed text. That text is
                            // within maxLenght, so the nested call goes straight to the enable
                            // checks.
                            this.editText.setText(editable);
                            this.editText.setSelection(editable.length());
                        }
                    }
                    // The extra fields are checked only when this field changes; another field
                    // needs its own watcher for its edits to re-enable or disable the views.
                    if (this.editTexts != null) {
                        for (int i = 0; i < this.editTexts.length; i++) {
                            Editable ee = this.editTexts[i].getEditableText();
                            if (ee == null || ee.length() <= 0) {
                                for (int j = 0; j < views.length; j++) {
                                    views[j].setClickable(false);
                                    views[j].setEnabled(false);
                                }
                                return;
                            }
                        }
                    }


                    for (int i = 0; i < views.length; i++) {
                        views[i].setClickable(true);
                        views[i].setEnabled(true);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Clears lab on every change, whatever the new text is.
            if (this.lab != null) {
                this.lab.setText("");
            }
        }
    }

    /**
     * Same length and emptiness rules as ButtonEnableWatcher; only the handling of lab differs.
     * Its code checks lengths only, never which characters were typed.
     */
    public class NumberInputWatcher implements TextWatcher {
        private EditText editText;
        private EditText[] editTexts;
        private TextView lab;
        private TextView[] views;
        private int minLength = 0;
        private int maxLength;

        public NumberInputWatcher(EditText editText, EditText[] editTexts,
                                  TextView[] views, TextView lab, int maxLength, int minLength) {
            this.editText = editText;
            this.editTexts = editTexts;
            this.views = views;
            this.maxLength = maxLength;
            this.minLength = minLength;
            this.lab = lab;
        }

        @Override
        @SuppressLint("NewApi")
        public void afterTextChanged(Editable s) {
            if (views != null) {
                if (s.length() <= minLength) {
                    for (int i = 0; i < views.length; i++) {
                        views[i].setClickable(false);
                        views[i].setEnabled(false);
                    }
                } else {
                    if (maxLength > 0 && this.editText != null && this.editText.length() > maxLength) {
                        int sselct = this.editText.getSelectionStart();
                        int seend = this.editText.getSelectionEnd();
                        if (s.length() > maxLength && (sselct - 1 > 0)) {
                            sselct--;
                            // 删除超出最大长度的字符，并把光标移到末尾
                            s.delete(sselct, seend);
                            this.editText.setText(s);
                            this.editText.setSelection(s.length());
                        }
                    }
                    if (this.editTexts != null) {
                        for (int i = 0; i < this.editTexts.length; i++) {
                            Editable ee = this.editTexts[i].getEditableText();
                            if (ee == null || ee.length() <= 0) {
                                for (int j = 0; j < views.length; j++) {
                                    views[j].setClickable(false);
                                    views[j].setEnabled(false);
                                }
                                return;
                            }
                        }
                    }

                    for (int i = 0; i < views.length; i++) {
                        views[i].setClickable(true);
                        views[i].setEnabled(true);
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            if (this.lab != null) {
                // Sets lab back to the input prompt resource on every change.
                this.lab.setText(R.string.inputnumprompt);
            }
        }

    }
}
