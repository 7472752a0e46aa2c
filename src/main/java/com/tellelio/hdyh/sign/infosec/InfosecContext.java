/*
 * Decides from a BasicConfig whether signing is on and which action applies, and starts
 * NetSignAgent from a resource bundle when it is on. The config must be stored first, through
 * initialize(BasicConfig) or setConfig; initialize() then loads the propfile bundle, or
 * netsignagent when propfile has no text.
 */
package com.tellelio.hdyh.sign.infosec;

import cn.com.infosec.netsign.agent.NetSignAgent;
import cn.com.infosec.netsign.agent.exception.NetSignAgentException;

import com.tellelio.core.log.Trace;
import com.tellelio.hdyh.sign.base.BasicConfig;
import com.tellelio.hdyh.sign.base.BasicContext;
import com.tellelio.hdyh.util.StringUtil;

import java.util.ResourceBundle;

public class InfosecContext extends BasicContext {
	
	private static final String DEFAULT_PROPS_FILE = "netsignagent";
	
	public BasicConfig config;
	
	private String propfile;
	
	public InfosecContext() {
		super();
	}

	@Override
	public void initialize() {
		// 初始化
		String baseName = StringUtil.hasText(propfile) ? propfile : DEFAULT_PROPS_FILE;
		initialize(baseName);
	}

	@Override
	public void initialize(BasicConfig config) {
		this.config = config;
	}

	@Override
	public void initialize(String baseName) {
		// ResourceBundle.getBundle throws MissingResourceException when no bundle of that base
		// name is found.
		ResourceBundle res = ResourceBundle.getBundle(baseName);
		initialize(res);
	}

	@Override
	public void initialize(ResourceBundle res) {
		try {
			if(isOn()) {
				NetSignAgent.initialize(res);
			}
		} catch (NetSignAgentException e) {
			// An agent start failure is only printed; initialize still returns normally.
			e.printStackTrace();
		}
	}
	
	public boolean isOn(){
		//从配置中获取
		boolean isOn = true;
		try {
			// Only "Y" in any case turns signing on; a null isOn value gives false, and a null
			// config throws, is caught and also gives false with a level-3 log.
			isOn = "Y".equalsIgnoreCase(this.config.getIsOn());
		} catch (Exception e) {
			isOn = false;
			Trace.log("COMMON", 3, "验证是否开启签名功能时出错，自动关闭签名功能！");
		}
		if(isOn){
			Trace.log("COMMON", 1, "已开启签名验签功能");
		}else{
			Trace.log("COMMON", 1, "已关闭签名验签功能");
		}
		return isOn;
	}
	
	/**
	 * 是否进行签名
	 */
	public boolean isSignAction(){
		return isAction("Q");
	}
	
	/**
	 * 是否进行验签
	 */
	public boolean isVerifyAction(){
		return isAction("Y");
	}
	
	private boolean isAction(String action){
		// Case-sensitive: "Q" means sign and "Y" means verify, and any other action is neither; a
		// null config throws NullPointerException.
		return action.equals(getConfig().getAction());
	}

	public BasicConfig getConfig() {
		return config;
	}
	
	public void setConfig(BasicConfig config) {
		this.config = config;
	}

	public String getPropfile() {
		return propfile;
	}

	public void setPropfile(String propfile) {
		this.propfile = propfile;
	}

}
