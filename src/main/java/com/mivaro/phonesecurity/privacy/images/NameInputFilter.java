package com.mivaro.phonesecurity.privacy.images;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops punctuation and special characters typed into the image name.
 */
final class NameInputFilter implements InputFilter {
    final PageViewer viewer;

    NameInputFilter(PageViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String typed = source.subSequence(start, end).toString();
        String filtered = PageViewer.filterSpecialChars(typed);
        // null keeps the input as typed.
        return filtered.equals(typed) ? null : filtered;
    }
}
