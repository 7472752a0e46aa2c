package com.tellelio.core.context;

import com.tellelio.core.data.DataMap;

/**
 * Stand-in for the platform's business-logic context: the flow's DataMap, monitor id and create
 * time.
 */
public class BlogicContext implements IContext {

	private DataMap dataMap = new DataMap();

	private String monitorId;

	private String createTime;

	public DataMap getDataMap() {
		return dataMap;
	}

	public void setDataMap(DataMap dataMap) {
		this.dataMap = dataMap;
	}

	public void setMonitorId(String monitorId) {
		this.monitorId = monitorId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
