package com.tellelio.gateway.connector.connect;

/**
 * Stand-in for the gateway platform's connection: one exchange, and whether it is in use.
 */
public interface IConnect {

	Object sendAndReceive(Object message) throws Exception;

	boolean isInUse();

	void setInUse(boolean inUse);
}
