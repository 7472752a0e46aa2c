/*
 * Tests for the XML reply formatters, fetched as beans and fed reply strings built inline. For
 * YQDZ they check which map each node lands in, how a missing optional field and a repeated list
 * come out, and the refusal when a required field is missing. For ZJYW they check flattening of
 * the reply, the error fields and exception on a non-success code, and the refusal of text that
 * does not parse.
 */
package com.tellelio.hdyh.gateway.formatter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.tellelio.core.data.DataList;
import com.tellelio.core.data.DataMap;
import com.tellelio.core.util.SpringContextsUtil;
import com.tellelio.gateway.exception.GatewayBusinessException;

import org.dom4j.DocumentException;

import org.junit.Test;

public class XmlReplyFormaterTest {

	private final DataMap head = new DataMap();

	private final DataMap data = new DataMap();

	private void yqdz(String response) throws Exception {
		// transCode is set in the head map before each YQDZ unformat.
		head.put("transCode", "YQ001");
		((YQDZFormater) SpringContextsUtil.getBean("yQDZFormater")).unformat(head, data,
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><transaction><response>" + response + "</response></transaction>", null);
	}

	@Test
	public void yqdzReplyFillsFieldsGroupsAndList() throws Exception {
		yqdz("<retCode>0000</retCode><head><txDate>20261217</txDate><seqNo>880001</seqNo></head>"
				+ "<body><payAmt>95.50</payAmt></body><detail><item><acctNo>6222001</acctNo><amount>50.00</amount></item>"
				+ "<item><acctNo>6222002</acctNo><amount>45.50</amount></item></detail>");
		assertEquals("0000", data.getElementValue("retCode"));
		assertEquals("20261217", head.getElementValue("txDate"));
		// Nodes under head go to the head map only, never to data.
		assertNull(data.get("txDate"));
		assertEquals("95.50", data.getElementValue("payAmt"));
		// memo does not appear in the reply yet is read as "", so fields missing from the reply
		// come out empty.
		assertEquals("", data.getElementValue("memo"));
		DataList detail = (DataList) data.get("detail");
		assertEquals(2, detail.size());
		// Each item under detail becomes one entry of a DataList in reply order, so index 1 is the
		// second item.
		assertEquals("45.50", detail.get(1).getElementValue("amount"));
	}

	@Test
	public void yqdzReplyWithoutRequiredFieldIsRefused() throws Exception {
		try {
			yqdz("<head><txDate>20261217</txDate></head><body><payAmt>1.00</payAmt></body>");
			fail("retCode is required");
		} catch (Exception e) {
			assertEquals("retCode is need!", e.getMessage());
		}
	}

	private void zjyw(String retCd) throws Exception {
		((ZJYWFormater) SpringContextsUtil.getBean("zJYWFormater")).unformat(head, data,
				"<transaction><body><response><UserNm>张三</UserNm></response></body><header><status><desc>余额不足</desc><retCd>"
						+ retCd + "</retCd></status></header></transaction>", null);
	}

	@Test
	public void zjywXmlReplyIsFlattenedAndRetCdOtherThanSuccessSetsError() throws Exception {
		zjyw("000000");
		assertEquals("张三", data.getElementValue("UserNm"));
		// retCd 000000 counts as success and leaves no errorCode.
		assertNull(data.get("errorCode"));
		try {
			zjyw("100001");
			fail("an error reply throws");
		} catch (GatewayBusinessException e) {
			assertEquals("余额不足", e.getMessage());
		}
		// errorCode and errorMsg are written to data before the exception, so they are still there
		// after the catch.
		assertEquals("100001", data.getElementValue("errorCode"));
		assertEquals("余额不足", data.getElementValue("errorMsg"));
	}

	/**
	 * Truncated XML throws dom4j's DocumentException straight from unformat.
	 */
	@Test(expected = DocumentException.class)
	public void zjywReplyThatIsNotXmlIsRefused() throws Exception {
		((ZJYWFormater) SpringContextsUtil.getBean("zJYWFormater")).unformat(head, data, "<transaction><header>", null);
	}
}
