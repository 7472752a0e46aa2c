/*
 * Mutable holder for a sign or verify outcome: a numeric code and message, an arbitrary result
 * object, and the signed text, signature and certificate details kept as strings. toString prints
 * the seven text fields on labelled lines.
 */
package com.tellelio.hdyh.sign.base.bean;

public class BasicResult implements IResult {

	/**
	 * Defaults of 0 and an empty message mean an untouched result never has a null message.
	 */
	private int code = 0;
	
	private String message = "";
	
	private Object result;
	
	private String plainText;
	
	private String signResult;
	
	private String subject;
	
	private String issuerSubject;
	
	/**
	 * AbstractComparator compares this to the stored serial with exact equals, so it must not be
	 * null there.
	 */
	private String seqNo;
	
	/**
	 * Seconds as text: AbstractComparator parses start and end time with Long.valueOf, so each
	 * must be digits or empty.
	 */
	private String startTime;
	
	private String endTime;
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getResult() {
		return result;
	}

	public void setPlainText(String plainText) {
		this.plainText = plainText;
	}

	public void setSignResult(String signResult) {
		this.signResult = signResult;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setIssuerSubject(String issuerSubject) {
		this.issuerSubject = issuerSubject;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setResult(Object result) {
		this.result = result;
	}
	
	public String getPlainText() {
		return plainText;
	}

	public String getSignResult() {
		return signResult;
	}

	public String getSubject() {
		return subject;
	}

	public String getIssuerSubject() {
		return issuerSubject;
	}

	public String getSeqNo() {
		return seqNo;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	@Override
	public String toString() {
		return String.format("签名原文：%s\n签名结果：%s\n证书主题：%s\n证书颁发者主题：%s\n证书序列号：%s\n证书起始时间：%s\n证书终止时间：%s",
				this.getPlainText(), this.getSignResult(), this.getSubject(), this.getIssuerSubject(),
				this.getSeqNo(), this.getStartTime(), this.getEndTime());
	}
}
