/*
 * Checks the signing and verification managers, which are looked up by bean name in the Spring
 * context, and the XML TextParser. Each round trip signs a fixed text with the sign manager. It
 * then gives the signed text to the verify manager and checks the result code, the plain text it
 * gives back and the signer's certificate fields. Other tests cover a signature whose parts no
 * longer match, a switched-off configuration, an empty ukflag and parsing of flat and list nodes.
 */
package com.tellelio.hdyh.sign.infosec;

import static org.junit.Assert.assertEquals;

import com.tellelio.core.util.SpringContextsUtil;
import com.tellelio.hdyh.sign.TextParser;
import com.tellelio.hdyh.sign.base.BasicConfig;
import com.tellelio.hdyh.sign.base.IManager;
import com.tellelio.hdyh.sign.base.bean.BasicResult;

import org.junit.Test;

public class InfosecManagerTest {

	/**
	 * The memo is not ASCII, so the round trip also checks that the plain text comes back
	 * unchanged after being turned into bytes and back.
	 */
	private static final String TEXT = "<signData><payAcct>6222001</payAcct><amount>100.00</amount><memo>电费</memo></signData>";

	/**
	 * A name that is not a bean, or a result that is not a BasicResult, fails the test with an
	 * exception rather than an assertion.
	 */
	private static BasicResult process(String manager, String text, String ukflag) {
		return (BasicResult) ((IManager) SpringContextsUtil.getBean(manager)).processSignOrVerify(text, ukflag);
	}

	/**
	 * Always signs with ukflag A1 and stops the test unless the code is 0.
	 */
	static String sign(String text) {
		BasicResult signed = process("infosecSignManager", text, "A1");
		assertEquals(0, signed.getCode());
		return signed.getSignResult();
	}

	@Test
	public void signedTextVerifiesWithItsPlainTextAndCertificate() {
		String signed = sign(TEXT);
		// Both ukflag values must give the same certificate fields.
		for (String ukflag : new String[] { "A1", "A2" }) {
			BasicResult verified = process("infosecManager", signed, ukflag);
			assertEquals(0, verified.getCode());
			assertEquals(TEXT, verified.getPlainText());
			assertEquals("CN=user01,O=hdyh,C=CN", verified.getSubject());
			assertEquals("CN=hdyh CA,O=hdyh,C=CN", verified.getIssuerSubject());
			assertEquals("1A2B3C4D", verified.getSeqNo());
			assertEquals("1704067200", verified.getStartTime());
			assertEquals("4102444800", verified.getEndTime());
		}
	}

	@Test
	public void tamperedTextGivesTheAgentErrorCode() {
		String signed = sign(TEXT);
		// Takes the first dot-separated part of a signature over other text and the second part of
		// TEXT's signature, so the two no longer match; the manager must return -1002 and an empty
		// plain text rather than throw.
		BasicResult verified = process("infosecManager", sign("<signData>other</signData>").split("\\.")[0] + "." + signed.split("\\.")[1], "A1");
		assertEquals(-1002, verified.getCode());
		assertEquals("", verified.getPlainText());
	}

	@Test
	public void switchedOffOrMissingArgumentIsAnswered() {
		// Built directly rather than through Spring; isOn "N" must make the manager answer -1.
		BasicConfig off = new BasicConfig();
		off.setIsOn("N");
		InfosecContext context = new InfosecContext();
		context.initialize(off);
		assertEquals(-1, ((BasicResult) new InfosecManager(context).processSignOrVerify(TEXT, "A1")).getCode());
		// An empty ukflag counts as a missing argument.
		BasicResult missing = process("infosecManager", TEXT, "");
		assertEquals(-2, missing.getCode());
		assertEquals("缺少必要的参数", missing.getMessage());
	}

	@Test
	public void textParserReadsFlatAndListNodes() {
		TextParser parser = new TextParser("<?xml version=\"1.0\" encoding=\"utf-8\"?><signData><TradeType name=\"定时转账撤销\">CB12016</TradeType>"
				+ "<Fields><transferTypeStr name=\"交易类型\">定时转账撤销</transferTypeStr><list listName=\"transFlowNoList\">"
				+ "<item><transFlowNo>12344</transFlowNo></item><item><transFlowNo>12345</transFlowNo></item></list></Fields></signData>");
		assertEquals(true, parser.hasListNode("list"));
		assertEquals("定时转账撤销", parser.getNodeValue("transferTypeStr"));
		assertEquals(2, parser.getListChildCount());
		assertEquals("transFlowNoList", parser.getListAttrValue("listName"));
		// Index 1 names the second item, so list indexes start at zero.
		assertEquals("12345", parser.getNodeValueInList("transFlowNo", 1));
		assertEquals(true, parser.hasInListNode("transFlowNo"));
	}
}
