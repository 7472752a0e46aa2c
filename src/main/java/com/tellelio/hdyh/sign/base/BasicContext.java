/*
 * Abstract setup contract with four initialize variants: no argument, a config object, a bundle
 * base name or a loaded resource bundle.
 */
package com.tellelio.hdyh.sign.base;

import java.util.ResourceBundle;

public abstract class BasicContext {
	
	public abstract void initialize();
	
	public abstract void initialize(BasicConfig config);
	
	public abstract void initialize(String baseName);
	
	public abstract void initialize(ResourceBundle res);
}
