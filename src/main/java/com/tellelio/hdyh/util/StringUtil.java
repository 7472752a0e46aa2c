/*
 * String helpers: a text check handed to the core StringUtil, and two conversions that each encode
 * a string to bytes and decode those bytes with the same charset.
 */
package com.tellelio.hdyh.util;

import java.io.UnsupportedEncodingException;

/**
 * 字符串工具类
 */
public class StringUtil {

	public static boolean hasText(String str) {
		return com.tellelio.core.util.StringUtil.hasText(str);
	}

	/**
	 * 转为Latin(ISO-8859-1)字符，非Latin字符变为'?'
	 */
	public static String getLatin(String str) throws UnsupportedEncodingException {
		return new String(str.getBytes("ISO-8859-1"), "ISO-8859-1");
	}

	/**
	 * GBK报文解码后的字符串转为UTF-8字符串
	 */
	public static String getUTF8StringFromGBKString(String gbkStr) throws UnsupportedEncodingException {
		return new String(gbkStr.getBytes("UTF-8"), "UTF-8");
	}
}
