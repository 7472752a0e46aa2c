/*
 * Checks that the text a signing server returns as signed matches values held in the request
 * context, ahead of the certificate checks in AbstractComparator. Context names and XML node names
 * are registered in pairs and compared by index. Without a "list" node each pair is compared as
 * single values; with one, pairs whose node sits in the list compare all items as sorted lists and
 * the rest as single values. Any mismatch throws BaseException.
 */
package com.tellelio.hdyh.sign.infosec;

import com.tellelio.core.context.ClogicContext;
import com.tellelio.core.context.IContext;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.log.Trace;
import com.tellelio.hdyh.sign.TextParser;
import com.tellelio.hdyh.sign.base.AbstractComparator;
import com.tellelio.hdyh.sign.base.bean.IResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 验签比较器
 */
public class InfosecComparator extends AbstractComparator {

	public InfosecComparator(String logicId) {
		super(logicId);
	}

	public void doCompare(IContext context, IResult result)
			throws BaseException {
		// 签名原文
		String plainText = result.getPlainText();
		// 进行签名验签比较
		Trace.log("COMMON", 1,
				"签名验签服务器返回原文：" + plainText);
		TextParser textParser = new TextParser(plainText);
		if (!textParser.hasListNode("list")) {
			// 处理一般签名要素
			processNormal(context, textParser);
		} else {
			// 处理含集合（list）的签名数据
			processWithList(context, textParser);
		}
	}
	
	private void processNormal(IContext context, TextParser textParser) throws BaseException{
		// The loop length comes from contextNames, so xmlNames needs at least as many entries,
		// since pairs are matched by index.
		for(int i = 0, size = this.contextNames.size(); i < size; i++){
			String cname = this.contextNames.get(i);
			String xname = this.xmlNames.get(i);
			//context value
			String cvalue = parseObject2String(cname, getValueFromContext(context, cname));
			//xml(验签服务器返回的数据原文) node value
			String xvalue = getValueFromText(textParser, xname);
			//对比
			if (!cvalue.equals(xvalue))
				throw new BaseException("关键要素签名结果有误");
		}
	}
	
	/**
	 * Same pairwise walk as processNormal, but driven by xmlNames, with a separate path for nodes
	 * inside the list.
	 */
	private void processWithList(IContext context, TextParser textParser) throws BaseException{
		Trace.log("COMMON", 1, "开始处理集合签名要素");
		//依次处理签名要素
		for(int i = 0, size = this.xmlNames.size(); i < size; i++){
			String xname = this.xmlNames.get(i);//xml node name
			String cname = this.contextNames.get(i);//context name
			//判断签名要素是否在xml中为集合类型
			if(textParser.hasInListNode(xname)){
				//集合类型 和一般类型 xml中的取值方式不同
				Trace.log("COMMON", 1,String.format("处理集合签名要素[%s]", xname));
				// The XML item count drives the loop; a JSON array of another size is refused.
				int count = textParser.getListChildCount();
				//xml中集合的属性名
				String attrValue = textParser.getListAttrValue("listName");
				//从Context中取得集合值
				JSONArray jsonArray = parseObject2JsonArray(getValueFromContext(context, attrValue));
				if (jsonArray.size() != count)
					throw new BaseException("关键要素签名结果有误");
				
				// Values are gathered and sorted on both sides, so only the multiset must agree,
				// not the order: context [b, a] and XML [a, b] both become [a, b] and pass, while
				// [a, a] against [a, b] fails.
				List<String> xLst = new ArrayList<String>(count);
				List<String> cLst = new ArrayList<String>(count);
				
				//将一组取值取出，保存在集合中
				for(int k = 0; k < count; k++){
					String xvalue = textParser.getNodeValueInList(xname, k);
					// Each array element is read as a JSON object, and its member named by cname
					// is taken as a string.
					String cvalue = ((JSONObject)jsonArray.get(k)).getString(cname);
					xLst.add(xvalue);
					cLst.add(cvalue);
				}
				//排序
				Collections.sort(xLst);
				Collections.sort(cLst);
				//对比
				Trace.log("COMMON", 1, String.format("Values in Context is: %s", cLst.toString()));
				Trace.log("COMMON", 1, String.format("Values in Result is: %s", xLst.toString()));
				for(int j = 0; j < count; j++){
					String xvalue = xLst.get(j);
					String cvalue = cLst.get(j);
					//打印日志
					Trace.log("COMMON", 1, String.format("Context集合签名要素:{%s:%s}", cname, cvalue));
					Trace.log("COMMON", 1, String.format("Result集合签名要素:{%s:%s}", xname, xvalue));
					if (!cvalue.equals(xvalue))
						throw new BaseException("关键要素签名结果有误");
				}
				
			}else{
				//一般类型 处理方式见processNormal
				//日志
				Trace.log("COMMON", 1, String.format("处理一般签名要素[%s]", xname));
				//context value
				String cvalue = parseObject2String(cname, getValueFromContext(context, cname));
				//xml(验签服务器返回的数据原文) node value
				String xvalue = getValueFromText(textParser, xname);
				//对比
				if (!cvalue.equals(xvalue))
					throw new BaseException("关键要素签名结果有误");
			}
		}
	}
	
	private String parseObject2String(String name, Object obj){
		// A missing context value becomes an empty string, so it matches only an empty node value.
		String value = (obj == null) ? "" : obj.toString();
		Trace.log("COMMON", 1, String.format("Context:{%s:%s}", name, value));
		return value;
	}
	private JSONArray parseObject2JsonArray(Object obj){
		return JSONArray.fromObject(obj);
	}
	
	private Object getValueFromContext(IContext context, String name){
		// Context must be a ClogicContext, or the cast throws ClassCastException.
		ClogicContext clContext = (ClogicContext)context;
		return clContext.getValue(name);
	}
	
	private String getValueFromText(TextParser textParser, String node){
		String value = textParser.getNodeValue(node);
		Trace.log("COMMON", 1, String.format("Result:{%s:%s}", node, value));
		return value;
	}
	
	/**
	 * Parallel lists: entry i of contextNames pairs with entry i of xmlNames, so addContextName
	 * and addXmlNode must be called in the same order, one of each per pair.
	 */
	private List<String> contextNames = new ArrayList<String>();
	private List<String> xmlNames = new ArrayList<String>();
	
	public void addContextName(String name){
		contextNames.add(name);
	}
	public void addXmlNode(String nodeName){
		xmlNames.add(nodeName);
	}

}
