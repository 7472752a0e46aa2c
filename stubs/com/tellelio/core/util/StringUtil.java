package com.tellelio.core.util;

import com.tellelio.core.data.DataField;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the platform's string helpers.
 */
public class StringUtil {

	/**
	 * The text of a value: a DataField's value, or the value as a String.
	 */
	public static String getValue(Object value) {
		if (value instanceof DataField) {
			return ((DataField) value).getValue();
		}
		return value == null ? null : value.toString();
	}

	public static boolean hasText(Object value) {
		String text = getValue(value);
		return text != null && text.trim().length() > 0;
	}

	public static int getStringLen(String text, String encoding) {
		try {
			return text.getBytes(encoding).length;
		} catch (UnsupportedEncodingException e) {
			return text.getBytes().length;
		}
	}
}
