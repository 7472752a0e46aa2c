/*
 * Command-line driver that turns key=value arguments into two DataMaps, picks a job by the first
 * argument and calls the matching Spring bean or static helper directly. run returns whatever the
 * job returns, and main prints that value or the exception it threw. main then prints both maps,
 * so the fields a job wrote into them can be seen. Every job gets its beans through
 * SpringContextsUtil.
 */
import com.tellelio.core.context.BlogicContext;
import com.tellelio.core.context.ClogicContext;
import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.flow.action.IAction;
import com.tellelio.core.util.SpringContextsUtil;
import com.tellelio.gateway.bean.MessageDefine;
import com.tellelio.hdyh.action.UncompressFileGZIP;
import com.tellelio.hdyh.gateway.connetor.HXConnetorNew;
import com.tellelio.hdyh.gateway.connetor.ZJYWTcpShortConnector;
import com.tellelio.hdyh.gateway.formatter.YQDZFormater;
import com.tellelio.hdyh.gateway.formatter.ZJYWFormater;
import com.tellelio.hdyh.gateway.service.WYHLService;
import com.tellelio.hdyh.gateway.service.ZJYWService;
import com.tellelio.hdyh.interceptor.VerifyInterceptor;
import com.tellelio.hdyh.sign.base.IManager;
import com.tellelio.hdyh.sign.base.bean.BasicResult;
import com.tellelio.hdyh.sign.infosec.InfosecComparator;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Does the platform's part for the jobs, and no more: takes the project's beans from
 * SpringContextsUtil, builds the data map from the key=value arguments (keys starting with "conf."
 * go to the confMap, or head map, without the prefix), calls the job's class as the platform would
 * and prints what comes back. Usage: JOB key=value ...
 */
public class Example {

	public static void main(String[] args) {
		DataMap data = new DataMap();
		DataMap conf = new DataMap();
		// Index 0 holds the job name, so pairs start at 1. The limit of 2 keeps any later '=' in
		// the value, so "msg=a=b" gives key msg and value "a=b". An argument with no '=' leaves
		// pair with one element, and pair[1] then throws before the try below.
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			if (pair[0].startsWith("conf.")) {
				// "conf." is 5 characters long, so "conf.logicId=CRT00001" stores logicId=CRT00001
				// in conf.
				conf.put(pair[0].substring(5), pair[1]);
			} else {
				data.put(pair[0], pair[1]);
			}
		}
		// With no arguments, args[0] throws inside this try, so the run prints "exception: ..."
		// followed by two empty maps.
		try {
			System.out.println("result: " + run(args[0], data, conf));
		} catch (Exception e) {
			System.out.println("exception: " + e);
		}
		System.out.println("data: " + data);
		System.out.println("conf/head: " + conf);
	}

	private static Object run(String job, DataMap data, DataMap conf) throws Exception {
		// This lookup happens before the switch, so every job needs the hXConnetorNew bean, not
		// only trans and download.
		HXConnetorNew hxConnetor = (HXConnetorNew) SpringContextsUtil.getBean("hXConnetorNew");
		switch (job) {
		case "pin":
		case "upload":
			BlogicContext blContext = new BlogicContext();
			blContext.setDataMap(data);
			// The action reads and writes the data map through the context, and conf goes in as
			// its confMap; the int it returns comes back boxed.
			return ((IAction) SpringContextsUtil.getBean("pin".equals(job) ? "hXCrypNewAction" : "hXNewUploadAction"))
					.execute(blContext, conf);
		case "trans":
			return hxConnetor.sendAndReceive(data.getElementValue("msg"));
		case "download":
			return hxConnetor.DownLoadFile(data.getElementValue("fileName"), data.getElementValue("checkcode"));
		case "unpack":
			return UncompressFileGZIP.deCompressTZFile(data.getElementValue("file"));
		case "sign":
		case "verify":
			IManager manager = (IManager) SpringContextsUtil.getBean("sign".equals(job) ? "infosecSignManager" : "infosecManager");
			// The result is cast to BasicResult for its code and message, and its own toString
			// follows on the next line.
			BasicResult result = (BasicResult) manager.processSignOrVerify(data.getElementValue("text"), data.getElementValue("ukflag"));
			return "code=" + result.getCode() + " message=" + result.getMessage() + "\n" + result;
		case "intercept":
			ClogicContext clContext = new ClogicContext();
			// Every data entry is copied into the ClogicContext under the same key, with its value
			// read as a string.
			for (Object key : data.keySet()) {
				clContext.setValue((String) key, data.getElementValue((String) key));
			}
			InfosecComparator comparator = new InfosecComparator(conf.getElementValue("logicId"));
			// conf.pairs is a comma list of contextName:xmlNode, e.g.
			// "payAcct:payAcct,amount:amount". An item without ':' makes split(":")[1] throw.
			for (String pair : conf.getElementValue("pairs").split(",")) {
				comparator.addContextName(pair.split(":")[0]);
				comparator.addXmlNode(pair.split(":")[1]);
			}
			VerifyInterceptor interceptor = new VerifyInterceptor();
			interceptor.setComparator(comparator);
			interceptor.preHandle(clContext);
			// This line is reached only when preHandle did not throw; a refusal travels up to main
			// as an exception.
			return "passed";
		case "zjyw":
			ZJYWService zjywService = (ZJYWService) SpringContextsUtil.getBean("zJYWService");
			MessageDefine sendDefine = (MessageDefine) SpringContextsUtil.getBean("ZJYW_send");
			// The format output goes through the processor's beforeSend before it is sent, the
			// same order GatewayServiceTest checks.
			Object message = zjywService.format(conf, data, sendDefine);
			message = zjywService.getProcessor().beforeSend(message, conf, data, sendDefine);
			DataList list = new DataList();
			// The list is put into data before the reply is unformatted, so unformat has a
			// DataList under acctList to fill with file rows.
			list.setDefineMap((DataMap) SpringContextsUtil.getBean("acctList_FileName"));
			data.put("acctList", list);
			Object reply = ((ZJYWTcpShortConnector) SpringContextsUtil.getBean("zJYWTcpShortConnector")).sendAndReceive(message, conf);
			// The reply is cast to String, and unformat writes its fields into data, which main
			// prints afterwards.
			zjywService.unformat(conf, data, (String) reply, (MessageDefine) SpringContextsUtil.getBean("ZJYW_receive"));
			return reply;
		case "wyhl":
			((WYHLService) SpringContextsUtil.getBean("wYHLService")).unformat(conf, data, read(data),
					(MessageDefine) SpringContextsUtil.getBean("WYHL_receive"));
			return "unformatted";
		case "yqdz":
			((YQDZFormater) SpringContextsUtil.getBean("yQDZFormater")).unformat(conf, data, read(data), null);
			return "unformatted";
		case "zjywxml":
			((ZJYWFormater) SpringContextsUtil.getBean("zJYWFormater")).unformat(conf, data, read(data), null);
			return "unformatted";
		default:
			return "unknown job " + job;
		}
	}

	private static String read(DataMap data) throws Exception {
		// Reads the whole file named by data.file into memory and decodes it as UTF-8.
		return new String(Files.readAllBytes(Paths.get(data.getElementValue("file"))), "UTF-8");
	}
}
