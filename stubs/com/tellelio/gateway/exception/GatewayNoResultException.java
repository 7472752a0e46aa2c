package com.tellelio.gateway.exception;

import com.tellelio.core.exception.BaseException;
import com.tellelio.core.log.Trace;

/**
 * Stand-in for the gateway platform's exception for a missing reply: a message whose {} are
 * filled with the arguments.
 */
public class GatewayNoResultException extends BaseException {

	public GatewayNoResultException(String message, Object... args) {
		super(Trace.format(message, args));
	}
}
