/*
 * Passes string messages to the TuxedoClient library's TuxedoServerImpl and returns its replies,
 * and also wraps two MessageProcessService calls (PinEncrypt and cibpin_encrypt) and a
 * FileProcessService upload and download. Each method builds a new service object for its own
 * call, so the methods share no connection state. The only fields are encode, which sendAndReceive
 * reads only when copying the message into a local buffer, and timeOut, which nothing here reads
 * except its getter.
 */
package com.tellelio.hdyh.gateway.connetor;

import TuxedoClient.FileProcess.FileProcessService;
import TuxedoClient.MessageProcess.MessageProcessService;
import TuxedoClient.TuxedoServerImpl;
import TuxedoClient.exception.DomainException;

import com.tellelio.core.log.Trace;
import com.tellelio.gateway.connector.AbstractTcpConnector;
import com.tellelio.gateway.exception.GatewayBusinessException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class HXConnetorNew extends AbstractTcpConnector {
	private String encode = "GBK";
	private int timeOut = 60000;
	/**
	 * The message must be a String: the cast sits outside the try, so any other type throws
	 * ClassCastException to the caller. The result is the decoded reply, or an empty string when
	 * the call fails with DomainException and no retry succeeds, or when an encoding lookup fails
	 * first.
	 */
	public String sendAndReceive(Object sendData) {
		byte sendMsgs[]=new byte[8*1024];
		String sendbuffer = (String)sendData; 
		String recvbuffer = "";
		Trace.log("CONNECT", 1, "send message's;{}", sendbuffer);
		TuxedoServerImpl tsi=null;
		try {
			tsi = new TuxedoServerImpl();
			// Only the first 8192 bytes of the message encoded with encode are copied to the buffer.
			System.arraycopy(sendbuffer.getBytes(encode),0,sendMsgs,0,Math.min(sendbuffer.getBytes(encode).length, sendMsgs.length));
			// Both the request bytes and the reply are converted with GBK, whatever encode is set
			// to.
			byte [] recebyte = tsi.icallTransConn((sendbuffer).getBytes("GBK"));
			recvbuffer = new String(recebyte, "GBK");
			Trace.log("CONNECT", 0, "receive message's;{}", recvbuffer);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (DomainException e) {
			Trace.log("CONNECT", 0, "调用核心接口失败，错误码："+e.getErrCode()+"错误信息："+e.getMessage());
			// Only error code 0933 gets one resend, in GBK like the first call.
			if(e.getErrCode().equals("0933")){
			// 重新收发报文
				try{
					//接收重做交易：
					byte [] recebyte = tsi.icallTransConn((sendbuffer).getBytes("GBK"));
					recvbuffer = new String(recebyte, "GBK");
					Trace.log("CONNECT", 0, "重做交易成功");
					return recvbuffer;
				} catch (DomainException | UnsupportedEncodingException e1) {
					Trace.log("CONNECT", 0, "重做交易失败");
					e1.printStackTrace();
				}
			}
			// Failures reach callers as an empty string rather than an exception, and the error
			// code and message appear only in the log.
			return "";
		}
		return recvbuffer;
	}
	
	
	/**
	 * Encodes the input with the platform default charset, calls MessageProcessService.PinEncrypt,
	 * and decodes the result the same way. trim then strips leading and trailing characters up to
	 * space, which includes NUL padding. Any exception, including a NullPointerException for null
	 * input, is logged and rethrown as GatewayBusinessException with the original cause.
	 */
	public String PinEncrypt( String sencypt ) throws GatewayBusinessException
	{
	    try
	    {
	        MessageProcessService mp = new MessageProcessService();
	        byte [] encrypt_result=mp.PinEncrypt(sencypt.getBytes());
	        Trace.log("CONNECT", 0, "调用核心加密PinEncrypt接口 返回:{}",encrypt_result);
	        Trace.log("CONNECT", 0, "调用核心加密PinEncrypt接口 返回:{}",new String(encrypt_result).trim());
	        return new String(encrypt_result).trim();
	     }
	    catch (Exception e)
	    {
	    	Trace.log("CONNECT", 0, "调用加密接口异常!",e);
	    	throw new GatewayBusinessException("调用核心加密接口异常！", e);
	    }
	}
	
	
	/**
	 * Same steps as PinEncrypt but through cibpin_encrypt, with the same default-charset
	 * conversion, trimming and exception wrapping.
	 */
	public String PinEncryptD( String sencypt ) throws GatewayBusinessException
	{
	    try
	    {
	        MessageProcessService mp = new MessageProcessService();
	        byte [] encrypt_result=mp.cibpin_encrypt(sencypt.getBytes());
	        Trace.log("CONNECT", 0, "调用核心加密cibpin_encrypt接口 返回:{}",encrypt_result);
	        Trace.log("CONNECT", 0, "调用核心加密cibpin_encrypt接口 返回:{}",new String(encrypt_result).trim());
	        return new String(encrypt_result).trim();
	     }
	    catch (Exception e)
	    {
	    	Trace.log("CONNECT", 0, "调用加密接口异常!",e);
	    	throw new GatewayBusinessException("调用核心加密接口异常！", e);
	    }
	}

	
	/**
	 * 上送文件
	 */
	public String uploadNewHxFile(String sLocalFile) throws GatewayBusinessException {
		String str = "";
		try {
			FileProcessService fps = new FileProcessService();
			Trace.log("CONNECT", 0, "######before upload,filename :" + sLocalFile);
			// The returned string is logged as the file id and returned unchanged; any exception
			// is rethrown as GatewayBusinessException with its cause.
			str = fps.ofepsendfile(sLocalFile);
			Trace.log("CONNECT", 0, "######upload succeeded!!!! :");
			Trace.log("CONNECT", 0, "####### upload flie id : " + str);
		}
		catch (Exception e) {
			Trace.log("CONNECT", 0, "上送文件异常异常!", e);
			throw new GatewayBusinessException("上送文件异常异常!", e);
		}
		return str;
	}
	
	/**
	 * 下载文件
	 */
	public boolean DownLoadFile(String filename,String checkcode) throws GatewayBusinessException {
		boolean downFlag = false;
		try {
			FileProcessService fps = new FileProcessService();
			 downFlag = fps.ofepgetfile(filename, checkcode);
			// This throw is caught by the catch below, which replaces it with a new
			// GatewayBusinessException that has no cause, so the method either returns true or
			// throws.
			if (!downFlag) {
				throw new GatewayBusinessException("下载文件失败!");
			}
			Trace.log("CONNECT", 0, "######download succeeded!!!!");
		} catch (Exception e) {
			Trace.log("CONNECT", 0, "######process failed!!!");
			e.printStackTrace();
			throw new GatewayBusinessException("下载文件失败!");
		}
		return downFlag;
	}


	public void init() throws Exception {
	}


	public String getEncode() {
		return encode;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}



	/**
	 * The header map is not used; the message goes through the one-argument sendAndReceive.
	 */
	public Object sendAndReceive(Object msgBuf, Map headMap) throws Exception {
		return sendAndReceive(msgBuf);
	}



	/**
	 * Calls PinEncryptD on a sample value and prints the result.
	 */
	public static void main(String[] args){
		HXConnetorNew hXConnetor = new HXConnetorNew();
		try {
			System.out.println("========="+hXConnetor.PinEncryptD("123123"));
		} catch (GatewayBusinessException e) {
			e.printStackTrace();
		}
	}
}
