package com.tellelio.hdyh.sign.infosec.bean.sign;

/**
 * 用以承载信安内部签名参数
 */
public class InfosecAttachSignParam {
	/** 待签名原文 */
	private String plainText;
	/** 签名证书主题 */
	private String subject;
	/** 摘要算法 */
	private String digest;
	/** 是否使用TSA时戳 */
	private boolean useTSA;
	
	public String getPlainText() {
		return plainText;
	}
	
	/**
	 * This encodes with the platform default charset, so plainText must be set first.
	 */
	public byte[] getPlainBytes() {
		return plainText.getBytes();
	}
	
	public void setPlainText(String plainText) {
		this.plainText = plainText;
	}
	
	public String getSubject() {
		return subject;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public String getDigest() {
		return digest;
	}
	
	public void setDigest(String digest) {
		this.digest = digest;
	}
	
	public boolean getUseTSA() {
		return useTSA;
	}
	
	public void setUseTSA(boolean useTSA) {
		this.useTSA = useTSA;
	}
}
