/*
 * Read access to an outcome's text and certificate fields, plus a setter for the raw result
 * object.
 */
package com.tellelio.hdyh.sign.base.bean;

public interface IResult {

	void setResult(Object result);
	
	String getPlainText();
	
	String getSignResult();
	
	String getSubject();
	
	String getIssuerSubject();
	
	String getSeqNo();
	
	String getStartTime();
	
	String getEndTime();
}
