package com.tellelio.core.exception;

/**
 * Stand-in for the platform's checked exception: a message, or an error code and a message.
 */
public class BaseException extends Exception {

	private String code;

	public BaseException(String message) {
		super(message);
	}

	public BaseException(String code, String message) {
		super(message);
		this.code = code;
	}

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}

	public BaseException(Throwable cause) {
		super(cause);
	}

	public String getCode() {
		return code;
	}
}
