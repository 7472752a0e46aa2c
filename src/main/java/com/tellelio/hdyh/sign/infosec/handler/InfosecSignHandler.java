/*
 * Narrows ISignHandler so that NetSign signing handlers return an InfosecResult from handle().
 */
package com.tellelio.hdyh.sign.infosec.handler;

import com.tellelio.hdyh.sign.base.handler.ISignHandler;
import com.tellelio.hdyh.sign.infosec.bean.InfosecResult;

/**
 * 信安业务签名接口
 */
public interface InfosecSignHandler extends ISignHandler {
	InfosecResult handle();
}
