/*
 * Single-method contract for a verifying step that returns its outcome as an IResult.
 */
package com.tellelio.hdyh.sign.base.handler;

import com.tellelio.hdyh.sign.base.bean.IResult;

/**
 * 验证签名handler
 */
public interface IVerifyHandler {
	
	IResult handle();
}
