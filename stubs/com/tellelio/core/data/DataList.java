package com.tellelio.core.data;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Stand-in for the platform's data list: DataMaps in order, and the define map of its rows.
 */
public class DataList extends ArrayList<DataMap> implements DataElement {

	private DataMap defineMap;

	public DataMap createSubDataMap() {
		DataMap row = new DataMap();
		row.setDefineMap(defineMap);
		return row;
	}

	public String toJSON() {
		JSONArray array = new JSONArray();
		for (DataMap row : this) {
			JSONObject object = new JSONObject();
			for (Object key : row.keySet()) {
				object.put(key, row.getElementValue((String) key));
			}
			array.add(object);
		}
		return array.toString();
	}

	public DataMap getDefineMap() {
		return defineMap;
	}

	public void setDefineMap(DataMap defineMap) {
		this.defineMap = defineMap;
	}

	/**
	 * A list is known by the key it is stored under; it has no name of its own.
	 */
	public String getName() {
		return null;
	}
}
