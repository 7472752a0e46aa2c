package com.tellelio.core.data;

/**
 * Stand-in for the platform's data field: a name and a String value.
 */
public class DataField implements DataElement {

	private String name;

	private String value;

	public DataField(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}
}
