/*
 * Single-method contract that checks a result against a request context and fails with
 * BaseException.
 */
package com.tellelio.hdyh.sign.base;

import com.tellelio.core.context.IContext;
import com.tellelio.core.exception.BaseException;
import com.tellelio.hdyh.sign.base.bean.IResult;

public interface IComparator {

	void compare(IContext context, IResult result) throws BaseException;
}
