/*
 * Sends one message over a fresh TCP connection and reads one reply. sendAndReceive calls connect,
 * which opens a socket only while the socket field is null and stores it and its streams in
 * fields. It then writes a two-byte binary length prefix plus the encoded message and reads a
 * two-byte prefix and that many bytes back. Finally it calls releaseConnection, which closes and
 * nulls those fields, so the next call connects again. Two concurrent calls on one instance would
 * share these fields. readPackage reads a different frame, a msgHeadLen-byte decimal text header,
 * and sendAndReceive does not call it.
 */
package com.tellelio.hdyh.gateway.connetor;

import com.tellelio.core.log.Trace;
import com.tellelio.core.util.StringUtil;
import com.tellelio.gateway.connector.connect.AbstractConnect;
import com.tellelio.gateway.exception.GatewayConnectException;
import com.tellelio.gateway.exception.GatewayNoResultException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 重新定义报文包的解析<br>
 * 单次数据报文格式为:<nobr> [Header] + [数据包] <br>
 * 其中：Header 为长度为msgHeadLen的数据长度<br>
 * 节点属性为:<br>
 * encoding,编码格式,默认为:UTF-8<br>
 * msgHeadLen,数据长度头占用字节数,默认为:2<br>
 * sendBuffer,发送缓冲区大小<br>
 * receiveBuffer,接收缓冲区大小<br>
 * noDelay,Socket的noDelay参数<br>
 * timeOut,接收响应的超时时间，单位毫秒，默认值为：20000<br>
 * 
 */
public class SocketShortConnect2 extends AbstractConnect{

	/** 主机IP */
	private String	ip;
	/** 主机端口号 */
	private int		port;
	/** 字符编码 */
	private String	encoding		= "UTF-8";
	/** 报文包头长度 */
	private int		msgHeadLen		= 2;
	/** 发送缓冲区大小 */
	private int		sendBuffer;
	/** 接收缓冲区大小 */
	private int		receiveBuffer;
	/** 是否不延时 */
	private boolean	noDelay			= true;
	/** Socket的soLinger参数 */
	private int		soLinger		= 0;
	/** 接收响应的超时时间，单位毫秒，默认值为：20000 */
	private int		timeOut			= 20000;

	/** 已连接的套接字 */
	private Socket			socket;

	/** 已连接的套接字输出流 */
	private OutputStream	out				= null;
	/** 已连接的套接字输入流 */
	private InputStream		in				= null;

	/**
	 * The two-argument constructor resolves this at once; otherwise connect builds it from ip and
	 * port on first use and keeps it, so later setIp or setPort calls do not change it.
	 */
	private InetSocketAddress	socketAddr;

	public SocketShortConnect2(){
	}

	public SocketShortConnect2( String ip, int port ){
		this.ip = ip;
		this.port = port;
		
		socketAddr = new InetSocketAddress(ip, port);
	}

	/**
	 * 发送接受消息<br>
	 * 单次数据报文格式为:<nobr> [Header] + [数据包] <br>
	 * 其中：Header 为长度为msgHeadLen的数据长度<br>
	 * 
	 * @param message
	 *            发送的消息
	 * @return 返回的消息
	 */
	public Object sendAndReceive( Object message ) throws Exception{

		connect();// 获取连接

		String resultMsg = null;
		try{
			int msgLen = StringUtil.getStringLen((String)message , encoding);
			
			// 发送数据
			DataOutputStream d = new DataOutputStream(out);
			// The prefix is a big-endian 16-bit value equal to msgLen plus the two prefix bytes,
			// where msgLen is StringUtil.getStringLen of the message in encoding. For msgLen 3,
			// the bytes sent are 00 05 followed by the three message bytes. msgHeadLen plays no
			// part here.
			d.writeShort(msgLen + 2);
			d.write((message.toString()).getBytes(encoding));
			d.flush();
			
			Trace.logInfo("CONNECT", "send message[{}:{}]:{}", ip, port, message.toString());

			// 接受数据
			DataInputStream   inputStream = new DataInputStream(in);
			
			// The reply prefix is read as a signed big-endian short and used as the body length by
			// itself, with no two bytes subtracted, so 00 05 means five body bytes. Prefixes of
			// 0x8000 and above read as negative and are rejected, which caps a reply body at 32767
			// bytes.
			short  readShort = inputStream.readShort();
			if( readShort < 0 ){
				throw new GatewayNoResultException("invalid message length: {}", String.valueOf(readShort));
			}
			byte []  msgBytes =  new byte[readShort];
			// readFully blocks until the whole body arrives. It throws EOFException if the peer
			// closes first, or SocketTimeoutException once timeOut passes with no data.
			inputStream.readFully(msgBytes);
			
			resultMsg = new String(msgBytes, encoding);
			
			Trace.logInfo("CONNECT", "receive message:{}", resultMsg);
			d.close();
			inputStream.close();
		}catch( Exception e ){
			throw e;
		}finally{
			// Releases the connection on both the success and the failure path.
			releaseConnection();// 释放连接
		}

		return resultMsg;
	}

	/**
	 * 连接主机<br>
	 * 如果连接成功，则保存已连接的Socket<br>
	 * 
	 * @exception GatewayConnectException
	 */
	protected void connect() throws GatewayConnectException{

		// Does nothing when a socket is already set, including one given through setSocket. In
		// that case in and out must already be set as well, since only this branch fills them.
		if( null == socket ){
			try{
				if(null == socketAddr) {
					socketAddr = new InetSocketAddress(ip, port);
				}
				
				socket = new Socket();
				// SO_LINGER on with the default timeout of 0 makes close reset the connection at
				// once, discarding unsent data instead of shutting down gracefully.
				socket.setSoLinger(true, soLinger);
				// 接收响应的超时时间
				if(timeOut > 0) {
					socket.setSoTimeout(timeOut);
				}
				// 发送缓冲区大小
				if(sendBuffer > 0) {
					socket.setSendBufferSize(sendBuffer);
				}
				// 接收缓冲区大小
				if(receiveBuffer > 0) {
					socket.setReceiveBufferSize(receiveBuffer);
				}
				socket.setTcpNoDelay(noDelay);// 是否禁用小数据包延时发送

				Trace.logDebug("CONNECT", "connect to host {}:{}...", ip, port);
				
				// No connect timeout is passed, so SO_TIMEOUT does not limit how long connecting
				// takes.
				socket.connect(socketAddr);

				out = socket.getOutputStream();
				in = socket.getInputStream();

			}catch( Exception e ){
				throw new GatewayConnectException("connect fail ==> " + ip + ":" + port, e);
			}
		}

	}

	/**
	 * 读取流中的消息，需要处理消息头<br>
	 * 目前规则：<br>
	 * 头部msgHeadLen个字节，为该消息正文的长度，基于这个长度可确定后续的消息长度<br>
	 * 
	 * @see java.net.Socket#getInputStream()
	 * @param in
	 *            InputStream
	 * @return byte[]返回一条完整的正文信息
	 */
	protected byte[] readPackage( InputStream in ) throws Exception{
		// The header is msgHeadLen bytes of decimal text, decoded with the platform charset and
		// trimmed. With msgHeadLen 2, a header "15" leads to a 15-byte body, while non-digit text
		// throws NumberFormatException. Both loops handle reads that return fewer bytes than
		// asked.
		int off = 0;
		int len = 0;
		int contentLength = 0;
		int readCount = 0;

		contentLength = this.msgHeadLen;
		byte[] revMessage = new byte[contentLength];

		/*
		 * in单次数据如果太大，则会存在未接收完全的现象，导致无法后续的报易解析，
		 * 所以要判断是否。。。
		 */
		for( ; off < contentLength;){

			len = in.read(revMessage, off, contentLength - off);
			if( len <= 0 ){
				throw new GatewayNoResultException("connect is close, while read head length: {}",
						new String(revMessage));
			}
			off += len;
		}

		/*
		 * 获取消息体长度
		 */
		contentLength = Integer.parseInt(new String(revMessage).trim());
		if( contentLength < 0 ){
			throw new GatewayNoResultException("invalid message length: {}", String.valueOf(contentLength));
		}
		Trace.logDebug("CONNECT", "contentHeadLen: {}, contentLen:{}...", msgHeadLen, contentLength);
		
		
		byte[] contentBuf = new byte[contentLength];
		off = 0;
		len = 0;

		// Unlike the header loop, an early end of stream here stops quietly, and the returned
		// array keeps zero bytes where data never arrived.
		while( off < contentLength ){
			readCount = in.read(contentBuf, off, contentLength - off);
			if( readCount <= 0 ){
				break;
			}
			off += readCount;
		}
		Trace.logDebug("CONNECT", "Read in package As:{} ", new String(contentBuf, encoding));
		return contentBuf;

	}

	/**
	 * 释放连接<br>
	 * 
	 * @throws IOException
	 */
	protected void releaseConnection() throws IOException{
		// Each field is nulled after closing, so a second call finds nothing to close.
		if( null != in ){
			in.close();
			in = null;
		}
		if( null != out ){
			out.close();
			out = null;
		}

		if( null != socket ){
			socket.close();
			socket = null;
		}

	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public int getMsgHeadLen() {
		return msgHeadLen;
	}

	public void setMsgHeadLen(int msgHeadLen) {
		this.msgHeadLen = msgHeadLen;
	}

	public int getSendBuffer() {
		return sendBuffer;
	}

	public void setSendBuffer(int sendBuffer) {
		this.sendBuffer = sendBuffer;
	}

	public int getReceiveBuffer() {
		return receiveBuffer;
	}

	public void setReceiveBuffer(int receiveBuffer) {
		this.receiveBuffer = receiveBuffer;
	}

	public boolean isNoDelay() {
		return noDelay;
	}

	public void setNoDelay(boolean noDelay) {
		this.noDelay = noDelay;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public int getSoLinger() {
		return soLinger;
	}

	public void setSoLinger(int soLinger) {
		this.soLinger = soLinger;
	}

	public Socket getSocket() {
		return socket;
	}

	public void setSocket(Socket socket) {
		this.socket = socket;
	}

	public OutputStream getOut() {
		return out;
	}

	public void setOut(OutputStream out) {
		this.out = out;
	}

	public InputStream getIn() {
		return in;
	}

	public void setIn(InputStream in) {
		this.in = in;
	}

}
