/*
 * Prepares outgoing requests and post-processes replies. processSend stamps fixed values and
 * generated serial numbers into the body DataMap, and beforeSend puts the configured header values
 * in front of the outgoing message. The three-argument processReceive handles a list returned as a
 * file. It finds the list field in the definition, downloads the named file through hXConnetor,
 * and splits each line into fixed-width byte fields that become rows of the list already in the
 * data map. path and encoding are shared by the file lookup, the byte splitting and the padding
 * helpers.
 */
package com.tellelio.hdyh.gateway.processor;

import com.tellelio.core.data.DataElement;
import com.tellelio.core.data.DataField;
import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.log.Trace;
import com.tellelio.core.util.SpringContextsUtil;
import com.tellelio.core.util.StringUtil;
import com.tellelio.gateway.bean.MessageDefine;
import com.tellelio.gateway.bean.MsgField;
import com.tellelio.gateway.exception.GatewayBusinessException;
import com.tellelio.gateway.processor.AbstractProcessor;
import com.tellelio.hdyh.gateway.connetor.HXConnetorNew;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ZJYWProcessor extends AbstractProcessor {

	/**
	 * Header pieces that beforeSend puts in front of the message; null means no prefix.
	 */
	private List<Map<String, String>> headList;
	/**
	 * Downloads the list file named in a reply; it must be injected before processReceive meets a
	 * list field.
	 */
	HXConnetorNew hXConnetor;  
	// 字段分隔符
	private final String FIELD_SEPARATOR = "\\|";
	// 文件收集用，文件名标识
	private final String COLLFIELD_SUFFIX = "_FileName";
	/**
	 * Directory of downloaded list files; it must be set before any file is processed.
	 */
	private String path;
	// 文件收集用，ICOLL返回文件编码
	private String encoding = "GBK";

	public void processSend(Map headMap, Map dataMap, MessageDefine messageDefine) throws Exception {
		DataMap datamap = (DataMap) dataMap;
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String nowDate = sdf.format(date);
		Random random = new Random();
		String result = "";
		// Ten random decimal digits, used by both generated serial numbers together with the
		// 14-digit timestamp.
		for (int i = 0; i < 10; i++) {
			result += random.nextInt(10);
		}  
		String syxtjylsbh =null;
		// A caller-supplied value is kept; a null or empty one is replaced by "ZJYW01" plus the
		// timestamp and the ten digits, 30 characters in all.
		if(null == datamap.getElementValue("syxtjylsbh") || "".equals(datamap.getElementValue("syxtjylsbh"))){
			syxtjylsbh = "ZJYW01" + nowDate + result;
		}else{
			syxtjylsbh = datamap.getElementValue("syxtjylsbh");
		}
		String fqxtjylsbh = null;
		// Same rule with prefix "ZJYW02"; when both numbers are generated they differ only in this
		// prefix.
		if(null == datamap.getElementValue("fqxtjylsbh") || "".equals(datamap.getElementValue("fqxtjylsbh"))){
			fqxtjylsbh = "ZJYW02" + nowDate + result;
		}else{
			fqxtjylsbh = datamap.getElementValue("fqxtjylsbh");
		} 
		datamap.setElementValue("jytbbh", "Z03");
		datamap.setElementValue("hxjydm", "9996");
		datamap.setElementValue("dqdh", "86");
		datamap.setElementValue("jgdh", "101");
		datamap.setElementValue("jygy", "9999");
		datamap.setElementValue("zddh", "S0AC0658");
		datamap.setElementValue("syxtjylsbh", syxtjylsbh);
		datamap.setElementValue("syxtjybm", "9996");
		datamap.setElementValue("fqxtjylsbh", fqxtjylsbh);
		datamap.setElementValue("fqxtjybm", "6674");
		datamap.setElementValue("fjqdzl", "105");
		datamap.setElementValue("ywsldqdh", "86");
		datamap.setElementValue("ywsljgdh", "101");
		datamap.setElementValue("cpdh", "0");
		datamap.setElementValue("wjid", "021");
		datamap.setElementValue("jydm", datamap.getElementValue("jydm"));
		datamap.setElementValue("ywlx", datamap.getElementValue("ywlx"));
		datamap.setElementValue("yylx", datamap.getElementValue("yylx"));

	}

	@Override
	public Object beforeSend(Object sendObj, DataMap headMap, DataMap dataMap, MessageDefine messageDefine)throws Exception {
		// Values are appended map by map, each in that map's own iteration order, and sendObj is
		// turned into a String by concatenation. One map holding "01" then "A" with a body "<x/>"
		// gives "01A<x/>".
		if (headList != null) {
			StringBuffer headStr = new StringBuffer();
			for (int i = 0; i < headList.size(); i++) {
				for (String value : headList.get(i).values()) {
					headStr.append(value);
				}
			}
			sendObj = headStr.toString() + sendObj;
		}
		return super.beforeSend(sendObj, headMap, dataMap, messageDefine);
	}

	@Override
	public void processReceive(DataMap headMap, DataMap dataMap) throws Exception {
		Trace.log("FORMAT", 0, "receive headMap:{};dataMap:{}", new Object[]{headMap, dataMap}); 
	}

	// 处理文件收集
	@SuppressWarnings("unchecked")
	public void processReceive(Map headMap, Map dataMap, MessageDefine messageDefine) throws BaseException {
		DataMap datamap = (DataMap) dataMap;
		// 处理核心文件收集(后处理)
		// 获取文件收集域
		String listName =getListName(messageDefine);
		if (StringUtil.hasText(listName)) {
			// The wjid value is passed to the download as its check code, and the list field's
			// value is the file name.
			String checkcode = datamap.getElementValue("wjid");
			String fileName = datamap.getElementValue(listName);
			// The name is checked against path before downloading, and a name that resolves
			// outside that directory raises GatewayBusinessException.
			if (!isWithinPath(fileName)) {
				throw new GatewayBusinessException("核心返回循环域文件名非法[" + fileName + "]");
			}
			hXConnetor.DownLoadFile(fileName,checkcode); 
			// 获取文件收集域对应的列表定义
			MessageDefine listDefine = (MessageDefine) SpringContextsUtil.getBean(listName);
			String filePath = getPath() + fileName;
			BufferedReader br = null;
			InputStream in = null;
			try {
				File iCollFile = new File(filePath);
				// 文件存在判断
				if (!iCollFile.exists()) {
					throw new GatewayBusinessException("核心返回循环域文件不存在[" + filePath + "]");
				}
				in = new FileInputStream(iCollFile);
				br = new BufferedReader(new InputStreamReader(in, encoding));
				String rowStr = null;
				int line = 1;
				// Rows go into the DataList already in the map under the field name minus
				// "_FileName", so "detail_FileName" maps to "detail". A missing list causes a
				// NullPointerException, which is wrapped below.
				DataList dataList = (DataList) datamap.get(listName.replace(COLLFIELD_SUFFIX, ""));
				DataMap defineMap = (DataMap) dataList.getDefineMap();
				while ((rowStr = br.readLine()) != null) {
					Trace.log("FORMAT", 3, "第[{}]条记录:{}", new Object[]{line, rowStr});
					DataMap map = dataList.createSubDataMap();
					int columnNum = 0;
					Iterator<String> iterator = defineMap.keySet().iterator();
					// Values are assigned by position: the i-th key of defineMap gets the i-th
					// width from listDefine. Both must list the columns in the same order.
					String[] fields = subField(defineMap, rowStr, listDefine); 
					while (iterator.hasNext()) {
						String key = iterator.next();
						map.put(key, new DataField(key, fields[columnNum]));
						columnNum++;
					}
					dataList.add(map);
					line++;
				}
			} catch (BaseException be) {
				throw be;
			} catch (Exception e) {
				Trace.log("FORMAT", 3, "处理核心返回循环域文件出错:", e);
				throw new GatewayBusinessException(e);
			} finally {
				try {
					if (br != null) {
						br.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
					Trace.log("FORMAT", 3, "BufferedReader Close Error:", e);
				}
			}
		}
	}

	/**
	 * Both paths are made canonical, which resolves "..". Under "/data/", "sub/a.txt" passes and
	 * "../a.txt" does not, and an IOException counts as outside.
	 */
	private boolean isWithinPath(String fileName) {
		try {
			File base = new File(getPath()).getCanonicalFile();
			File target = new File(getPath() + fileName).getCanonicalFile();
			return target.toPath().startsWith(base.toPath());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns the name of the first MsgField whose type is "L", in the element map's iteration
	 * order, or null when there is none.
	 */
	private String getListName(MessageDefine messageDefine) {
		Iterator<Map.Entry<String, DataElement>> elementIter = messageDefine.getElementMap().entrySet().iterator();
		while (elementIter.hasNext()) {
			Map.Entry<String, DataElement> elementEntry = elementIter.next();
			DataElement defineElement = elementEntry.getValue();
			if (defineElement instanceof MsgField) {
				MsgField msgField = (MsgField) defineElement;
				if ("L".equals(msgField.getType())) {
					return msgField.getName();
				}
			}
		}
		return null;
	}

	private int getListNameLength(MessageDefine messageDefine) {
		Iterator<Map.Entry<String, DataElement>> elementIter = messageDefine.getElementMap().entrySet().iterator();
		while (elementIter.hasNext()) {
			Map.Entry<String, DataElement> elementEntry = elementIter.next();
			DataElement defineElement = elementEntry.getValue();
			MsgField msgField = (MsgField) defineElement;
			if ("L".equals(msgField.getType())) {
				return msgField.getIntLength();
			}
		}
		return 0;
	}

	/**
	 * Pads on the right with spaces up to length, measured by StringUtil.getStringLen in the
	 * configured encoding; longer text is returned unchanged, not cut.
	 */
	private String toRight(String text, int length) {
		StringBuffer str = new StringBuffer();
		int textLen = StringUtil.getStringLen(text, this.encoding);
		str.append(text);
		for (int i = 0; i < length - textLen; i++) {
			str.append(" ");
		}

		return str.toString();
	}

	/**
	 * The width comes from the first definition element whose name equals key; with no match the
	 * width is 0 and the text is returned unpadded.
	 */
	private String toRight(DataMap data, String key, MessageDefine messageDefine) {
		String text = data.getElementValue(key);
		int length = 0;
		StringBuffer str = new StringBuffer();
		int textLen = StringUtil.getStringLen(text, this.encoding);
		str.append(text);
		Iterator<Map.Entry<String, DataElement>> elementIter = messageDefine.getElementMap().entrySet().iterator();
		while (elementIter.hasNext()) {
			Map.Entry<String, DataElement> elementEntry = elementIter.next();
			DataElement defineElement = elementEntry.getValue();
			MsgField msgField = (MsgField) defineElement;

			if (msgField.getName().equals(key)) {
				length = msgField.getIntLength();
				break;
			}

		}
		for (int i = 0; i < length - textLen; i++) {
			str.append(" ");
		}
		return str.toString();
	}

	/**
	 * Cuts the row by bytes in the configured encoding, not by characters. Widths 3 and 2 over the
	 * bytes "ab 12" give "ab" and "12" after trimming. A row shorter than the summed widths makes
	 * arraycopy throw.
	 */
	private String[] subField(DataMap defineMap, String text, MessageDefine messageDefine)
			throws UnsupportedEncodingException {
		byte[] rowByte = text.getBytes(encoding);
		int length = 0;
		int i = 0;
		String[] resultString = new String[defineMap.keySet().size()];
		Iterator<Map.Entry<String, DataElement>> elementIter = messageDefine.getElementMap().entrySet().iterator();
		while (elementIter.hasNext()) {
			Map.Entry<String, DataElement> elementEntry = elementIter.next();
			DataElement defineElement = elementEntry.getValue();
			MsgField msgField = (MsgField) defineElement;
			byte[] fieldByte = new byte[msgField.getIntLength()];
			System.arraycopy(rowByte, length, fieldByte, 0, msgField.getIntLength());
			resultString[i] = new String(fieldByte, encoding).trim();
			length = msgField.getIntLength() + length;
			i++;
		}

		return resultString;
	}

	public List<Map<String, String>> getHeadList() {
		return headList;
	}

	public void setHeadList(List<Map<String, String>> headList) {
		this.headList = headList;
	}

	public String getPath() {
		// Appends the slash once and stores it, so later calls return the same value.
		if (!path.endsWith("/")) {
			path = path + "/";
		}
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public HXConnetorNew gethXConnetor() {
		return hXConnetor;
	}

	public void sethXConnetor(HXConnetorNew hXConnetor) {
		this.hXConnetor = hXConnetor;
	}

}
