/*
 * Sign-or-verify step for a flow: it reads recvText and ukflag from the context's data map, hands
 * them to the injected IManager and stores the result, serialised to JSON, back in the same map.
 * It always returns 0, so any failure surfaces only as an exception. setManager must be called
 * before execute.
 */
package com.tellelio.hdyh.action;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.AbstractAction;
import com.tellelio.hdyh.sign.base.IManager;

import net.sf.json.JSONObject;

/**
 * 签名验签服务(SOV00001)Action：对recvText按ukflag签名或验签，结果以JSON放入infosecResult
 */
public class SignVerifyAction extends AbstractAction {

	private IManager manager;

	@Override
	public int execute(BlogicContext context, DataMap confMap) throws BaseException {
		DataMap dataMap = (DataMap) context.getDataMap();
		Object result = manager.processSignOrVerify(dataMap.getElementValue("recvText"), dataMap.getElementValue("ukflag"));
		// json-lib serialises the result object's bean properties, so the stored string holds
		// whatever getters the manager's result type has.
		dataMap.setElementValue("infosecResult", JSONObject.fromObject(result).toString());
		return 0;
	}

	public void setManager(IManager manager) {
		this.manager = manager;
	}
}
