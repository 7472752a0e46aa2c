/*
 * Single-method contract for a signing step that returns its outcome as an IResult.
 */
package com.tellelio.hdyh.sign.base.handler;

import com.tellelio.hdyh.sign.base.bean.IResult;

/**
 * 签名handler
 */
public interface ISignHandler {
	
	IResult handle();
}
