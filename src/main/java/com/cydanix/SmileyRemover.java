package com.cydanix;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji and other pictographic symbols from typed or pasted text and keeps the rest.
 */
public class SmileyRemover implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean removed = false;
        for (int i = start; i < end; ) {
            int codePoint = Character.codePointAt(source, i);
            int type = Character.getType(codePoint);
            i += Character.charCount(codePoint);
            // Emoji, their skin tones, joiners and presentation selectors.
            if (type == Character.OTHER_SYMBOL || type == Character.SURROGATE
                    || (type == Character.MODIFIER_SYMBOL && Character.isSupplementaryCodePoint(codePoint))
                    || codePoint == 0x200D || codePoint == 0xFE0F) {
                removed = true;
            } else {
                kept.appendCodePoint(codePoint);
            }
        }
        // null keeps the source as typed.
        return removed ? kept.toString() : null;
    }
}
