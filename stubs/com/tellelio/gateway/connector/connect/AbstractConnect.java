package com.tellelio.gateway.connector.connect;

/**
 * Stand-in for the gateway platform's connection base with its in-use flag.
 */
public abstract class AbstractConnect implements IConnect {

	private boolean inUse;

	public boolean isInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}
}
