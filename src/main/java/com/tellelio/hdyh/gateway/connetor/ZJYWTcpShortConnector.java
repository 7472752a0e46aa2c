/*
 * Sends each message through a connection taken from getIdleConnect and hands it back through
 * releaseConnect in a finally block. With maxSize below 0, the default, every call gets a new
 * ZJYWSocketShortConnect1 that is never pooled and is given the calling thread's receiveMsgLen.
 * Otherwise up to maxSize SocketShortConnect2 objects are kept in poolList and reused, and callers
 * wait on this instance's monitor for one to free up. releaseConnect wakes waiters with notifyAll,
 * and currSize counts connections handed out and not yet released, pooled or not.
 */
package com.tellelio.hdyh.gateway.connetor;

import com.tellelio.core.log.Trace;
import com.tellelio.core.util.StringUtil;
import com.tellelio.gateway.connector.AbstractTcpConnector;
import com.tellelio.gateway.connector.connect.IConnect;
import com.tellelio.gateway.exception.GatewayConnectException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 与核心主机短链接服务的通讯客户端，带有连接池<br>
 * 
 * 这个类的一个实例对应一个通道<br>
 * 
 */
public class ZJYWTcpShortConnector<T extends Map> extends AbstractTcpConnector<T>{

	/** 发送缓冲区大小 */
	private int		sendBuffer;
	/** 接收缓冲区大小 */
	private int		receiveBuffer;
	/** 是否不延时 */
	private boolean	noDelay			= true;
	/** Socket的soLinger参数 */
	private int		soLinger		= 0;
	/** 接收响应的超时时间，单位毫秒，默认值为：60000 */
	private int		timeOut			= 60000;
	/** 报文包头长度 */
	private int		msgHeadLen		= 8;
	
	/**
	 * The reply length of the calling thread's current request, for its unpooled connection.
	 */
	private ThreadLocal<Integer> receiveMsgLen = ThreadLocal.withInitial(() -> 0);
	
	
	/** 当前连接数 */
	private int					currSize		= 0;
	/** 最大连接数 */
	private int					maxSize			= -1;
	/** 等待空闲连接的最长时间，默认60000ms,小于0为不等待 */
	private int					waitIdleTimeOut	= 60000;
	/**
	 * 连接池
	 */
	private List<IConnect>		poolList		= new ArrayList<IConnect>();


	public ZJYWTcpShortConnector(){
	}

	public void init() throws Exception{
	}

	/**
	 * 发送接受消息<br>
	 * 
	 * @param message
	 *            发送的消息
	 * @return 返回的消息
	 */
	public Object sendAndReceive( Object message ) throws Exception{

		IConnect conn = getIdleConnect();// 获取空闲连接

		try{
			return conn.sendAndReceive(message);
		}catch( Exception e ){
			throw e;
		}finally{
			releaseConnect(conn);// 释放连接
		}
	}

	public Object sendAndReceive(Object message, T headMap) throws Exception {
		// The header value is parsed as an int and stored for the current thread only; a
		// non-numeric value throws NumberFormatException before anything is sent. The finally
		// removes it, so a later call on the same thread starts from 0 again. Only the unpooled
		// branch of getIdleConnect reads it.
		if(StringUtil.hasText(headMap.get("receiveMsgLen"))) {
			receiveMsgLen.set(Integer.parseInt(StringUtil.getValue(headMap.get("receiveMsgLen"))));
		}
		try {
			return sendAndReceive(message);
		} finally {
			receiveMsgLen.remove();
		}
	}

	/**
	 * 获取空闲连接<br>
	 * 无空闲连接且未达最大连接数时新建连接，否则等待其他线程释放连接<br>
	 * 
	 * @exception GatewayConnectException
	 */
	protected synchronized IConnect getIdleConnect() throws Exception{

		// This connection is created for this call and never added to poolList, so releasing it
		// only clears its in-use flag.
		if( maxSize < 0 ){
			ZJYWSocketShortConnect1 connect = new ZJYWSocketShortConnect1(ip, port);
			connect.setEncoding(encoding);
			connect.setNoDelay(noDelay);
			connect.setSendBuffer(sendBuffer);
			connect.setReceiveBuffer(receiveBuffer);
			connect.setMsgHeadLen(msgHeadLen);
			connect.setTimeOut(timeOut);
			connect.setInUse(true);
			connect.setReceiveMsgLen(receiveMsgLen.get());
			
			currSize++;
			return connect;
		}

		long beginTime = System.currentTimeMillis();

		for( ;; ){
			// Claims the first idle pooled connection before creating any new one.
			for( int i = 0; i < poolList.size(); i++ ){
				IConnect conn = poolList.get(i);
				if( !conn.isInUse() ){ // 空闲连接
					conn.setInUse(true);
					currSize++;
					return conn;
				}
			}

			if( poolList.size() < maxSize ){
				// A pooled SocketShortConnect2 still opens and closes a socket on every send, so
				// the pool limits concurrent connections rather than keeping sockets open. With
				// maxSize 2 and two calls in progress, a third call waits.
				SocketShortConnect2 connect = new SocketShortConnect2(ip, port);
				connect.setEncoding(encoding);
				connect.setNoDelay(noDelay);
				connect.setSendBuffer(sendBuffer);
				connect.setReceiveBuffer(receiveBuffer);
				connect.setMsgHeadLen(msgHeadLen);
				connect.setTimeOut(timeOut);
				connect.setInUse(true);
				poolList.add(connect);
				currSize++;
				return connect;
			}

			// A negative waitIdleTimeOut fails at once when the pool is full. A value of 0 also
			// fails on the first pass, since a waitTime of 0 is not below 0.
			if( waitIdleTimeOut < 0 ){
				throw new GatewayConnectException("All connections are unavailable for [" + ip + ":" + port + "]!");
			}

			long currTime = System.currentTimeMillis();
			long waitTime = currTime - beginTime;

			if( waitTime < waitIdleTimeOut ){
				Trace.logDebug("CONNECT", "wait time:{}/{}", waitTime, waitIdleTimeOut);
				// wait releases the monitor so releaseConnect can run. After waking, the loop
				// rescans and measures from beginTime, so the total wait stays within
				// waitIdleTimeOut. With 60000 and a wake-up at 20000 that finds nothing free, the
				// next wait is 40000.
				wait(waitIdleTimeOut - waitTime);
			}else{
				throw new GatewayConnectException("TimeOut to get connect! The waitTime=" + waitTime + "ms!");
			}
		}
	}

	/**
	 * 释放连接<br>
	 */
	protected synchronized void releaseConnect( IConnect conn ){
		if( null != conn ){
			conn.setInUse(false);
			conn = null;
		}

		// currSize is decremented even when conn is null, and notifyAll wakes every waiting
		// caller, each of which rescans the pool.
		currSize--;
		notifyAll();// 通知其他获取连接的线程
	}

	public int getSendBuffer(){
		return sendBuffer;
	}

	public void setSendBuffer( int sendBuffer ){
		this.sendBuffer = sendBuffer;
	}

	public int getReceiveBuffer(){
		return receiveBuffer;
	}

	public void setReceiveBuffer( int receiveBuffer ){
		this.receiveBuffer = receiveBuffer;
	}

	public boolean isNoDelay(){
		return noDelay;
	}

	public void setNoDelay( boolean noDelay ){
		this.noDelay = noDelay;
	}

	public int getTimeOut(){
		return timeOut;
	}

	public void setTimeOut( int timeOut ){
		this.timeOut = timeOut;
	}

	public int getMsgHeadLen(){
		return msgHeadLen;
	}

	public void setMsgHeadLen( int msgHeadLen ){
		this.msgHeadLen = msgHeadLen;
	}

	public int getMaxSize(){
		return maxSize;
	}

	public void setMaxSize( int maxSize ){
		this.maxSize = maxSize;
	}

	public int getWaitIdleTimeOut(){
		return waitIdleTimeOut;
	}

	public void setWaitIdleTimeOut( int waitIdleTimeOut ){
		this.waitIdleTimeOut = waitIdleTimeOut;
	}

	public int getCurrSize(){
		return currSize;
	}

	public void setCurrSize( int currSize ){
		this.currSize = currSize;
	}

	public int getSoLinger(){
		return soLinger;
	}

	public void setSoLinger( int soLinger ){
		this.soLinger = soLinger;
	}


}
