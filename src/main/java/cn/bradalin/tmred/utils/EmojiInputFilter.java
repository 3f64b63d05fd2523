/*
 * Removes the code points held in a shared static set from typed or pasted text, and tells an
 * optional listener when anything was removed. The set is filled once at class load. Each code
 * point is stored as a String of one code point, so a lookup compares whole characters, including
 * characters that take two chars.
 */
package cn.bradalin.tmred.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.HashSet;
import java.util.Set;

public class EmojiInputFilter implements InputFilter {
    private static Set<String> mEmojiSet = null;
    public EmojiBlockListener listener = null;

    public interface EmojiBlockListener {
        void onBlocked();
    }

    // code point ranges that are rejected as input
    static {
        mEmojiSet = new HashSet<>();
        addRange(mEmojiSet, 128513, 128591);
        addRange(mEmojiSet, 9986, 10160);
        addRange(mEmojiSet, 128640, 128704);
        addRange(mEmojiSet, 9410, 9410);
        addRange(mEmojiSet, 127344, 127569);
        addRange(mEmojiSet, 128512, 128566);
        addRange(mEmojiSet, 128641, 128709);
        addRange(mEmojiSet, 127757, 128359);
    }

    public EmojiInputFilter() {
    }

    public EmojiInputFilter(EmojiBlockListener emojiBlockListener) {
        this.listener = emojiBlockListener;
    }

    /**
     * Adds every code point from first to last inclusive. A range with first greater than last
     * adds nothing, and overlapping ranges are harmless because the set ignores duplicates.
     */
    private static void addRange(Set<String> set, int first, int last) {
        if (set != null && first <= last) {
            while (first <= last) {
                mEmojiSet.add(new String(new int[]{first}, 0, 1));
                first++;
            }
        }
    }

    @Override
    public CharSequence filter(CharSequence text, int start, int end, Spanned dest, int dstart, int dend) {
        String source = text.subSequence(start, end).toString();
        StringBuilder kept = new StringBuilder();
        boolean blocked = false;
        int index = 0;
        // Steps by code point, one or two chars at a time, so a surrogate pair is tested as a
        // single character.
        while (index < source.length()) {
            int codePoint = source.codePointAt(index);
            String ch = new String(new int[]{codePoint}, 0, 1);
            if (mEmojiSet.contains(ch)) {
                blocked = true;
            } else {
                kept.append(ch);
            }
            index += Character.charCount(codePoint);
        }
        // Under the InputFilter contract, returning null keeps the source unchanged and returning
        // the kept text replaces it. For example, "a", a blocked code point, "b" becomes "ab", and
        // the listener fires once per call.
        if (blocked) {
            if (this.listener != null) {
                this.listener.onBlocked();
            }
            return kept.toString();
        }
        return null;
    }
}
