/*
 * Runs a remotely exposed business flow for a local request. The single instance fetches two flow
 * actions from Spring when first used. executeDubboFlow builds a fresh BlogicContext from the
 * caller's ClogicContext and maps its data to the remote flow's input parameters. It then passes
 * that context, with a config map naming the logicId, to one of the two actions. cloneContext
 * gives callers a copy to add parameters to.
 */
package com.tellelio.hdyh.sign;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.context.ClogicContext;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.IAction;
import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.core.flow.service.FlowService;
import com.tellelio.core.flow.util.ContextMapChangeUtil;
import com.tellelio.core.log.Trace;
import com.tellelio.core.util.SpringContextsUtil;

import java.util.Date;
import java.util.Map;

/**
 * 基于静态内部类的懒加载单例模式
 */
public class DubboCaller {

	private static class DubboCallerHolder {
		public static final DubboCaller CALLER = new DubboCaller();
	}

	public static DubboCaller getInstance() {
		return DubboCallerHolder.CALLER;
	}

	private final IAction actionFuse;

	private final IAction actionNormal;

	/**
	 * Only the exact string 0 selects the plain action; any other value routes the call through
	 * the fuse action.
	 */
	private String useFuse = "0"; // 默认不使用熔断处理

	/**
	 * Bean lookups happen on the first getInstance call, so the Spring context must already be
	 * available then; a failure here stops the holder class from initialising.
	 */
	private DubboCaller() {
		actionFuse = (IAction) SpringContextsUtil.getBean("hystrixDubboFlowAction");
		actionNormal = (IAction) SpringContextsUtil.getBean("dubboFlowAction");
	}

	/**
	 * 克隆上下文
	 * 
	 * @param context
	 * @return ClogicContext 克隆出来的上下文，克隆失败时为null
	 */
	public ClogicContext cloneContext(ClogicContext context) {
		try {
			return (ClogicContext) context.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 远程调用签名验签服务
	 * 
	 * @param clContext
	 * @param logicId
	 * @throws BaseException
	 */
	public BlogicContext executeDubboFlow(ClogicContext clContext, String logicId) throws BaseException {

		BlogicContext blContext = new BlogicContext();
		DataMap<DataField> confMap = new DataMap();

		try {
			blContext.setMonitorId(clContext.getMonitorId());
			// The creation time is the current epoch milliseconds as a decimal string.
			blContext.setCreateTime(String.valueOf(new Date().getTime()));

			FlowService flowService = (FlowService) SpringContextsUtil.getRemoteBean(logicId);

			BusinessLogic businessLogic = flowService.getBusinessLogic();
			// The caller's data map is converted against the remote flow's declared input
			// parameter list to become the new context's data.
			DataMap dataMap = ContextMapChangeUtil.changeMapCL2BL((Map) clContext.getDataMap(),
					businessLogic, businessLogic.getInputParamsList(), false);
			blContext.setDataMap(dataMap);
			confMap.put("logicId", logicId); // 设置IFP 调用远程签名验签服务的logicId，即serviceId

			if ("0".equals(useFuse)) {
				actionNormal.execute(blContext, confMap);
			} else {
				confMap.put("hystrixCmdKey", "hystrixCmdKey"); // 设置熔断命令Key
				confMap.put("hystrixTPKey", "hystrixTPKey"); // 设置线程池的Id
				actionFuse.execute(blContext, confMap);
			}
		} catch (BaseException e) {
			Trace.log("INTERCEPTOR", 3,
					String.format("executeDubboFlow dubbo调远程记录组件出错:%s", e.getMessage()));
			throw e;
		} catch (Exception e) {
			Trace.log("INTERCEPTOR", 3,
					String.format("executeDubboFlow dubbo调远程记录组件出错:%s", e.getMessage()));
			throw new BaseException("executeDubboFlow dubbo调远程记录组件出错", e);
		}
		return blContext;
	}

}
