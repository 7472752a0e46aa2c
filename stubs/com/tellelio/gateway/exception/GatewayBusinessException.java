package com.tellelio.gateway.exception;

import com.tellelio.core.exception.BaseException;

/**
 * Stand-in for the gateway platform's GatewayBusinessException.
 */
public class GatewayBusinessException extends BaseException {

	public GatewayBusinessException(String message) {
		super(message);
	}

	public GatewayBusinessException(String code, String message) {
		super(code, message);
	}

	public GatewayBusinessException(String message, Throwable cause) {
		super(message, cause);
	}

	public GatewayBusinessException(Throwable cause) {
		super(cause);
	}
}
