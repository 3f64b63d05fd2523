package cn.bradalin.tmred.views;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bradalin.tmred.R;

/**
 * An input field with a clear button at its end. The button shows while there is text (and
 * cleaning is enabled) and empties the field when tapped.
 */
public class TextViewWithClean extends LinearLayout {

    EditText editText;
    ImageView cleanButton;
    /** The icon at the left of the field; hidden until one is set. */
    private ImageView iconView;
    /** An optional hint shown while the field is empty; none by default. */
    TextView hintView;
    boolean cleanEnabled = true;

    public TextViewWithClean(Context context) {
        super(context);
        init(context, null);
    }

    public TextViewWithClean(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        super.setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The field takes the layout's attributes (hint, input type, text) from the XML.
        editText = attrs == null ? new EditTextPasteListener(context)
                : new EditTextPasteListener(context, attrs);
        editText.setId(NO_ID);
        editText.setBackground(null);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        cleanButton = new ImageView(context);
        cleanButton.setImageResource(R.drawable.text_clean_button);
        cleanButton.setContentDescription(context.getString(R.string.text_clean_button));
        cleanButton.setOnClickListener(new ClearTextClickListener(this));
        addView(cleanButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        CleanTextWatcher watcher = new CleanTextWatcher(this);
        editText.addTextChangedListener(watcher);
        watcher.afterTextChanged(editText.getEditableText());
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
        iconView.setVisibility(VISIBLE);
    }

    public EditText getEditText() {
        return editText;
    }

    public void setCleanEnabled(boolean enabled) {
        cleanEnabled = enabled;
        new CleanTextWatcher(this).afterTextChanged(editText.getEditableText());
    }

    /** Puts the text in the field with the cursor at its end. */
    public void setInputText(String text) {
        editText.setText(text);
        if (text != null) {
            editText.setSelection(editText.getText().length());
        }
    }

    public void setText(String text) {
        setInputText(text);
    }

    public void setContentText(String text) {
        setInputText(text);
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        addTextWatcher(watcher);
    }

    public void setTextWatcher(TextWatcher watcher) {
        addTextWatcher(watcher);
    }

    /** Aligns the text inside the field. */
    @Override
    public void setGravity(int gravity) {
        if (editText != null) {
            editText.setGravity(gravity);
        } else {
            super.setGravity(gravity);
        }
    }
}
