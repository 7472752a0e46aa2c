package com.tellelio.gateway.formater;

import com.tellelio.gateway.bean.MessageDefine;

import java.util.Map;

/**
 * Stand-in for the gateway platform's formatter: data into a message by a layout, and back.
 */
public interface IFormater {

	Object format(Map headMap, Map dataMap, MessageDefine messageDefine) throws Exception;

	void unformat(Map headMap, Map dataMap, String recMsg, MessageDefine messageDefine) throws Exception;
}
