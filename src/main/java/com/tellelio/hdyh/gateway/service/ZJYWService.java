/*
 * Decodes and encodes fixed-layout GBK messages for one channel. On receive, characters 21 to 25
 * hold a status that must equal 0. Any other status becomes errorCode and errorMsg entries in
 * dataMap plus a GatewayBusinessException, while success runs the formatter and then the
 * ZJYWProcessor. On send, the processor works on the maps first, and the formatter then builds the
 * outgoing message from them.
 */
package com.tellelio.hdyh.gateway.service;

import com.tellelio.core.data.DataField;
import com.tellelio.core.log.Trace;
import com.tellelio.gateway.bean.MessageDefine;
import com.tellelio.gateway.exception.GatewayBusinessException;
import com.tellelio.gateway.service.AbstractService;
import com.tellelio.hdyh.gateway.processor.ZJYWProcessor;
import com.tellelio.hdyh.util.StringUtil;

import java.util.Map;

public class ZJYWService extends AbstractService {

	private String encode = "GBK";

	public void unformat(Map headMap, Map dataMap, String recMsg,
			MessageDefine messageDefine) throws Exception {

		Trace.log("ACTION", 1, "unformat's msg:{}", recMsg);

		String respCode = StringUtil.getLatin(recMsg.substring(21, 26).trim());

		Trace.log("CONNECT", 0, "respCode's:{}", respCode);

		if (!"0".equals(respCode)) {

			// The error text is the 70 bytes from byte offset 290 of the encoded message, so the
			// reply must be at least 360 bytes long in that charset.
			byte[] bErrMsg = new byte[70];

			System.arraycopy(recMsg.getBytes(encode), 290, bErrMsg, 0, 70);

			String gbkErrMsg = new String(bErrMsg, encode).trim();

			String u8ErrMsg = StringUtil.getUTF8StringFromGBKString(gbkErrMsg);

			String msgCode = StringUtil.getLatin(recMsg.substring(285, 289).trim());

			System.out.println("===================" + msgCode);

			// A 0611 code at characters 285 to 288 is reported as errorCode in place of the
			// status, although the thrown exception always carries the status.
			if (msgCode.equals("0611")) {
				dataMap.put("errorCode", new DataField("errorCode", msgCode));

				dataMap.put("errorMsg", new DataField("errorMsg", u8ErrMsg));
			} else {

				dataMap.put("errorCode", new DataField("errorCode", respCode));

				dataMap.put("errorMsg", new DataField("errorMsg", u8ErrMsg));
			}
			throw new GatewayBusinessException(respCode, u8ErrMsg);
		}

		String returnCode = StringUtil.getLatin(recMsg.substring(26, 30).trim());

		getFormater().unformat(headMap, dataMap, recMsg, messageDefine);

		ZJYWProcessor zjywProcessor = (ZJYWProcessor) getProcessor();

		zjywProcessor.processReceive(headMap, dataMap, messageDefine);
	}

	public Object format(Map headMap, Map dataMap, MessageDefine messageDefine)
			throws Exception {

		ZJYWProcessor zjywProcessor = (ZJYWProcessor) getProcessor();

		// processSend runs before formatting so that any change it makes to the maps is seen by
		// the formatter.
		zjywProcessor.processSend(headMap, dataMap, messageDefine);

		return getFormater().format(headMap, dataMap, messageDefine);
	}

	public String getEncode() {
		return this.encode;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}
}
