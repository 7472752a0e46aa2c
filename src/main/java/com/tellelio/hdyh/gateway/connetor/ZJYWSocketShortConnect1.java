/*
 * Sends one message over a connection opened for that call and reads one reply. The request is
 * prefixed with its byte length as decimal digits. The reply is read either as a fixed number of
 * bytes or through the parent's readPackage.
 */
package com.tellelio.hdyh.gateway.connetor;

import com.tellelio.core.log.Trace;

import java.io.DataInputStream;
import java.io.OutputStream;

/**
 * 不入连接池的短连接<br>
 * 发送报文格式为:<nobr> [Header] + [数据包] <br>
 * 其中：Header 为长度为msgHeadLen的十进制数据长度，左补0<br>
 * 接收报文按readPackage解析；receiveMsgLen大于0时，按receiveMsgLen字节读取整个报文<br>
 */
public class ZJYWSocketShortConnect1 extends SocketShortConnect2 {

	/** 接收报文长度，大于0时按此长度接收 */
	private int receiveMsgLen = 0;

	public ZJYWSocketShortConnect1(String ip, int port) {
		super(ip, port);
	}

	public Object sendAndReceive(Object message) throws Exception {
		// connect runs before the try, so a failed connect never reaches releaseConnection.
		connect();// 获取连接
		try {
			// 发送数据
			byte[] body = message.toString().getBytes(getEncoding());
			OutputStream out = getOut();
			// The length counts encoded bytes, not characters. With msgHeadLen 8 and a 12-byte
			// body the head is "00000012". %0Nd pads but never truncates, so a body needing more
			// digits gets a longer head.
			out.write(String.format("%0" + getMsgHeadLen() + "d", body.length).getBytes(getEncoding()));
			out.write(body);
			out.flush();
			Trace.logInfo("CONNECT", "send message[{}:{}]:{}", getIp(), getPort(), message);

			// 接受数据
			byte[] msgBytes;
			if (receiveMsgLen > 0) {
				msgBytes = new byte[receiveMsgLen];
				// readFully blocks until exactly receiveMsgLen bytes have arrived, or throws
				// EOFException if the peer closes first.
				new DataInputStream(getIn()).readFully(msgBytes);
			} else {
				msgBytes = readPackage(getIn());
			}
			String resultMsg = new String(msgBytes, getEncoding());
			Trace.logInfo("CONNECT", "receive message:{}", resultMsg);
			return resultMsg;
		} finally {
			// Runs on success and on any exception after connect.
			releaseConnection();// 释放连接
		}
	}

	public void setReceiveMsgLen(int receiveMsgLen) {
		this.receiveMsgLen = receiveMsgLen;
	}
}
