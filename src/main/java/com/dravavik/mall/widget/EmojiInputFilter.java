package com.dravavik.mall.widget;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input rules of a text field: emoji are dropped and the text is capped at a maximum length.
 * Creating one installs it as an input filter of the field (after the field's own filters); it is
 * also the TextWatcher that callers add to the field and extend with afterTextChanged.
 */
public class EmojiInputFilter implements TextWatcher, InputFilter {
    private final int maxLength;

    public EmojiInputFilter(int maxLength, EditText editText) {
        this.maxLength = maxLength;
        InputFilter[] filters = editText.getFilters();
        InputFilter[] withThis = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, withThis, 0, filters.length);
        withThis[filters.length] = this;
        editText.setFilters(withThis);
    }

    /**
     * Returns what is inserted for source[start, end): the text without emoji, cut to the room
     * left under the maximum length. When nothing is dropped, styled text (what the keyboard
     * types, with its composing spans) is kept by returning null, and plain text, which may be a
     * subclass's rewrite of the source, is returned as it is.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A subclass may pass a rewritten, shorter source with the original bounds.
        end = Math.min(end, source.length());
        start = Math.min(start, end);
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; ) {
            int codePoint = Character.codePointAt(source, i);
            if (!isEmoji(codePoint)) {
                kept.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        int room = maxLength - (dest.length() - (dend - dstart));
        if (room <= 0) {
            return "";
        }
        if (kept.length() > room) {
            // Do not split a surrogate pair at the cut.
            int cut = Character.isHighSurrogate(kept.charAt(room - 1)) ? room - 1 : room;
            return kept.substring(0, cut);
        }
        if (kept.length() == end - start) {
            return source instanceof Spanned ? null : source.subSequence(start, end);
        }
        return kept.toString();
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x200D || codePoint == 0xFE0F || codePoint == 0x20E3
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
