package com.tellelio.gateway.service;

import com.tellelio.gateway.bean.MessageDefine;
import com.tellelio.gateway.formater.IFormater;
import com.tellelio.gateway.processor.AbstractProcessor;

import java.util.Map;

/**
 * Stand-in for the gateway platform's service: formats and reads messages through the formatter
 * and processor it is given.
 */
public abstract class AbstractService {

	private IFormater formater;

	private AbstractProcessor processor;

	public Object format(Map headMap, Map dataMap, MessageDefine messageDefine) throws Exception {
		return formater.format(headMap, dataMap, messageDefine);
	}

	public IFormater getFormater() {
		return formater;
	}

	public void setFormater(IFormater formater) {
		this.formater = formater;
	}

	public AbstractProcessor getProcessor() {
		return processor;
	}

	public void setProcessor(AbstractProcessor processor) {
		this.processor = processor;
	}
}
