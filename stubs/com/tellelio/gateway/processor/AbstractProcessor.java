package com.tellelio.gateway.processor;

import com.tellelio.core.data.DataMap;
import com.tellelio.gateway.bean.MessageDefine;

/**
 * Stand-in for the gateway platform's processor: the step before a formatted message is sent, and
 * the step after a reply is read.
 */
public abstract class AbstractProcessor {

	/**
	 * The message to send, as the processor leaves it.
	 */
	public Object beforeSend(Object sendObj, DataMap headMap, DataMap dataMap, MessageDefine messageDefine)
			throws Exception {
		return sendObj;
	}

	public abstract void processReceive(DataMap headMap, DataMap dataMap) throws Exception;
}
