/*
 * Uploads a local file through the connector's uploadNewHxFile call. The file name is read
 * indirectly: the config entry "fileName" names the data-map field that holds the actual name. The
 * connector's result is only logged, and the action returns 0 whatever it contains.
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
 * 核心文件上传Action
 */
public class HXNewUploadAction extends AbstractAction {
	
	/**
	 * This field has no initial value, so it must be injected through setHxConnetor before
	 * execute. Otherwise the call below throws a NullPointerException, which is wrapped in
	 * ActionException.
	 */
	HXConnetorNew hxConnetor;

	/**
	 * 执行核心文件上传Action
	 * @return 0.Action成功执行
	 * @throws ActionException Action执行异常
	 */
	@Override
	public int execute(BlogicContext context, DataMap confMap) throws BaseException {
		DataMap dataMap = (DataMap) context.getDataMap();
		try {
			// 获取文件名
			String fileName = dataMap.getElementValue(confMap.getElementValue("fileName"));
			// Covers both a missing config entry and a data field that is absent or blank.
			if(!StringUtil.hasText(fileName)) {
				throw new ActionException("文件名不能为空!");
			}
			Trace.log("ACTION", 0, "本地文件名称:{}", new Object[]{fileName});
			
			String result = hxConnetor.uploadNewHxFile(fileName);
			Trace.log("ACTION", 0, "核心上传文件结果为:{}", new Object[]{result});
			
		} catch (BaseException e) {
			throw e;
		} catch (Exception e) {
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
