package com.tellelio.web.interceptor;

import com.tellelio.core.context.IContext;
import com.tellelio.core.exception.BaseException;

/**
 * Stand-in for the web platform's interceptor base: runs before a request is handled, and stops
 * it by throwing.
 */
public abstract class IFPInterceptorAdapter {

	public abstract void preHandle(IContext context) throws BaseException;
}
