package com.tellelio.gateway.exception;

import com.tellelio.core.exception.BaseException;

/**
 * Stand-in for the gateway platform's GatewayConnectException.
 */
public class GatewayConnectException extends BaseException {

	public GatewayConnectException(String message) {
		super(message);
	}

	public GatewayConnectException(String message, Throwable cause) {
		super(message, cause);
	}
}
