/*
 * Intercepts the paste menu action on an EditText whose tag is "phone". The clipboard text is
 * passed through PhoneUtils.stripPhoneSymbols, stored in pastedText and written back to the
 * clipboard before the normal paste inserts it.
 */
package cn.bradalin.tmred.views;

import android.content.Context;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.widget.EditText;

import cn.bradalin.tmred.utils.PhoneUtils;

public class EditTextPasteListener extends EditText {

    public String pastedText;
    private static String cachedTag;

    public EditTextPasteListener(Context context) {
        super(context);
        cacheTag();
    }

    public EditTextPasteListener(Context context, AttributeSet attrs) {
        super(context, attrs);
        cacheTag();
    }

    /**
     * Reads the tag after the superclass constructor has applied the XML attributes; the static
     * field holds the last tag seen across all instances.
     */
    private void cacheTag() {
        if (this.getTag() != null) {
            cachedTag = this.getTag().toString();
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.paste:
                if (this.getTag() != null) {

                    if (getTag().toString().equals("phone")) {
                        // Get clipboard manager to set paste behavior
                        ClipboardManager clipboardManager = (ClipboardManager) getContext()
                                .getSystemService(Context.CLIPBOARD_SERVICE);

                        // Keep the cleaned-up clipboard text
                        pastedText = PhoneUtils.stripPhoneSymbols(clipboardManager
                                .getText().toString());

                        // Modify the clipboard item
                        clipboardManager.setText(pastedText);
                    }
                }
                // For a "phone" tag the clipboard was rewritten above, so the super call, which
                // pastes from the clipboard, inserts the cleaned text; the clipboard keeps that
                // text afterwards.
                break;
        }
        // Let regular paste behavior continue
        return super.onTextContextMenuItem(id);
    }
}
