package com.tellelio.gateway.bean;

/**
 * Stand-in for the gateway platform's list of a layout: the fields of one row.
 */
public class MsgList extends MessageDefine {

	private String refName;

	private boolean need;

	public String getRefName() {
		return refName;
	}

	public void setRefName(String refName) {
		this.refName = refName;
	}

	public boolean isNeed() {
		return need;
	}

	public void setNeed(boolean need) {
		this.need = need;
	}
}
