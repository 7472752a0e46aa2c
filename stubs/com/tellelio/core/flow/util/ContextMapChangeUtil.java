package com.tellelio.core.flow.util;

import com.tellelio.core.data.DataElement;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.flow.logic.BusinessLogic;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform's context conversion: a client-side Map into a DataMap, keeping only
 * the flow's input parameters when it names any.
 */
public class ContextMapChangeUtil {

	@SuppressWarnings("unchecked")
	public static DataMap changeMapCL2BL(Map clMap, BusinessLogic businessLogic, List<String> inputParams,
			boolean strict) {
		DataMap dataMap = new DataMap();
		for (Object key : clMap.keySet()) {
			String name = String.valueOf(key);
			Object value = clMap.get(key);
			if (value == null || (inputParams != null && !inputParams.isEmpty() && !inputParams.contains(name))) {
				continue;
			}
			if (value instanceof DataElement) {
				dataMap.put(name, (DataElement) value);
			} else {
				dataMap.put(name, value.toString());
			}
		}
		return dataMap;
	}
}
