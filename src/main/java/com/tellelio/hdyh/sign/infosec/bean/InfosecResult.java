/*
 * Wraps the NetSignResult returned by the agent and gives its named items back as strings.
 * setResult stores only a NetSignResult. Each getter reads one item from the stored result. Blank,
 * null or failing reads become "", and exceptions are logged rather than thrown. When no result
 * was ever stored, the read raises a NullPointerException, the generic catch logs it, and the
 * getter returns "".
 */
package com.tellelio.hdyh.sign.infosec.bean;

import cn.com.infosec.netsign.agent.NetSignResult;
import cn.com.infosec.netsign.agent.exception.NetSignAgentException;

import com.tellelio.core.util.StringUtil;
import com.tellelio.hdyh.sign.base.bean.BasicResult;
import com.tellelio.hdyh.sign.valid.Validator;

import org.apache.log4j.Logger;

/**
 * 用以承载信安返回的签名验签结果
 */
public class InfosecResult extends BasicResult {	
	private static final Logger LOGGER = Logger.getLogger(InfosecResult.class);
	/**
	 * Stays null until setResult gets a NetSignResult. The handlers call setResult only after the
	 * agent returns, so a failed call leaves this null.
	 */
	private NetSignResult resultEntity;
	
	/**
	 * 设置签名验签结果到内部实体
	 */
	@Override
	public void setResult(Object result) {
		// Only a NetSignResult is stored. Anything else, null included, since instanceof is false
		// for null, goes to Validator.isInvalid.
		if (result instanceof NetSignResult) {
			resultEntity = (NetSignResult)result;
		} else {
			// For any other type, resultEntity keeps its previous value.
			Validator.isInvalid(result);
		}
	}
	
	@Override
	public String getPlainText() {
		String result = "";
		try {
		    // The plain text comes back as raw bytes, not as a string item. A missing item returns
		    // "" at once.
		    byte[] bytes = resultEntity.getByteArrayResult("Byte_Array_Plain_Text");
		    if (bytes == null) {
		    	return "";
		    }
		    
		    // The bytes are decoded as UTF-8 rather than with the platform default charset.
		    result = new String(bytes, "UTF-8");
		} catch(NetSignAgentException e) {
			// The agent's error code and message are logged, and the caller gets "" with no sign
			// of the failure.
			LOGGER.error(String.format("错误码：%d，错误信息：%s", e.getErrorCode(), e.getMessage()));
		} catch (Exception e) {
			LOGGER.error(String.format("错误信息：%s", e.getMessage()));
		}
		
		return result;
	}

	/**
	 * This getter and the ones below differ only in the item name they pass to getStringText.
	 */
	@Override
	public String getSignResult() {
		return this.getStringText("Base64_Signed_Text");
	}

	@Override
	public String getSubject() {
		return this.getStringText("Sign_Subject");
	}

	@Override
	public String getIssuerSubject() {
		return this.getStringText("Sign_Issuer_Subject");
	}

	@Override
	public String getSeqNo() {
		return this.getStringText("Sign_Ser_Number");
	}

	@Override
	public String getStartTime() {
		return this.getStringText("Sign_Start_Time");
	}

	@Override
	public String getEndTime() {
		return this.getStringText("Sign_End_Time");
	}
	
	/**
	 * result starts as "", so a read that throws before the assignment still returns "". A value
	 * that StringUtil.hasText rejects is also turned into "".
	 */
	private String getStringText(String type) {
		String result = "";
		try {
		    result = resultEntity.getStringResult(type);
		    return StringUtil.hasText(result) ? result : "";
		} catch(NetSignAgentException e) {
			LOGGER.error(String.format("错误码：%d，错误信息：%s", e.getErrorCode(), e.getMessage()));
		} catch (Exception e) {
			LOGGER.error(String.format("错误信息：%s", e.getMessage()));
		}
		
		return result;
	}
}
