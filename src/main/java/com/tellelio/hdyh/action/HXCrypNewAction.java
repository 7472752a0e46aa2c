/*
 * Encrypts one field of the transaction data with the connector's PinEncryptD call and stores the
 * result back in the same data map. The config map supplies the name of the source field and,
 * optionally, of a destination field. Framework exceptions pass through unchanged, and any other
 * exception is wrapped in an ActionException.
 */
package com.tellelio.hdyh.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.ActionException;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;
import com.tellelio.core.log.Trace;
import com.tellelio.core.util.StringUtil;
import com.tellelio.hdyh.gateway.connetor.HXConnetorNew;

/**
 * PIN加密Action
 */
public class HXCrypNewAction extends AbstractAction {
	
	/**
	 * Created when the action is built, and replaceable through the setter below.
	 */
	HXConnetorNew hxConnetor = new HXConnetorNew();
	
	/**
	 * 执行PIN加密Action
	 * @return 0.Action成功执行
	 * @throws ActionException Action执行异常
	 */
	@Override
	public int execute(BlogicContext context, DataMap confMap) throws BaseException {
		
		// 获取交易数据上下文
		DataMap dataMap = (DataMap) context.getDataMap();
		try {
			
			// 获取加密报文字段名配置
			String crypField = confMap.getElementValue("crypField");
			
			// 加密字段名不能为空
			if(StringUtil.hasText(crypField)) {
				
				// 调用PIN加密服务
				String result = hxConnetor.PinEncryptD(dataMap.getElementValue(crypField));
				// The encrypted value is written to the log as it is.
				Trace.log("ACTION", 0, "加密结果为:{}", new Object[]{result});
				
				// 获取加密后的结果字段名配置
				String outputField = confMap.getElementValue("outputField");
				if(StringUtil.hasText(outputField)) {
					dataMap.setElementValue(outputField, result);
				} else {
					// With no outputField configured, the encrypted value overwrites the plain
					// value in crypField.
					dataMap.setElementValue(crypField, result);
				}
				
			} else {
				// A missing crypField setting stops the action before the connector is called.
				throw new ActionException("加密字段不能为空!");
			}
			
		} catch (BaseException e) {
			throw e;
		} catch (Exception e) {
			// Runtime failures, including those from the connector, reach the flow as
			// ActionException.
			throw new ActionException(e);
		}
		
		return 0;
	}

	public HXConnetorNew getHxConnetor() {
		return hxConnetor;
	}

	public void setHxConnetor(HXConnetorNew hxConnetor) {
		this.hxConnetor = hxConnetor;
	}
	
}
