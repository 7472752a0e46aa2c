/*
 * Sends an incoming text to a NetSign-backed sign or verify handler and returns that handler's
 * result. processSignOrVerify first needs the context to be switched on and both arguments to have
 * text. It then picks the first- or second-generation path from everything after the first
 * character of ukflag, and picks signing or verifying from the context. Each path builds a new
 * parameter object and a new handler, so no state is shared between calls. The chosen handler goes
 * through doSign or doVerify, which check it and run its handle().
 */
package com.tellelio.hdyh.sign.infosec;

import com.tellelio.hdyh.sign.base.IManager;
import com.tellelio.hdyh.sign.base.bean.BasicResult;
import com.tellelio.hdyh.sign.base.bean.IResult;
import com.tellelio.hdyh.sign.base.handler.ISignHandler;
import com.tellelio.hdyh.sign.base.handler.IVerifyHandler;
import com.tellelio.hdyh.sign.infosec.bean.InfosecResult;
import com.tellelio.hdyh.sign.infosec.bean.sign.InfosecAttachSignParam;
import com.tellelio.hdyh.sign.infosec.bean.verify.InfosecAttachVerifyParam;
import com.tellelio.hdyh.sign.infosec.handler.sign.InfosecAttachSignHandler;
import com.tellelio.hdyh.sign.infosec.handler.verify.InfosecAttach2GVerifyHandler;
import com.tellelio.hdyh.sign.infosec.handler.verify.InfosecAttachVerifyHandler;
import com.tellelio.hdyh.sign.valid.Validator;
import com.tellelio.hdyh.util.StringUtil;

/**
 * 信安签名验签的管理类
 */
public class InfosecManager implements IManager {
	/**
	 * Gives the on/off switch and tells whether the current action is signing or verifying. It is
	 * read with no null check, so it must be set through the constructor or setContext before
	 * processSignOrVerify runs.
	 */
	private InfosecContext context;	
	
	private ISignHandler signHandler;
	private IVerifyHandler verifyHandler;
	
	@Override
	public IResult processSignOrVerify(String recvText, String ukflag) {
		// A new result per call. The early exits below fill it in; the handler paths replace it
		// with the handler's own result.
		BasicResult result = new InfosecResult();
		if (!this.getContext().isOn()) {
			result.setCode(-1);
			return result;
		}
		
		// Code -2 with a message means one of the two inputs is missing. Code -1 above means the
		// context is off and has no message.
		if (!StringUtil.hasText(recvText) || !StringUtil.hasText(ukflag)) {
			result.setCode(-2);
			result.setMessage("缺少必要的参数");
			return result;
		}
		
		// Compares the whole tail, not one character. For example, "U2" gives "2" and takes the
		// second-generation path, but "U12" gives "12", matches neither branch and falls through.
		if ("1".equals(ukflag.substring(1))) {
			if (this.getContext().isSignAction()) {
				return this.signByG1(recvText);
			} else if (this.getContext().isVerifyAction()) {
				return this.verifyByG1(recvText);
			}
		} else if ("2".equals(ukflag.substring(1))) {
			if (this.getContext().isSignAction()) {
				return this.signByG2(recvText);
			} else if (this.getContext().isVerifyAction()) {
				return this.verifyByG2(recvText);
			}
		}
		
		// Reached when the ukflag tail is neither "1" nor "2", or when the context reports neither
		// action. No code or message has been set here.
		return result;
	}

	/**
	 * 通过第一代uk签名
	 * @param recvText
	 * @return
	 */
	private IResult signByG1(String recvText) {
		// The digest and subject are left null and the timestamp service is off, so the request
		// carries only the plain text.
		InfosecAttachSignParam param = new InfosecAttachSignParam();
		param.setPlainText(recvText);
		param.setDigest(null);
		param.setSubject(null);
		param.setUseTSA(false);
		
		InfosecAttachSignHandler signHandler = new InfosecAttachSignHandler();
		signHandler.setParam(param);
		
		return this.doSign(signHandler);
	} 
	
	/**
	 * 通过第一代uk验签
	 * @param recvText
	 * @return
	 */
	private IResult verifyByG1(String recvText) {
		// No certificate chain is asked for and no TSA text is sent. This path uses the plain
		// attached-verify handler.
		InfosecAttachVerifyParam param = new InfosecAttachVerifyParam();
		param.setSignedText(recvText);
		param.setNeedCert(false);
		param.setTsaText(null);	
		
		InfosecAttachVerifyHandler verifyHandler = new InfosecAttachVerifyHandler();
		verifyHandler.setParam(param);
		
		return this.doVerify(verifyHandler);
	}
	
	/**
	 * 通过第二代uk签名
	 * @param recvText
	 * @return
	 */
	private IResult signByG2(String recvText) {
		// Second-generation signing goes through the first-generation path unchanged, so both
		// generations send the same signature request.
		return this.signByG1(recvText);
	} 
	
	/**
	 * 通过第二代uk验签
	 * @param recvText
	 * @return
	 */
	public IResult verifyByG2(String recvText) {
		// This is the same parameter setup as verifyByG1. Only the handler type differs, and that
		// changes which agent call is made.
		InfosecAttachVerifyParam param = new InfosecAttachVerifyParam();
		param.setSignedText(recvText);
		param.setNeedCert(false);
		param.setTsaText(null);		
		
		InfosecAttach2GVerifyHandler verifyHandler = new InfosecAttach2GVerifyHandler();
		verifyHandler.setParam(param);
		
		return this.doVerify(verifyHandler);
	}
	
	
	/**
	 * Shared last step for signing. The handler is passed to Validator.isRequired and then run.
	 * Whatever handle() returns is passed back as is, including a result that only holds a caught
	 * error code.
	 */
	private IResult doSign(ISignHandler handler) {
		Validator.isRequired(handler);
		
		return handler.handle();
	}
	
	/**
	 * Does the same as doSign for verify handlers.
	 */
	private IResult doVerify(IVerifyHandler handler) {
		Validator.isRequired(handler);
		
		return handler.handle();
	}
	
	
	
	public InfosecContext getContext() {
		return context;
	}

	public void setContext(InfosecContext context) {
		this.context = context;
	}

	public ISignHandler getSignHandler() {
		return signHandler;
	}

	public void setSignHandler(ISignHandler signHandler) {
		this.signHandler = signHandler;
	}

	public IVerifyHandler getVerifyhandler() {
		return verifyHandler;
	}

	public void setVerifyhandler(IVerifyHandler verifyHandler) {
		this.verifyHandler = verifyHandler;
	}

	/**
	 * Leaves context null, so setContext must be called before processSignOrVerify.
	 */
	public InfosecManager() { }
	
	public InfosecManager(InfosecContext context) {
		this.context = context;
	}
}
