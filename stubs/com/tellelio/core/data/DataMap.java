package com.tellelio.core.data;

import java.util.LinkedHashMap;

/**
 * Stand-in for the platform's data map: elements by name, in the order they were put, with the
 * define map that describes its sub-elements.
 */
public class DataMap<T extends DataElement> extends LinkedHashMap<String, T> implements DataElement {

	private String name;

	private DataMap defineMap;

	public T get(Object key) {
		return super.get(key);
	}

	/**
	 * Stores the value as a DataField.
	 */
	@SuppressWarnings("unchecked")
	public void put(String name, String value) {
		super.put(name, (T) new DataField(name, value));
	}

	public String getElementValue(String name) {
		T element = get(name);
		return element instanceof DataField ? ((DataField) element).getValue() : null;
	}

	public void setElementValue(String name, String value) {
		T element = get(name);
		if (element instanceof DataField) {
			((DataField) element).setValue(value);
		} else {
			put(name, value);
		}
	}

	public DataMap getDefineMap() {
		if (defineMap == null) {
			defineMap = new DataMap();
		}
		return defineMap;
	}

	public void setDefineMap(DataMap defineMap) {
		this.defineMap = defineMap;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
