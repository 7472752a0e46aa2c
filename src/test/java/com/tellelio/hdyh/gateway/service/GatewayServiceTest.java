/*
 * Tests for the ZJYW and WYHL services with layouts from Spring beans. Requests are built by
 * format followed by the processor's beforeSend. Replies are fixed-width GBK strings made with
 * pad, and any file a reply names is read from corehost.fileDir. assertRefused checks that an
 * error reply throws and also leaves errorCode and errorMsg in data.
 */
package com.tellelio.hdyh.gateway.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.util.SpringContextsUtil;
import com.tellelio.gateway.bean.MessageDefine;
import com.tellelio.gateway.exception.GatewayBusinessException;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GatewayServiceTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ZJYWService zjyw = (ZJYWService) SpringContextsUtil.getBean("zJYWService");

	private final WYHLService wyhl = (WYHLService) SpringContextsUtil.getBean("wYHLService");

	private final DataMap head = new DataMap();

	private final DataMap data = new DataMap();

	@After
	public void restore() {
		System.clearProperty("corehost.fileDir");
	}

	private static MessageDefine layout(String name) {
		return (MessageDefine) SpringContextsUtil.getBean(name);
	}

	private static String pad(String text, int bytes) throws Exception {
		// Right-pads with spaces to a width in GBK bytes, e.g. pad("张三", 20) adds 16 spaces, since
		// the two characters take 4 bytes. Text already wider than bytes gives a negative array
		// size and throws.
		return text + new String(new byte[bytes - text.getBytes("GBK").length]).replace('\0', ' ');
	}

	/**
	 * Unlike Runnable, this lets the lambdas below throw checked exceptions.
	 */
	private interface Unformat {
		void run() throws Exception;
	}

	private void assertRefused(String code, String message, Unformat unformat) throws Exception {
		try {
			unformat.run();
			fail("an error reply throws");
		} catch (GatewayBusinessException e) {
			assertEquals(message, e.getMessage());
			assertEquals(code, data.getElementValue("errorCode"));
			assertEquals(message, data.getElementValue("errorMsg"));
		}
	}

	@Test
	public void zjywRequestHasTheHeaderFieldsBehindTheHeadList() throws Exception {
		data.put("jydm", "100001");
		data.put("acctNo", "6222000000000000001");
		Object message = zjyw.format(head, data, layout("ZJYW_send"));
		String sent = (String) zjyw.getProcessor().beforeSend(message, head, data, layout("ZJYW_send"));
		// The request starts with a fixed header string, and beforeSend adds "ZJYW01" in front of
		// the formatted message.
		assertTrue(sent.startsWith("ZJYW01Z039996861019999S0AC0658ZJYW01"));
		assertEquals("ZJYW01" + message, sent);
		// format fills syxtjylsbh into data, and the same 30 characters sit at positions 30 to 59
		// of the sent string.
		assertEquals(data.getElementValue("syxtjylsbh"), sent.substring(30, 60));
		assertTrue(sent.endsWith("100001    6222000000000000001"));
	}

	@Test
	public void zjywReplyCollectsTheRowsOfItsFile() throws Exception {
		File hostDir = folder.newFolder();
		System.setProperty("corehost.fileDir", hostDir.getPath());
		// Two rows of 19, 20 and 15 GBK bytes match the acctList_FileName layout's account, name
		// and amount.
		Files.write(new File(hostDir, "acct01.txt").toPath(), (pad("6222001", 19) + pad("张三", 20) + pad("100.00", 15) + "\n"
				+ pad("6222002", 19) + pad("李四", 20) + pad("250.50", 15)).getBytes("GBK"));
		DataList rows = new DataList();
		rows.setDefineMap(layout("acctList_FileName"));
		data.put("acctList", rows);
		// The reply has a 21-byte name, a 5-byte field holding "0", "0000", a 30-byte file name
		// and the balance. The service reads the file named there into the acctList rows.
		zjyw.unformat(head, data, pad("ZJYWREPLY", 21) + pad("0", 5) + "0000" + pad("acct01.txt", 30) + "1234.50", layout("ZJYW_receive"));
		assertEquals("1234.50", data.getElementValue("balance"));
		assertEquals(2, rows.size());
		assertEquals("李四", rows.get(1).getElementValue("acctName"));
		assertEquals("250.50", rows.get(1).getElementValue("amount"));
	}

	@Test
	public void zjywErrorReplyGivesErrorCodeOr0611() throws Exception {
		// The 5-byte error field holds E1001, and the code written at byte 285 decides which code
		// is reported.
		String start = pad("ZJYWREPLY", 21) + "E1001" + "0000";
		assertRefused("E1001", "账户余额不足",
				() -> zjyw.unformat(head, data, pad(start, 285) + "0612 " + pad("账户余额不足", 70), layout("ZJYW_receive")));
		assertRefused("0611", "账户已冻结",
				() -> zjyw.unformat(head, data, pad(start, 285) + "0611 " + pad("账户已冻结", 70), layout("ZJYW_receive")));
	}

	@Test
	public void wyhlReplyIsReadOrRefused() throws Exception {
		// A 0000 code is followed by a 60-byte message area, a 20-byte name and the balance.
		wyhl.unformat(head, data, "0000" + pad("", 60) + pad("王五", 20) + "88.80", layout("WYHL_receive"));
		assertEquals("王五", data.getElementValue("custName"));
		assertEquals("88.80", data.getElementValue("balance"));
		assertRefused("E201", "户名不符", () -> wyhl.unformat(head, data, "E201" + pad("户名不符", 60), layout("WYHL_receive")));
	}
}
