package com.tellelio.gateway.formater;

import com.tellelio.core.data.DataElement;
import com.tellelio.core.data.DataField;
import com.tellelio.core.util.StringUtil;
import com.tellelio.gateway.bean.MessageDefine;
import com.tellelio.gateway.bean.MsgField;

import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for the gateway platform's fixed-width formatter: each field of the layout, in order,
 * takes exactly its length in bytes of the encoding, padded with spaces or cut.
 */
public class FixedFormater implements IFormater {

	private String encoding = "GBK";

	public Object format(Map headMap, Map dataMap, MessageDefine messageDefine) throws Exception {
		StringBuilder message = new StringBuilder();
		for (DataElement element : messageDefine.getElementMap().values()) {
			MsgField field = (MsgField) element;
			String value = StringUtil.getValue(dataMap.get(field.getRefName()));
			byte[] bytes = Arrays.copyOf((value == null ? "" : value).getBytes(encoding), field.getIntLength());
			for (int i = 0; i < bytes.length; i++) {
				if (bytes[i] == 0) {
					bytes[i] = ' ';
				}
			}
			message.append(new String(bytes, encoding));
		}
		return message.toString();
	}

	@SuppressWarnings("unchecked")
	public void unformat(Map headMap, Map dataMap, String recMsg, MessageDefine messageDefine) throws Exception {
		byte[] bytes = recMsg.getBytes(encoding);
		int offset = 0;
		for (DataElement element : messageDefine.getElementMap().values()) {
			MsgField field = (MsgField) element;
			int length = Math.max(0, Math.min(field.getIntLength(), bytes.length - offset));
			String value = new String(bytes, offset, length, encoding).trim();
			dataMap.put(field.getRefName(), new DataField(field.getRefName(), value));
			offset += length;
		}
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}
