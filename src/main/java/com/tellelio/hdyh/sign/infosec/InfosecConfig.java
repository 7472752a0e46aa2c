/*
 * Extends the action and on/off settings with connection and client options for a signing agent,
 * such as host, port, timeout, connection and communication modes, socket-pool use and limit,
 * encoding and several integer switches. It is a plain bean: setters store values as given with no
 * range or null checks, so a port of 0 or a null host pass through unchanged.
 */
package com.tellelio.hdyh.sign.infosec;

import com.tellelio.hdyh.sign.base.BasicConfig;

public class InfosecConfig extends BasicConfig {

	private String host;
	
	private int port;
	
	/**
	 * Held as a bare long; this class fixes no unit for it or for checkInterval.
	 */
	private long timeout;
	
	private boolean autoCheck;
	
	private long checkInterval;
	
	/**
	 * The integer mode fields have no named constants here, so their allowed values are set by
	 * whatever reads them.
	 */
	private int connectMode;
	
	private String serverSert;
	
	private long clientId;
	
	private int communicateMode;
	
	private boolean useSocketPool;
	
	private int maxConnection;
	
	private boolean useip;
	
	private long minZipSize;
	
	/**
	 * Encoding is a free string; no charset name is checked when it is set.
	 */
	private String encoding;
	
	private int orderDN;
	
	private int gc;
	
	private int snMode;
	
	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public boolean isAutoCheck() {
		return autoCheck;
	}

	public void setAutoCheck(boolean autoCheck) {
		this.autoCheck = autoCheck;
	}

	public long getCheckInterval() {
		return checkInterval;
	}

	public void setCheckInterval(long checkInterval) {
		this.checkInterval = checkInterval;
	}

	public int getConnectMode() {
		return connectMode;
	}

	public void setConnectMode(int connectMode) {
		this.connectMode = connectMode;
	}

	public String getServerSert() {
		return serverSert;
	}

	public void setServerSert(String serverSert) {
		this.serverSert = serverSert;
	}

	public long getClientId() {
		return clientId;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public int getCommunicateMode() {
		return communicateMode;
	}

	public void setCommunicateMode(int communicateMode) {
		this.communicateMode = communicateMode;
	}

	public boolean isUseSocketPool() {
		return useSocketPool;
	}

	public void setUseSocketPool(boolean useSocketPool) {
		this.useSocketPool = useSocketPool;
	}

	public int getMaxConnection() {
		return maxConnection;
	}

	public void setMaxConnection(int maxConnection) {
		this.maxConnection = maxConnection;
	}

	public boolean isUseip() {
		return useip;
	}

	public void setUseip(boolean useip) {
		this.useip = useip;
	}

	public long getMinZipSize() {
		return minZipSize;
	}

	public void setMinZipSize(long minZipSize) {
		this.minZipSize = minZipSize;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public int getOrderDN() {
		return orderDN;
	}

	public void setOrderDN(int orderDN) {
		this.orderDN = orderDN;
	}

	public int getGc() {
		return gc;
	}

	public void setGc(int gc) {
		this.gc = gc;
	}

	public int getSnMode() {
		return snMode;
	}

	public void setSnMode(int snMode) {
		this.snMode = snMode;
	}

}
