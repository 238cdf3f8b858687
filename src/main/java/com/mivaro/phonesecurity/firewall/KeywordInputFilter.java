/*
 * Limits keyword input to letters, digits and the CJK range in the pattern, and to at most 10
 * characters in the whole field.
 */
package com.mivaro.phonesecurity.firewall;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

final class KeywordInputFilter implements InputFilter {
    final FireWallSettingKeywords keywords;
    Pattern pattern;

    KeywordInputFilter(FireWallSettingKeywords keywords) {
        this.keywords = keywords;
        this.pattern = Pattern.compile("^[A-Za-z0-9\u4e00-\u9fa5]+$");
    }

    @Override
    public final CharSequence filter(CharSequence source, int paramStart, int count, Spanned span, int dStart, int dEnd) {
        CharSequence filterStr = source;
        // Counts the space left once the replaced range is removed. For example, replacing 3
        // characters of a 10-character text leaves room 3.
        int room = 10 - (span.length() - (dEnd - dStart));
        // A single disallowed character drops the whole insertion rather than only that character.
        if (!pattern.matcher(source).matches() || room <= 0) {
            filterStr = "";
        } else if (count > room) {
            // Trims an insert that would pass 10 characters; typing 5 characters into a text of 8
            // keeps the first 2.
            filterStr = String.valueOf(source).subSequence(0, room);
        }
        return filterStr;
    }
}
