/*
 * Verifies attached-signature text through NetSignAgent's second-generation key call and returns
 * the reply wrapped in an InfosecResult. The signed text, TSA text and certificate flag come from
 * an InfosecAttachVerifyParam. That param must be set through the constructor or setParam before
 * handle() is called. Agent exceptions become the result's code and message, and anything else is
 * only traced.
 */
package com.tellelio.hdyh.sign.infosec.handler.verify;

import cn.com.infosec.netsign.agent.NetSignAgent;
import cn.com.infosec.netsign.agent.NetSignResult;
import cn.com.infosec.netsign.agent.exception.NetSignAgentException;
import cn.com.infosec.netsign.agent.exception.ServerProcessException;

import com.tellelio.core.log.Trace;
import com.tellelio.hdyh.sign.infosec.bean.InfosecResult;
import com.tellelio.hdyh.sign.infosec.bean.verify.InfosecAttachVerifyParam;
import com.tellelio.hdyh.sign.infosec.handler.InfosecVerifyHandler;
import com.tellelio.hdyh.sign.valid.Validator;

/**
 * 信安业务验签处理程序
 */
public class InfosecAttach2GVerifyHandler implements InfosecVerifyHandler {
	/**
	 * Read on every handle() call. If it is null, the failure is caught by the generic handler
	 * instead of being thrown.
	 */
	private InfosecAttachVerifyParam param;
	
	@Override
	public InfosecResult handle() {
		InfosecResult infosecResult = new InfosecResult();
		
		try {
			// 信安验签
		    Validator.isRequired(param.getSignedText());
			// Unlike the first-generation handler, this one calls attachedVerify4UKey2G and passes
			// a fixed processor name string as the fourth argument. The signed text is passed as a
			// String, not as bytes.
			NetSignResult result = NetSignAgent.attachedVerify4UKey2G(param.getSignedText(), param.getTsaText(), param.getNeedCert(), "VerifyQLBKeyBusinessProcessor");
			//提取验签答复包内容
			infosecResult.setResult(result);
		} catch(NetSignAgentException e) {
			// The agent's error code and message are recorded on the result. resultEntity stays
			// null, so its getters return "".
			infosecResult.setCode(e.getErrorCode());
			infosecResult.setMessage(e.getMessage());
			Trace.log("INTERCEPTOR", 3, String.format("错误码：%d，错误信息：%s", infosecResult.getCode(), infosecResult.getMessage()));
		} catch (ServerProcessException e) {
			infosecResult.setCode(e.getErrorCode());
			infosecResult.setMessage(e.getMessage());
			Trace.log("INTERCEPTOR", 3, String.format("错误码：%d，错误信息：%s", infosecResult.getCode(), infosecResult.getMessage()));
		} catch (Exception e) {
			// Failures outside the two agent exception types leave the result with no code or
			// message set here. Only the trace shows what went wrong.
			Trace.log("INTERCEPTOR", 3, String.format("错误信息：%s", e.getMessage()));
		}
		
		return infosecResult;
	}
	
	public InfosecAttachVerifyParam getParam() {
		return param;
	}
	
	public void setParam(InfosecAttachVerifyParam param) {
		this.param = param;
	}

	public InfosecAttach2GVerifyHandler() { }
	
	public InfosecAttach2GVerifyHandler(InfosecAttachVerifyParam param) {
		this.param = param;
	}
}
