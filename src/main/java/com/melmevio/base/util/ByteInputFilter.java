/*
 * InputFilter for text fields that drops every char at or above 0x80 from typed or pasted text.
 */
package com.melmevio.base.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 只允许输入单字节字符（ASCII），例如账号和密码
 */
public class ByteInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Pasting "a中b" returns "ab"; a plain String replaces the source, so its spans are not
		// kept.
		StringBuilder kept = new StringBuilder();
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			if (c < 0x80) {
				kept.append(c);
			}
		}
		// null keeps the input unchanged
		return kept.length() == end - start ? null : kept.toString();
	}
}
