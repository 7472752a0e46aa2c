package com.tellelio.gateway.bean;

import com.tellelio.core.data.DataElement;

/**
 * Stand-in for the gateway platform's field of a layout: name, data name (refName, the name when
 * unset), type, byte length, required flag and pattern.
 */
public class MsgField implements DataElement {

	private String name;

	private String refName;

	private String type;

	private int length;

	private boolean need;

	private String pattern;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRefName() {
		return refName == null ? name : refName;
	}

	public void setRefName(String refName) {
		this.refName = refName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getIntLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public boolean isNeed() {
		return need;
	}

	public void setNeed(boolean need) {
		this.need = need;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
}
