/*
 * Turns an XML response into head and body DataMaps. The layout is a MessageDefine looked up in
 * the Spring context by transaction code. unformat walks the layout's top-level entries over the
 * response element: groups go to the inherited unformatGroup, and fields and lists go to
 * unformatElement. A list is expanded through unformatListItem, which builds one sub-DataMap per
 * XML row and fills it with unformatItemElement. That method recurses into nested lists the same
 * way. Rows are added to any DataList already stored under the same key, so repeated calls for one
 * key append rather than replace.
 */
package com.tellelio.hdyh.gateway.formatter;

import com.tellelio.core.data.DataElement;
import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.util.SpringContextsUtil;
import com.tellelio.core.util.StringUtil;
import com.tellelio.gateway.bean.GroupMap;
import com.tellelio.gateway.bean.MessageDefine;
import com.tellelio.gateway.bean.MsgField;
import com.tellelio.gateway.bean.MsgList;
import com.tellelio.gateway.formater.XmlFormater1;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

public class YQDZFormater extends XmlFormater1{

	/**
	 * 将报文转换成数据结构
	 * <br> * @param headMap 报文头
	 * 		<br> * @param dataMap 报文体
	 * 		<br> * @param recMsg 接收的报文
	 * 		<br> * @param msgDefine 消息定义
	 * @throws Exception
	 */
	@Override
	public void unformat(DataMap headMap, DataMap dataMap, String recMsg,
			MessageDefine msgDefine) throws Exception {
		// The layout comes from the bean named transCode plus "_receive" (transCode "T1" gives
		// "T1_receive"), not from the msgDefine argument.
		String transCode =StringUtil.getValue(headMap.get("transCode"));
		MessageDefine responseMsgDefine  = (MessageDefine) SpringContextsUtil.getBean(transCode+"_receive", MessageDefine.class);
		Document document = DocumentHelper.parseText(recMsg);
		Element rootElement = document.getRootElement();
		// Everything below is read relative to the response child of the root; if the document has
		// none, rootElement becomes null and the later lookups fail.
		rootElement = rootElement.element("response");
		//先处理元素表
		Iterator<Map.Entry<String, DataElement>> elementIter = responseMsgDefine.getElementMap().entrySet().iterator();
		while (elementIter.hasNext()) {
			Map.Entry<String, DataElement> elementEntry = elementIter.next();
			String key = elementEntry.getKey();
			DataElement defineElement = elementEntry.getValue();
			//判读元素是普通字段还是组
			if (defineElement instanceof GroupMap) {
				Element element = rootElement.element(key);
				GroupMap defineGroup = (GroupMap) defineElement;
				String type = defineGroup.getType();
				//判断组是处于报文头还是报文体内
				if (null!=type && type.equals("head")) {
					this.unformatGroup(headMap, headMap, element, defineGroup);
				}else {
					this.unformatGroup(headMap, dataMap, element, defineGroup);
				}
			}else {
				this.unformatElement(headMap, dataMap, rootElement, defineElement);
			}
		}
	}
	/*
	 * 获取组里的元素并进行解析赋值
	 */
	@Override 
	public void unformatElement(DataMap headMap, DataMap outDataMap,
			Node parentNode, DataElement defineElement) throws Exception {
		Element parentElement = (Element) parentNode;
		if (null == parentElement) {
			throw new Exception(defineElement.getName()+" is null!");
		}
		if (defineElement instanceof MsgField) {
			MsgField msgField = (MsgField) defineElement;
			Element fieldElement = parentElement.element(defineElement.getName());
			
			if (null == fieldElement) {
				if (msgField.isNeed()) {
					throw new Exception(defineElement.getName()+" is need!");
				}
				//非必须域、默认值处理
				if (null!=msgField.getPattern() && msgField.getPattern().equalsIgnoreCase("head")) {
					headMap.put(msgField.getRefName(), "");
				}else {
					outDataMap.put(msgField.getRefName(), "");
				}
				return;
			}
			this.unformatField(headMap, outDataMap, fieldElement, msgField);
		}else if (defineElement instanceof MsgList) {
			MsgList listDefine = (MsgList) defineElement;
			if (null!=listDefine) {
				// Here a list is a wrapper element whose children are the rows. A missing wrapper
				// returns without checking isNeed; only a wrapper that is present but childless
				// can raise "is need!".
				if (null ==parentElement.element(defineElement.getName())) {
					return;
				}
				List dataList = parentElement.element(defineElement.getName()).elements();
				if (null==dataList || dataList.size() == 0) {
					if (listDefine.isNeed()) {
						throw new Exception(defineElement.getName()+" is need!");
					}
					return;
				}
				// Each child element becomes one row, in document order.
				for (int j = 0; j < dataList.size(); j++) {
					this.unformatListItem(headMap, outDataMap, (Node)dataList.get(j), listDefine, j);
				}
				
			}
		}
	}
	
	public void unformatList(DataMap headMap, DataMap outDataMap,
			Node node, MsgList listDefine) throws Exception {
		Object[] fieldDefineArray = listDefine.values().toArray();
		String key = listDefine.getName();
		String refName = listDefine.getRefName();
		// The output key is refName when it has text, else the list name; name "rows" with refName
		// "detail" stores under "detail".
		if(StringUtil.hasText(refName)){
			key = refName;
		}
		DataList dList = null;
		// An existing value under the key must already be a DataList. A new list takes its
		// definition from outDataMap's defineMap under the same key.
		if (outDataMap.containsKey(key)) {
			DataElement element = outDataMap.get(key);
			if (element instanceof DataList) {
				dList = (DataList) element;
			}else {
				throw new Exception(key+" is define list, expect of DataList in context here!");
			}
		}else {
			dList = new DataList();
			dList.setDefineMap((DataMap) outDataMap.getDefineMap().get(key));
		}
		
		// Only the first child of node is read, so at most one row is added per call; a node with
		// no children makes get(0) throw IndexOutOfBoundsException.
		Element childElement = ((Element)node).elements().get(0);
		if (childElement.elements().size() > 0) {
			DataMap dMap = dList.createSubDataMap();
			
			for (int i = 0; i < fieldDefineArray.length; i++) {
				this.unformatItemElement(headMap, dMap, childElement, (DataElement)fieldDefineArray[i]);
			}
			dList.add(dMap);
		}
		outDataMap.put(key, dList);
	}
	/*
	 * 获取域里的值
	 */
	public void unformatItemElement(DataMap headMap, DataMap outDataMap,Node parentNode, DataElement defineElement) throws Exception {
		Element parentElement = (Element) parentNode;
		if (null == parentElement) {
			throw new Exception(defineElement.getName()+" is null!");
		}
		if (defineElement instanceof MsgField) {
			MsgField msgField = (MsgField) defineElement;
			Element fieldElement = parentElement.element(defineElement.getName());
			this.unformatField(headMap, outDataMap, fieldElement, msgField);
		}else if (defineElement instanceof MsgList) {
			MsgList listDefine = (MsgList) defineElement;
			if (null!=listDefine) {
				// Unlike unformatElement, a nested list here has no wrapper: every direct child of
				// the row whose name equals the list name is one row.
				List dataList = parentElement.elements(defineElement.getName());
				if (null==dataList || dataList.size() == 0) {
					if (listDefine.isNeed()) {
						throw new Exception(defineElement.getName()+" is need!");
					}
					return;
				}
				for (int j = 0; j < dataList.size(); j++) {
					this.unformatListItem(headMap, outDataMap, (Node)dataList.get(j), listDefine, j);
				}
			}
		}
		
	}

	public void unformatListItem(DataMap headMap, DataMap outDataMap,
			Node node, MsgList listDefine,int index) throws Exception {
		Object[] fieldDefineArray = listDefine.values().toArray();
		String key = listDefine.getName();
		String refName = listDefine.getRefName();
		if(StringUtil.hasText(refName)){
			key = refName;
		}
		DataList dList = null;
		if (outDataMap.containsKey(key)) {
			DataElement element = outDataMap.get(key);
			if (element instanceof DataList) {
				dList = (DataList) element;
			}else {
				throw new Exception(key+" is define list, expect of DataList in context here!");
			}
		}else {
			dList = new DataList();
			dList.setDefineMap((DataMap) outDataMap.getDefineMap().get(key));
		}
		
		Element nodeElement = (Element)node;
		// A row is built only for an element that has children. The list is put back under its key
		// even when nothing was added.
		if (nodeElement.elements().size() > 0) {
			DataMap dMap = dList.createSubDataMap();
			
			for (int i = 0; i < fieldDefineArray.length; i++) {
				this.unformatItemElement(headMap, dMap, nodeElement, (DataElement)fieldDefineArray[i]);
			}
			dList.add(dMap);
		}
		outDataMap.put(key, dList);
	}
}
