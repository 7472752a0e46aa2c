/*
 * Holds two string settings, an action code and an on/off flag, that InfosecContext reads.
 */
package com.tellelio.hdyh.sign.base;

public class BasicConfig {
	
	private String action;

	private String isOn;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getIsOn() {
		return isOn;
	}

	public void setIsOn(String isOn) {
		this.isOn = isOn;
	}

}
