/*
 * Tests for VerifyInterceptor with InfosecComparator. Each request carries text signed through
 * infosecSignManager for UK A1 and user user01, and the helpers pair each field with a context
 * name and XML node of the same name. Flat and list fields are checked, then certificate serial,
 * subject, record lookup and expiry. restore clears the certificate property overrides and
 * re-initialises NetSignAgent from its bundle, since one test replaces that configuration.
 */
package com.tellelio.hdyh.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cn.com.infosec.netsign.agent.NetSignAgent;

import com.tellelio.core.context.ClogicContext;
import com.tellelio.core.exception.BaseException;
import com.tellelio.core.util.SpringContextsUtil;
import com.tellelio.hdyh.sign.base.IManager;
import com.tellelio.hdyh.sign.base.bean.BasicResult;
import com.tellelio.hdyh.sign.infosec.InfosecComparator;

import java.io.StringReader;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.junit.After;
import org.junit.Test;

public class VerifyInterceptorTest {

	private static final String FLAT = "<signData><payAcct>6222001</payAcct><amount>100.00</amount></signData>";

	private static final String LIST = "<signData><ZBS>2</ZBS><list listName=\"transFlowNoList\"><item><transFlowNo>12344</transFlowNo></item>"
			+ "<item><transFlowNo>12345</transFlowNo></item></list></signData>";

	@After
	public void restore() throws Exception {
		System.clearProperty("cert.user01.serialNo");
		System.clearProperty("cert.user01.certDN");
		NetSignAgent.initialize(ResourceBundle.getBundle("netsignagent"));
	}

	private static ClogicContext request(String text, String... fields) {
		ClogicContext context = new ClogicContext();
		// The signature is made here, so each context holds a valid signature of text and only the
		// compared values decide the outcome.
		context.setValue("signedText", ((BasicResult) ((IManager) SpringContextsUtil.getBean("infosecSignManager"))
				.processSignOrVerify(text, "A1")).getSignResult());
		context.setValue("UKChar", "A1");
		context.setValue("userId", "user01");
		// fields alternate context name and value; an odd count throws.
		for (int i = 0; i < fields.length; i += 2) {
			context.setValue(fields[i], fields[i + 1]);
		}
		return context;
	}

	private static void preHandle(ClogicContext context, String... names) throws BaseException {
		// CRT00001 is the logic id every test uses except the failed-lookup one.
		preHandle("CRT00001", context, names);
	}

	private static void preHandle(String logicId, ClogicContext context, String... names) throws BaseException {
		InfosecComparator comparator = new InfosecComparator(logicId);
		for (String name : names) {
			comparator.addContextName(name);
			comparator.addXmlNode(name);
		}
		VerifyInterceptor interceptor = new VerifyInterceptor();
		interceptor.setComparator(comparator);
		interceptor.preHandle(context);
	}

	private static void assertRefused(String message, ClogicContext context, String... names) {
		try {
			preHandle(context, names);
			fail("refused: " + message);
		} catch (BaseException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void matchingRequestPassesAndChangedFieldIsRefused() throws Exception {
		preHandle(request(FLAT, "payAcct", "6222001", "amount", "100.00"), "payAcct", "amount");
		// Changing amount to 900.00 while the signed text says 100.00 is refused with the
		// key-element mismatch message.
		assertRefused("关键要素签名结果有误", request(FLAT, "payAcct", "6222001", "amount", "900.00"), "payAcct", "amount");
	}

	@Test
	public void listValuesAreComparedInAnyOrder() throws Exception {
		// The context list is a JSON array under the listName of the XML list. The signed order
		// 12344, 12345 is reversed here and still passes.
		preHandle(request(LIST, "ZBS", "2", "transFlowNoList", "[{\"transFlowNo\":\"12345\"},{\"transFlowNo\":\"12344\"}]"),
				"ZBS", "transFlowNo");
		// One different value is refused, and so is an extra item (next case), so the two sides
		// must hold the same values the same number of times.
		assertRefused("关键要素签名结果有误",
				request(LIST, "ZBS", "2", "transFlowNoList", "[{\"transFlowNo\":\"12345\"},{\"transFlowNo\":\"99999\"}]"),
				"ZBS", "transFlowNo");
		assertRefused("关键要素签名结果有误", request(LIST, "ZBS", "2", "transFlowNoList",
				"[{\"transFlowNo\":\"12345\"},{\"transFlowNo\":\"12344\"},{\"transFlowNo\":\"99999\"}]"), "ZBS", "transFlowNo");
		// Whitespace between the signed items does not change the outcome.
		preHandle(request(LIST.replace("<item>", "\n  <item>"), "ZBS", "2", "transFlowNoList",
				"[{\"transFlowNo\":\"12345\"},{\"transFlowNo\":\"12344\"}]"), "ZBS", "transFlowNo");
	}

	@Test
	public void serialNumberOrSubjectOtherThanTheRecordIsRefused() {
		// The property makes the recorded serial for user01 differ from the signing certificate,
		// which is refused; certDN does the same for the subject.
		System.setProperty("cert.user01.serialNo", "FFFF0000");
		assertRefused("证书信息有误！", request(FLAT, "payAcct", "6222001"), "payAcct");
		System.clearProperty("cert.user01.serialNo");
		System.setProperty("cert.user01.certDN", "CN=user02,O=hdyh,C=CN");
		assertRefused("证书信息有误！", request(FLAT, "payAcct", "6222001"), "payAcct");
	}

	@Test
	public void unreachableCertificateFlowIsRefused() {
		try {
			// CRT09999 makes the certificate record lookup fail, and that error message reaches
			// the caller.
			preHandle("CRT09999", request(FLAT, "payAcct", "6222001"), "payAcct");
			fail("refused");
		} catch (BaseException e) {
			assertEquals("executeDubboFlow dubbo调远程记录组件出错", e.getMessage());
		}
	}

	@Test
	public void expiredCertificateIsRefused() throws Exception {
		ClogicContext context = request(FLAT, "payAcct", "6222001");
		// The request is signed before the agent is re-initialised with inline certificate fields.
		// Verification then runs under those fields and must end in the expiry refusal.
		NetSignAgent.initialize(new PropertyResourceBundle(new StringReader("netsign.key=hdyh-netsign-key-01\n"
				+ "netsign.cert.subject=CN=user01,O=hdyh,C=CN\nnetsign.cert.issuer=CN=hdyh CA\nnetsign.cert.serial=1A2B3C4D\nnetsign.cert.start=1704067200\nnetsign.cert.end=1735689600\n")));
		assertRefused("证书已过期！", context, "payAcct");
	}
}
