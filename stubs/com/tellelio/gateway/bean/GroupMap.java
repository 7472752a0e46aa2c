package com.tellelio.gateway.bean;

/**
 * Stand-in for the gateway platform's group of a layout; type "head" puts it in the head map.
 */
public class GroupMap extends MessageDefine {

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
