/*
 * Checks a sign/verify result's certificate against a record fetched by a remote flow, after a
 * subclass's own check. compare runs doCompare and then compareCertInfo, so a failing subclass
 * check skips the certificate step. compareCertInfo runs the flow named by logicId on a cloned
 * context and compares the subject DN, serial, start time and end time against that record.
 */
package com.tellelio.hdyh.sign.base;

import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.context.ClogicContext;
import com.tellelio.core.context.IContext;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.log.Trace;
import com.tellelio.core.util.StringUtil;
import com.tellelio.hdyh.sign.DubboCaller;
import com.tellelio.hdyh.sign.base.bean.IResult;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractComparator implements IComparator {

	private String logicId;
	
	public AbstractComparator(String logicId) {
		this.logicId = logicId;
	}
	
	public abstract void doCompare(IContext context, IResult result)
			throws BaseException;

	public void compare(IContext context, IResult result)
			throws BaseException {
		doCompare(context, result);
		compareCertInfo(context,result);
	}
	
	private void compareCertInfo(IContext context, IResult result)
			throws BaseException {
		System.out.println("AbstractComparator==========>开始验证证书信息，逻辑ID="+logicId);
		DubboCaller caller = DubboCaller.getInstance();
		// The context must be a ClogicContext; any other IContext fails this cast with
		// ClassCastException.
		ClogicContext clContext = (ClogicContext)context;
		ClogicContext cloneCtx = caller.cloneContext(clContext);
		BlogicContext blContext = caller.executeDubboFlow(cloneCtx, logicId);
		// Carries logFlowNo from the context the flow ran on back to the caller's context; no
		// other value from it is copied here.
		clContext.setValue("logFlowNo", cloneCtx.getValue("logFlowNo"));
		
		//certDN
		DataField certDNField = (DataField)((DataMap)blContext.getDataMap()).get("certDN");
		//序列号
		DataField seqNoField = null;
		if("CRT00001".equals(logicId))
			seqNoField = (DataField)((DataMap)blContext.getDataMap()).get("serialNo");
		else if("UIF02047".equals(logicId))
			seqNoField = (DataField)((DataMap)blContext.getDataMap()).get("certSeqNo");
		
		//证书主题
		if(!certDNEquals(result.getSubject(), certDNField.getValue())){
			throw new BaseException("SOV0000101", "证书信息有误！");
		}
		//当前时间
		long currtime = System.currentTimeMillis();
		String starttime = result.getStartTime();
		long stime = 0;
		// Times arrive as whole seconds and are scaled to milliseconds to match currentTimeMillis,
		// e.g. "60" becomes 60000; an empty start stays 0 and so never counts as not yet valid.
		if(StringUtil.hasText(starttime))
			stime = Long.valueOf(starttime) * 1000;
		String endtime = result.getEndTime();
		long etime = 0;
		// An empty end time leaves etime at 0, which is earlier than now, so the certificate is
		// rejected as expired.
		if(StringUtil.hasText(endtime))
			etime = Long.valueOf(endtime) * 1000;
		//序列号
		String sSerialNo = result.getSeqNo();
	    // Exact, case-sensitive string match between the serial in the result and the stored one.
	    if(!sSerialNo.equals(seqNoField.getValue())){
			System.out.println(String.format("证书序列号信息有误！当前使用的序列号为[%s],系统存储的序列号为[%s]", sSerialNo, seqNoField.getValue()));
			Trace.log("ACTION", 1, String.format("证书序列号信息有误！当前使用的序列号为[%s],系统存储的序列号为[%s]", sSerialNo, seqNoField.getValue()));
			throw new BaseException("SOV0000101", "证书信息有误！");
		}
	    // Checks run in a fixed order (subject DN and serial, then not yet valid, then expired),
	    // each with its own error code.
	    if(stime > currtime){
	    	 Trace.log("ACTION", 1, "证书未到有效期内");
	    	 throw new BaseException("SOV0000102", "证书未到有效期内！");
	    }
	    if(etime < currtime){
	    	Trace.log("ACTION", 1, "证书已过期！证书到期时间为["+etime+"]");
	    	throw new BaseException("SOV0000103", "证书已过期！");
	    }
	    Trace.log("ACTION", 1, "签名验签比对成功！");
	}
	
	/**
	 * Only the parts present in the stored DN are checked; extra parts in the server's DN are
	 * ignored, and the order of parts does not matter.
	 */
	private boolean certDNEquals(String dnFromSrv, String dnFromDB){
		Map<String,String> srvMap = certDN2Map(dnFromSrv);
		Map<String,String> dbMap = certDN2Map(dnFromDB);
		for(String key : dbMap.keySet()){
			String dbValue = dbMap.get(key);
			String srvValue = srvMap.get(key);
			if(!dbValue.equals(srvValue)){
				System.out.println(String.format("证书DN信息[%s部分]有误！", key));
				Trace.log("ACTION", 1, String.format("证书DN信息[%s部分]有误！", key));
				return false;
			}
		}
		
		return true;
	}
	
	private Map<String,String> certDN2Map(String certDN){
		// Splits on every comma and keeps spaces, so "CN=a, O=b" yields keys "CN" and " O"; each
		// part must contain '=', and a repeated key keeps its last value.
		String[] dnParts = certDN.split(",");
		int length = dnParts.length;
		Map<String,String> dnMap = new HashMap<String, String>(length);
		
		for(String part:dnParts){
			String name = part.substring(0, part.indexOf('='));
			String value = part.substring(part.indexOf('=') + 1);
			dnMap.put(name, value);
		}
		
		return dnMap;		
	}
}
