/*
 * Runs before a request is handled and checks its signature through a remote service. preHandle
 * clones the context and copies signedText and UKChar into the clone as recvText and ukflag. It
 * runs service SOV00001 through DubboCaller and reads the JSON in the reply's infosecResult field
 * into a BasicResult. Code -1 skips all checks, and code 0 hands the result to the optional
 * comparator. Any other code, including the locally produced -2 and -3, ends the request with a
 * BaseException.
 */
package com.tellelio.hdyh.interceptor;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.context.ClogicContext;
import com.tellelio.core.context.IContext;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.log.Trace;
import com.tellelio.hdyh.sign.DubboCaller;
import com.tellelio.hdyh.sign.base.IComparator;
import com.tellelio.hdyh.sign.base.bean.BasicResult;
import com.tellelio.web.interceptor.IFPInterceptorAdapter;

import net.sf.json.JSONObject;

public class VerifyInterceptor extends IFPInterceptorAdapter {
	/**
	 * Optional post-check; when it is null, a result with code 0 is accepted without further
	 * comparison.
	 */
	private IComparator comparator;

	/**
	 * 签名验签控制拦截，直接调用验签程序进行验签后置比对
	 */
	public void preHandle(IContext context) throws BaseException {
		Trace.log("INTERCEPTOR", 1, "开始调用远程签名验签服务!");
		BlogicContext blContext = callSignOrVerifyService(context);
		Trace.log("INTERCEPTOR", 1, "完成调用远程签名验签服务!");
		BasicResult result = getResultFromContext(blContext);
		if (result.getCode() == -1) {
			Trace.log("INTERCEPTOR", 1, "签名验签服务已关闭!");
			return; // 如果服务关闭,return不往下继续处理
		}

		if (result.getCode() == 0) {
			Trace.log("INTERCEPTOR", 1, "开始执行签名验签后比对!");
			if (comparator != null) {
				comparator.compare(context, result);
			}
			Trace.log("INTERCEPTOR", 1, "完成执行签名验签后比对!");
		} else {
			Trace.log("INTERCEPTOR", 1, String.format(
					"[%d]签名验签内部异常:%s", result.getCode(), result.getMessage()));
			throw new BaseException(String.format("[%d]签名验签内部异常:%s",
					result.getCode(), result.getMessage()));
		}
	}

	/**
	 * Returns null instead of throwing when the remote call raises BaseException, and
	 * getResultFromContext then reports that as code -2. The context must be a ClogicContext,
	 * since it is cast without a check.
	 */
	private BlogicContext callSignOrVerifyService(IContext context) {
		DubboCaller caller = DubboCaller.getInstance();
		BlogicContext blContext = null;
		try {
			ClogicContext clContext = (ClogicContext) context;
			ClogicContext cloneCtx = caller.cloneContext(clContext);
			// The extra keys are set on the clone rather than on the caller's context.
			cloneCtx.setValue("recvText", clContext.getValue("signedText")); // 待验签串
			Trace.log("INTERCEPTOR", 1, String.format(
					"接受到前端传入的签名验签必要参数：{signedText:%s}",
					clContext.getValue("signedText")));
			cloneCtx.setValue("ukflag", clContext.getValue("UKChar")); // 密钥序列号
			Trace.log("INTERCEPTOR", 1,
					String.format("接受到前端传入的签名验签必要参数：{UKChar:%s}",
							clContext.getValue("UKChar")));
			blContext = caller.executeDubboFlow(cloneCtx, "SOV00001"); // 签名验签服务编码
		} catch (BaseException e) {
			e.printStackTrace();
		}
		return blContext;
	}

	private BasicResult getResultFromContext(BlogicContext blContext) {
		BasicResult result = new BasicResult();
		if (blContext == null) {
			result.setCode(-2);
			result.setMessage("调用签名验签服务出现异常,服务ID=SOV00001");
			return result;
		}
		DataMap dataMap = (DataMap) blContext.getDataMap();
		DataField resultField = (DataField) dataMap.get("infosecResult");
		// A reply that ran but lacks infosecResult is reported as code -3, which preHandle turns
		// into an exception.
		if (resultField == null) {
			result.setCode(-3);
			result.setMessage("调用签名验签服务未正常返回信息,服务ID=SOV00001");
			return result;
		}
		String jsonString = resultField.getValue();
		Trace.log("INTERCEPTOR", 1, "签名验签服务返回信息为:!" + jsonString);
		JSONObject jsonObject = JSONObject.fromObject(jsonString);
		result = (BasicResult) JSONObject.toBean(jsonObject, BasicResult.class);
		return result;
	}

	public IComparator getComparator() {
		return comparator;
	}

	public void setComparator(IComparator comparator) {
		this.comparator = comparator;
	}

}
