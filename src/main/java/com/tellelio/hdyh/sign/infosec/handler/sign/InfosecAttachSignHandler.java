/*
 * Makes one attached-signature call through NetSignAgent with the plain text, subject, digest and
 * TSA flag held in an InfosecAttachSignParam. The reply comes back wrapped in an InfosecResult.
 * The param must be set through the constructor or setParam before handle() is called. Agent
 * exceptions become the result's code and message. Any other exception is only traced, so handle()
 * itself does not throw it.
 */
package com.tellelio.hdyh.sign.infosec.handler.sign;

import cn.com.infosec.netsign.agent.NetSignAgent;
import cn.com.infosec.netsign.agent.NetSignResult;
import cn.com.infosec.netsign.agent.exception.NetSignAgentException;
import cn.com.infosec.netsign.agent.exception.ServerProcessException;

import com.tellelio.core.log.Trace;
import com.tellelio.hdyh.sign.infosec.bean.InfosecResult;
import com.tellelio.hdyh.sign.infosec.bean.sign.InfosecAttachSignParam;
import com.tellelio.hdyh.sign.infosec.handler.InfosecSignHandler;
import com.tellelio.hdyh.sign.valid.Validator;

/**
 * 信安业务签名处理程序
 */
public class InfosecAttachSignHandler implements InfosecSignHandler {
	/**
	 * Read on every handle() call. If it is left null, the NullPointerException falls into the
	 * generic catch.
	 */
	private InfosecAttachSignParam param;
	
	@Override
	public InfosecResult handle() {		
		// A new result per call. It is returned in every case, whether the call succeeded or
		// failed.
		InfosecResult infosecResult = new InfosecResult();	
		
		try {		
			// 信安签名流程
		    Validator.isRequired(param.getPlainText());
			NetSignResult result = NetSignAgent.attachedSignature(param.getPlainBytes(), param.getSubject(), param.getDigest(), param.getUseTSA());
			
			//提取签名答复包内容
			infosecResult.setResult(result);
		} catch(NetSignAgentException e) {
			// The agent's error code and message are copied onto the result so the caller can tell
			// the failure apart. No NetSignResult is stored.
			infosecResult.setCode(e.getErrorCode());
			infosecResult.setMessage(e.getMessage());
			Trace.log("INTERCEPTOR", 3, String.format("错误码：%d，错误信息：%s", infosecResult.getCode(), infosecResult.getMessage()));
		} catch (ServerProcessException e) {
			infosecResult.setCode(e.getErrorCode());
			infosecResult.setMessage(e.getMessage());
			Trace.log("INTERCEPTOR", 3, String.format("错误码：%d，错误信息：%s", infosecResult.getCode(), infosecResult.getMessage()));
		} catch (Exception e) {
			// Any other failure, such as a null param, is only traced. The returned result then
			// has no code, message or NetSignResult set here, and its getters yield "".
			Trace.log("INTERCEPTOR", 3, String.format("错误信息：%s", e.getMessage()));
		}
		
		return infosecResult;
	}
	
	public InfosecAttachSignParam getParam() {
		return param;
	}
	public void setParam(InfosecAttachSignParam param) {
		this.param = param;
	}

	public InfosecAttachSignHandler() { }
	
	public InfosecAttachSignHandler(InfosecAttachSignParam param) {
		this.param = param;
	}
}
