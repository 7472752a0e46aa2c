/*
 * Parses the XML and puts each field's text into the head or data map by its pattern; group fields
 * come from the root child of the group's name, and missing required fields throw.
 */
package com.tellelio.gateway.formater;

import com.tellelio.core.data.DataElement;
import com.tellelio.core.data.DataMap;
import com.tellelio.gateway.bean.GroupMap;
import com.tellelio.gateway.bean.MessageDefine;
import com.tellelio.gateway.bean.MsgField;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Stand-in for the gateway platform's XML formatter: reads a layout's fields from the children of
 * the root element, a group from the child element of its name.
 */
public class XmlFormater1 {

	public void unformat(DataMap headMap, DataMap dataMap, String recMsg, MessageDefine msgDefine) throws Exception {
		Element root = DocumentHelper.parseText(recMsg).getRootElement();
		for (DataElement element : msgDefine.getElementMap().values()) {
			if (element instanceof GroupMap) {
				GroupMap group = (GroupMap) element;
				unformatGroup(headMap, "head".equals(group.getType()) ? headMap : dataMap,
						root.element(group.getName()), group);
			} else {
				unformatElement(headMap, dataMap, root, element);
			}
		}
	}

	public void unformatGroup(DataMap headMap, DataMap outDataMap, Node node, GroupMap defineGroup)
			throws Exception {
		for (DataElement element : defineGroup.getElementMap().values()) {
			unformatElement(headMap, outDataMap, node, element);
		}
	}

	public void unformatElement(DataMap headMap, DataMap outDataMap, Node parentNode, DataElement defineElement)
			throws Exception {
		Element child = parentNode == null ? null : ((Element) parentNode).element(defineElement.getName());
		if (defineElement instanceof MsgField) {
			MsgField field = (MsgField) defineElement;
			if (child == null && field.isNeed()) {
				throw new Exception(field.getName() + " is need!");
			}
			unformatField(headMap, outDataMap, child, field);
		}
	}

	/**
	 * A missing node gives "".
	 */
	public void unformatField(DataMap headMap, DataMap outDataMap, Node node, MsgField msgField) throws Exception {
		String value = node == null ? "" : node.getText();
		DataMap target = "head".equalsIgnoreCase(msgField.getPattern()) ? headMap : outDataMap;
		target.put(msgField.getRefName(), value);
	}
}
