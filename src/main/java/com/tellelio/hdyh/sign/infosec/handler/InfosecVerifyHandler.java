/*
 * Narrows IVerifyHandler so that NetSign verify handlers return an InfosecResult from handle().
 */
package com.tellelio.hdyh.sign.infosec.handler;

import com.tellelio.hdyh.sign.base.handler.IVerifyHandler;
import com.tellelio.hdyh.sign.infosec.bean.InfosecResult;

/**
 * 信安业务验签接口
 */
public interface InfosecVerifyHandler extends IVerifyHandler {
	InfosecResult handle();
}
