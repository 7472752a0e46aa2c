/*
 * Declares an unchecked exception whose constructor takes an integer error code and a message.
 */
package com.tellelio.hdyh.sign.exception;

public class SignVerifyException extends RuntimeException {

	public SignVerifyException(int errorCode, String message) {
		throw new IllegalArgumentException(String.format("错误码：%d,错误信息：%s", errorCode, message));
	}
}
