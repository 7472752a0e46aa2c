package com.tellelio.core.context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's client-side context: named values in a plain Map and a monitor id.
 * A clone has its own copy of the data.
 */
public class ClogicContext implements IContext, Cloneable {

	private Map dataMap = new HashMap();

	private String monitorId;

	public Map getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map dataMap) {
		this.dataMap = dataMap;
	}

	public Object getValue(String name) {
		return dataMap.get(name);
	}

	public void setValue(String name, Object value) {
		dataMap.put(name, value);
	}

	public String getMonitorId() {
		return monitorId;
	}

	public void setMonitorId(String monitorId) {
		this.monitorId = monitorId;
	}

	public Object clone() throws CloneNotSupportedException {
		ClogicContext context = (ClogicContext) super.clone();
		context.dataMap = new HashMap(dataMap);
		return context;
	}
}
