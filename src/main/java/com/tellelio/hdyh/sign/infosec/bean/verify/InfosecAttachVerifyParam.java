/*
 * Holds the inputs for an attached-signature verify call: the signed text, an optional TSA
 * timestamp text, and whether the certificate chain should be returned.
 */
package com.tellelio.hdyh.sign.infosec.bean.verify;

/**
 * 用以承载信安内部验签参数
 */
public class InfosecAttachVerifyParam {
	/** 待验签文本 */
	private String signedText;
	/** 是否需要返回证书链 */
	private boolean needCert;
	/** TSA时戳文本 */
	private String tsaText;
	
	public String getSignedText() {
		return signedText;
	}
	
	/**
	 * Encodes with the platform default charset. It throws NullPointerException if signedText was
	 * never set.
	 */
	public byte[] getSignedBytes() {
		return signedText.getBytes();
	}
	
	public void setSignedText(String signedText) {
		this.signedText = signedText;
	}
	
	public String getTsaText() {
		return tsaText;
	}
	
	public void setTsaText(String tsaText) {
		this.tsaText = tsaText;
	}
	
	public boolean getNeedCert() {
		return needCert;
	}
	
	public void setNeedCert(boolean needCert) {
		this.needCert = needCert;
	}
	
	/**
	 * needCert is set to false, the same value a boolean field gets by default.
	 */
	public InfosecAttachVerifyParam() { 
		needCert = false;
	}
}
