package com.tellelio.gateway.connector;

import java.util.Map;

/**
 * Stand-in for the gateway platform's TCP connector base: the host's ip, port and encoding.
 */
public abstract class AbstractTcpConnector<T extends Map> {

	protected String ip;

	protected int port;

	protected String encoding = "UTF-8";

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}
