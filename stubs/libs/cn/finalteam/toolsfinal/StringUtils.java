/* Small working replacement of the toolsfinal library (not served here): only what this app calls. */
package cn.finalteam.toolsfinal;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /** Colours every occurrence of keyword; textSize (px) above 0 also sizes it, -1 keeps the size. */
    public static CharSequence setKeywordColor(CharSequence text, String unused, String keyword, float textSize, int color) {
        return mark(text, keyword, textSize, color, true);
    }

    /** Sizes every occurrence of keyword to textSizePx. */
    public static CharSequence setKeywordColor(CharSequence text, String unused, String keyword, float textSizePx) {
        return mark(text, keyword, textSizePx, 0, false);
    }

    private static CharSequence mark(CharSequence text, String keyword, float textSize, int color, boolean colour) {
        SpannableString s = new SpannableString(text);
        if (isEmpty(keyword)) {
            return s;
        }
        String str = text.toString();
        for (int i = str.indexOf(keyword); i >= 0; i = str.indexOf(keyword, i + keyword.length())) {
            int end = i + keyword.length();
            if (colour) {
                s.setSpan(new ForegroundColorSpan(color), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (textSize > 0) {
                s.setSpan(new AbsoluteSizeSpan((int) textSize), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }
}
