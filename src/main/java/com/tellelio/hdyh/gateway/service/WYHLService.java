/*
 * Decodes a fixed-layout GBK reply whose first four characters are a response code. Any code other
 * than 0000 becomes an error before normal parsing. Otherwise the inherited formatter fills
 * headMap and dataMap, and a WYHLProcessor post-processes them. Sending delegates entirely to the
 * base class.
 */
package com.tellelio.hdyh.gateway.service;

import com.tellelio.core.data.DataField;
import com.tellelio.core.log.Trace;
import com.tellelio.gateway.bean.MessageDefine;
import com.tellelio.gateway.exception.GatewayBusinessException;
import com.tellelio.gateway.service.AbstractService;
import com.tellelio.hdyh.gateway.processor.WYHLProcessor;
import com.tellelio.hdyh.util.StringUtil;

import java.util.Map;

public class WYHLService extends AbstractService {

	/**
	 * Charset used both to turn recMsg back into bytes and to decode the error text; it can be
	 * changed through setEncode.
	 */
	private String encode = "GBK";

	public void unformat(Map headMap, Map dataMap, String recMsg,
			MessageDefine messageDefine) throws Exception {

		String respCode = StringUtil.getLatin(recMsg.substring(0, 4).trim());

		Trace.log("CONNECT", 0, "respCode's:{}", respCode);

		if (!respCode.equals("0000")) {
			// The error text is the 60 bytes starting at byte 4 of the encoded reply, so a reply
			// shorter than 64 bytes makes arraycopy throw IndexOutOfBoundsException.
			byte[] bErrMsg = new byte[60];

			System.arraycopy(recMsg.getBytes(encode), 4, bErrMsg, 0, 60);

			String gbkErrMsg = new String(bErrMsg, encode).trim();

			String u8ErrMsg = StringUtil.getUTF8StringFromGBKString(gbkErrMsg);

			dataMap.put("errorCode", new DataField("errorCode", respCode));

			dataMap.put("errorMsg", new DataField("errorMsg", u8ErrMsg));

			throw new GatewayBusinessException(respCode, u8ErrMsg);
		}

		getFormater().unformat(headMap, dataMap, recMsg, messageDefine);

		WYHLProcessor wyhlProcessor = (WYHLProcessor) getProcessor();

		wyhlProcessor.processReceive(headMap, dataMap, messageDefine);
	}

	public Object format(Map headMap, Map dataMap, MessageDefine messageDefine)
			throws Exception {

		return super.format(headMap, dataMap, messageDefine);
	}

	public String getEncode() {
		return this.encode;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}
}
