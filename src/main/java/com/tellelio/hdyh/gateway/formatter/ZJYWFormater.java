/*
 * Flattens an XML reply into one DataMap of leaf-element names and texts, then turns a non-success
 * return code into a GatewayBusinessException. unformat parses the text and calls parse, which
 * recurses down to the leaves. unformatList builds list rows by applying the inherited
 * unformatElement to the row node itself.
 */
package com.tellelio.hdyh.gateway.formatter;

import com.tellelio.core.data.DataElement;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.log.Trace;
import com.tellelio.core.util.StringUtil;
import com.tellelio.gateway.bean.MessageDefine;
import com.tellelio.gateway.bean.MsgList;
import com.tellelio.gateway.exception.GatewayBusinessException;
import com.tellelio.gateway.formater.XmlFormater1;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

public class ZJYWFormater extends XmlFormater1{

	@Override
	public void unformat(DataMap headMap, DataMap dataMap, String recMsg, MessageDefine msgDefine) throws Exception {
		Document doc  = null;
		try {
			// A parse failure is logged under CONNECT and the original DocumentException is
			// rethrown.
			doc = DocumentHelper.parseText(recMsg);
		} catch (DocumentException e) {
			Trace.log("CONNECT", 0, "返回报文解析失败");
			throw e;
		} // 将字符串转为XML
		Element rootElt = doc.getRootElement(); // 获取根节点
		// Nesting is discarded: leaf elements are stored by bare name wherever they sit. headMap
		// and msgDefine are not consulted.
		parse(rootElt, dataMap);
		// Success means retCd equals "000000". An absent retCd also fails this test, so a reply
		// without one is reported as an error with a null code.
		if(!"000000".equals(dataMap.getElementValue("retCd"))) {
			String respCode = dataMap.getElementValue("retCd");
			String errorMsg = dataMap.getElementValue("desc");
			// The code and desc text are copied into errorCode and errorMsg before the throw, so a
			// caller that still holds dataMap can read them.
			dataMap.put("errorCode", new DataField("errorCode", respCode));
			dataMap.put("errorMsg", new DataField("errorMsg", errorMsg));
			try {
				throw new GatewayBusinessException(respCode,errorMsg);
			} catch (GatewayBusinessException e) {
				e.printStackTrace();
				throw e;
			}
		}
		System.out.println(dataMap);
	}
	
	@SuppressWarnings("unchecked")
	public void unformatList(DataMap headMap, DataMap outDataMap,Node node, MsgList listDefine) throws Exception {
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
		
		// Each field is looked up directly under node, so one call adds at most one row, and only
		// when node has child elements.
		Element nodeElement = (Element)node;
		if (nodeElement.elements().size() > 0) {
			DataMap dMap = dList.createSubDataMap();
			
			for (int i = 0; i < fieldDefineArray.length; i++) {
				this.unformatElement(headMap, dMap, node, (DataElement)fieldDefineArray[i]);
			}
			dList.add(dMap);
		}
		outDataMap.put(key, dList);
	}
	
	public static void main(String[] args) throws DocumentException {
		// 解析字符串
		DocumentHelper.parseText("<?xml version=\"1.0\" encoding=\"utf-8\"?><transaction><body><response><UserCd></UserCd><UserNm>张三</UserNm><UserAdd>邯郸市</UserAdd><UnitNm>邯郸市电力局</UnitNm><PayEltrFe>95.50</PayEltrFe><Balance>2.00</Balance><FundNbr>0.00</FundNbr><DfltCash>0.00</DfltCash><ThisTmPaid>95.50</ThisTmPaid><DltCnt>1</DltCnt><Memo>电费缴费</Memo><IBSHdrRsp><TxCd>500501</TxCd><PltfmDt>20171114</PltfmDt><PltfmSeq>10002111</PltfmSeq><CBSDt></CBSDt><CBSSeq></CBSSeq><ErrCd>00000</ErrCd><ErrInf>交易成功</ErrInf></IBSHdrRsp></response></body><header><ver>1.0</ver><msg><refMsgCd>IBS.005005010.01</refMsgCd><refSeqNb>964623620161018</refSeqNb><refSndAppCd>ESB</refSndAppCd><refSndDt>20170206</refSndDt><replyToQ>REP.TCP.GWIN</replyToQ><sndAppCd>IBS</sndAppCd><rcvAppCd>ESB</rcvAppCd><callTyp>SYN</callTyp><seqNb>10002111</seqNb><sndTm>091610</sndTm><sndDt>20171114</sndDt><msgCd>IBS.005005011.01</msgCd></msg><status><desc>交易成功</desc><retCd>000000</retCd><appCd>IBS</appCd></status></header></transaction>");
	}

	/**
	 * Works depth-first in document order: an element with no children is put as its name mapped
	 * to its text, and otherwise each child is parsed. For <a><b>1</b><c><d>2</d></c></a> the map
	 * gets b=1 and d=2, while a and c get no entry.
	 */
	public static void parse(Element root, DataMap dataMap) {
		int len = root.elements().size(); // 获取子节点长度

		if (len == 0) { // 如果子节点长度为0，说明无孩子节点
			dataMap.put(root.getName(), root.getText()); // put元素的键值对
		} else {
			// 递归调用
			for (int i = 0; i < len; i++) {
				Element element = root.elements().get(i);
				parse(element, dataMap);
			}
		}
	}
}
