package com.tellelio.core.flow.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;

/**
 * Stand-in for the platform's flow action: runs on a business context with its configuration.
 */
public interface IAction {

	int execute(BlogicContext context, DataMap confMap) throws BaseException;
}
