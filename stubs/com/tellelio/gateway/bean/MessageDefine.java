package com.tellelio.gateway.bean;

import com.tellelio.core.data.DataElement;
import com.tellelio.core.data.DataMap;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the gateway platform's message layout: its elements by name, in order.
 */
public class MessageDefine extends DataMap<DataElement> {

	public Map<String, DataElement> getElementMap() {
		return this;
	}

	public void setElements(List<DataElement> elements) {
		for (DataElement element : elements) {
			put(element.getName(), element);
		}
	}
}
