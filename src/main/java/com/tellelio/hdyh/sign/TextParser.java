/*
 * Parses an XML text once, in the constructor, and answers lookups by element name. Every search
 * walks the tree depth first in document order, matches names without regard to case, and stops at
 * the first hit. hasListNode must be called, and must find its element, before the list methods.
 * It is the only place that records listNode, and getListChildCount, getListAttrValue,
 * getNodeValueInList and hasInListNode all read it.
 */
package com.tellelio.hdyh.sign;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * dom4j解析待签名串
 */
public class TextParser {
	private Document doc;
	private Element root;
	/**
	 * Element found by the last matching hasListNode call; it is null until then.
	 */
	private Element listNode;
	private static final String EMPTY_STRING = "";
	private boolean isLstNode = false;
	private String text;

	/**
	 * 返回指定参数名字的节点的值
	 * 
	 * @param name
	 * @return
	 */
	public String getNodeValue(String name) {
		// Returns an empty string when no element has that name, which looks the same as a
		// matching element with empty text.
		return iteratorNode2GetValue(root, name);
	}

	/**
	 * 判断列表节点是否存在
	 * 
	 * @param name
	 * @return
	 */
	public boolean hasListNode(String name) {
		return containsListNode(root, name);
	}

	/**
	 * 获取列表中item的个数
	 * 
	 * @return
	 */
	public int getListChildCount() {
		return listNode.elements().size();
	}

	/**
	 * 获取列表节点的属性值
	 * 
	 * @param name
	 * @return
	 */
	public String getListAttrValue(String name) {
		return listNode.attributeValue(name);
	}

	/**
	 * 返回列表节点的节点值
	 * 
	 * @param name
	 * @param index
	 * @return
	 */
	public String getNodeValueInList(String name, int index) {
		@SuppressWarnings("unchecked")
		// 获取list节点下所有子节点item
		List<Element> lst = listNode.elements();
		// index counts the list's direct child elements from 0; an index outside that range makes
		// get throw IndexOutOfBoundsException.
		Element item = lst.get(index);
		// 迭代item节点，得到匹配name的节点，取得该节点的值
		return iteratorNode2GetValue(item, name);
	}

	/**
	 * 判断列表节点里的某节点是否存在
	 * 
	 * @param name
	 * @return
	 */
	public boolean hasInListNode(String name) {
		return iteratorNode2CheckNode(listNode, name);
	}

	/**
	 * 构建Document对象，禁止DOCTYPE及外部实体
	 */
	private void initDocument() {
		try {
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// If reading fails, the exception is only printed and doc stays null, so initRoot then
			// throws NullPointerException from the constructor.
			this.doc = reader.read(new StringReader(this.text));
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取待验签串的根节点
	 */
	private void initRoot() {
		root = doc.getRootElement();
	}

	/**
	 * 迭代指定节点的子节点取得其节点值
	 * 
	 * @param node
	 * @param name
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private String iteratorNode2GetValue(Element node, String name) {
		// With the sample in main, looking up transferTypeStr checks TradeType and Timestamp and
		// finds no match under either. It then descends into Fields and returns the text of its
		// first child.
		String nodeValue = EMPTY_STRING;
		Iterator<Element> it = node.elementIterator();
		while (it.hasNext()) {
			Element e = it.next();
			// 获取节点名字
			String eName = e.getName();
			if (eName.equalsIgnoreCase(name)) {
				nodeValue = e.getText();
				break;
			}
			// A non-empty result from a subtree ends the search; an empty one lets the scan move
			// on to the next sibling.
			nodeValue = iteratorNode2GetValue(e, name);
			if (!EMPTY_STRING.equals(nodeValue)) {
				break;
			}
		}
		return nodeValue;
	}

	/**
	 * 迭代指定子节点判断子节点是否存在
	 * 
	 * @param node
	 * @param name
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private boolean iteratorNode2CheckNode(Element node, String name) {
		boolean isExist = false;
		Iterator<Element> it = node.elementIterator();
		while (it.hasNext()) {
			Element e = it.next();
			String eName = e.getName();
			if (eName.equalsIgnoreCase(name)) {
				isExist = true;
				break;
			}
			isExist = iteratorNode2CheckNode(e, name);
			if (isExist) {
				break;
			}
		}
		return isExist;
	}

	/**
	 * 迭代指定节点判断列表节点是否存在
	 * 
	 * @param node
	 * @param name
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private boolean containsListNode(Element node, String name) {
		Iterator<Element> it = node.elementIterator();
		while (it.hasNext()) {
			Element e = it.next();
			String eName = e.getName();
			// On a match the element is remembered as listNode for the list methods.
			if (name.equalsIgnoreCase(eName)) {
				this.listNode = e;
				this.isLstNode = true;
				break;
			}
			isLstNode = containsListNode(e, name);
		}
		return isLstNode;
	}

	public TextParser(String text) {
		this.text = text;
		init();
	}

	/**
	 * 初始化操作
	 */
	private void init() {
		initDocument();
		initRoot();
	}

	/**
	 * Shows the required order: hasListNode first, then the list queries against the element it
	 * found.
	 */
	public static void main(String[] args) {
		// 定时转账撤销
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><signData><TradeType name=\"定时转账撤销\">CB12016</TradeType><Timestamp>1515211129085"
				+ "</Timestamp><Fields><transferTypeStr name=\"交易类型\">定时转账撤销</transferTypeStr>"
				+ "<list listName=\"transFlowNoList\"><item><transFlowNo>12344</transFlowNo></item><item><transFlowNo>12345</transFlowNo></item></list>"
				+ "<ZBS name=\"撤销笔数\">2</ZBS></Fields>"
				+ "</signData>";
		TextParser p = new TextParser(xml);
		boolean result = p.hasListNode("list");
		String value = p.getNodeValue("transferTypeStr");
		int count = p.getListChildCount();
		String attrValue = p.getListAttrValue("listName");
		String itemValue = p.getNodeValueInList("transFlowNo", 0);
		boolean exists = p.hasInListNode("transFlowNo");
		System.out.println("result = " + result);
		System.out.println("value = " + value);
		System.out.println("count = " + count);
		System.out.println("attrValue = " + attrValue);
		System.out.println("itemValue = " + itemValue);
		System.out.println("exists = " + exists);

	}
}
