/*
 * Lets the user edit one shortcut phrase, the entry at position in the phrases list shared with
 * its creator, and saves the whole list for typeKey. onResume first copies the current entry into
 * phrase, then binds the views from the host activity and installs a length filter and an emoji
 * filter on the text field. Tapping save checks that the text is not empty, hides the keyboard,
 * writes the text into phrases and sends the full list through the HTTP manager with a
 * ShortCutEditSaveCallback. restorePhrase can put the copied value back into the list.
 */
package cn.bradalin.tmred.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bradalin.tmred.R;
import cn.bradalin.tmred.activity.BaseActivity;
import cn.bradalin.tmred.activity.ShortCutActivity;
import cn.bradalin.tmred.dataManager.ShortcutPhraseHttpManager;
import cn.bradalin.tmred.utils.EmojiInputFilter;

import java.util.List;

public class ShortCutEditFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in onCreate, so it is null before that point; savePhrase depends on it.
     */
    private ShortcutPhraseHttpManager dataManager;

    /**
     * typeKey, phrases and position are public and set by whoever creates the fragment; position
     * must index into phrases for loading, saving and restoring to reach the right entry.
     */
    public String typeKey;
    public List<String> phrases;
    public int position;
    OnPhraseEditedListener listener;

    /**
     * Copy of the entry as it was at the last resume; it holds an empty string until loadPhrase
     * finds an entry to copy.
     */
    private String phrase;

    private TextView errorTips;
    EditText editText;
    private Button saveButton;

    public ShortCutEditFragment() {
        phrase = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = new ShortcutPhraseHttpManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_short_cut_edit, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof BaseActivity) {
            // caller is inherited and is set only when the host is a BaseActivity; initViews and
            // savePhrase use it afterwards.
            caller = (BaseActivity) getActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadPhrase runs before initViews so phrase holds the list value. Both run on every
        // resume, so returning to the fragment refills the field from the list entry and replaces
        // any unsaved typing.
        loadPhrase();
        initViews();
    }

    public void initViews() {
        // Views are looked up in the whole activity window rather than in this fragment's own
        // view, so these IDs must be unique within the activity.
        editText = caller.findViewById(R.id.shortCutEditText);
        saveButton = caller.findViewById(R.id.shortCutSave);
        saveButton.setOnClickListener(this);
        errorTips = caller.findViewById(R.id.shortCutErrorTips);
        PhraseLengthFilter phraseLengthFilter = new PhraseLengthFilter();
        EmojiInputFilter emojiInputFilter = new EmojiInputFilter(new ShortCutEditEmojiCallback(this));
        // Android applies filters in array order: the length filter runs first, and the emoji
        // filter then sees what it returned.
        editText.setFilters(new InputFilter[]{phraseLengthFilter, emojiInputFilter});
        if(phrases != null && phrases.size() > position) {
            editText.setText(phrases.get(position));
        }
    }

    public void loadPhrase() {
        if(phrases != null && phrases.size() > position) {
            phrase = phrases.get(position);
        }
    }

    /**
     * Undoes the write made by savePhrase, putting back the value captured at the last resume.
     */
    public void restorePhrase() {
        phrases.set(position, phrase);
    }

    // Limits the phrase length, counting non-ASCII characters as two units.
    public class PhraseLengthFilter implements InputFilter {
        /**
         * Budget in units: 16 ASCII characters or 8 non-ASCII ones, which matches the error text.
         */
        private int maxLength = 16;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Example: the field holds 15 ASCII chars and a non-ASCII char is typed at the end
            // (dstart = dend = 15). The dest loop ends with dlen 15, and the source loop adds 2 to
            // reach 17, stopping with j = 1. source.subSequence(0, 0) is returned, so the char is
            // rejected.
            int dlen = 0;
            CharSequence result = "";

            int i = 0;
            // Counts the text already in the field, skipping the range dstart..dend being
            // replaced; the loop stops as soon as the budget is passed, so i ends one past the
            // char that overflowed it.
            while (dlen <= maxLength && i < dest.length()) {
                char c = dest.charAt(i);
                i++;
                if (i > dstart && i <= dend) {
                    continue;
                }
                if (c < 128) {
                    dlen++;
                } else {
                    dlen += 2;
                }
            }
            // The text kept in the field is already over budget. The error is shown, and the
            // prefix of dest before the overflowing char is returned as the replacement for the
            // input.
            if (dlen > maxLength) {
                errorTips.setText("最多输入8个汉字或16个英文字符");
                errorTips.setVisibility(View.VISIBLE);
                result = dest.subSequence(0, i - 1);
            } else {
                int j = 0;
                // Continues the same running count over the inserted chars. The replaced range
                // dstart..dend was left out above, so replacing a selection is measured without
                // the text it replaces.
                while (dlen <= maxLength && j < source.length()) {
                    char c = source.charAt(j);
                    j++;
                    if (c < 128) {
                        dlen++;
                    } else {
                        dlen += 2;
                    }
                }
                if (dlen > maxLength) {
                    errorTips.setText("最多输入8个汉字或16个英文字符");
                    errorTips.setVisibility(View.VISIBLE);
                    // j - 1 drops the char that passed the budget, so only the leading inserted
                    // chars that fit are kept; an empty result rejects the input entirely.
                    result = source.subSequence(0, j - 1);
                } else {
                    errorTips.setVisibility(View.GONE);
                    // Everything fits, so the tip is hidden and the whole source is returned. The
                    // result is never null, so it always replaces the input.
                    result = source.subSequence(0, j);
                }
            }
            return result;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shortCutSave:
                validateAndSave();
                break;
            default:
                break;
        }
    }

    public void validateAndSave() {
        // Only empty text is rejected; text made only of spaces counts as non-empty.
        if (editText.getText().toString().length() > 0) {
            errorTips.setVisibility(View.GONE);
            savePhrase();
        } else {
            errorTips.setVisibility(View.VISIBLE);
            errorTips.setText("快捷短语不能为空");
        }
    }

    public void savePhrase() {
        // Needs the fragment to be attached, since getActivity() supplies the system service. The
        // keyboard is hidden through the edit field's window token.
        InputMethodManager inputMethodManager =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),0);

        // The shared list is changed before the request is sent, so the creator's list already
        // holds the new text while the save runs. The host must be a ShortCutActivity for the
        // loading cast below.
        phrases.set(position, editText.getText().toString());
        ((ShortCutActivity) caller).showLoading2(true);
        dataManager.saveShortcutPhrases(typeKey, phrases, new ShortCutEditSaveCallback(this));
    }

    public void setListener(OnPhraseEditedListener listener) {
        this.listener = listener;
    }

    /**
     * Contract for reporting an edited phrase together with its index; an implementation is stored
     * through setListener.
     */
    public interface OnPhraseEditedListener {
        void onPhraseEdited(int position, String phrase);
    }
}
