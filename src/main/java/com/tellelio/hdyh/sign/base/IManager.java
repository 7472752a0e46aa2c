/*
 * Contract that takes received text and a ukflag string and returns a result.
 */
package com.tellelio.hdyh.sign.base;

import com.tellelio.hdyh.sign.base.bean.IResult;

public interface IManager {
	
	IResult processSignOrVerify(String recvText, String ukflag);
}
