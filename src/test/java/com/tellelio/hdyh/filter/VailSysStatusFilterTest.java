/*
 * Drives VailSysStatusFilter with a mock request, response and chain. Each test then checks
 * whether the request reached the chain, where it was redirected or which status was set. The
 * system state comes from the BAS05991 flow. Tests steer it with the bas05991.hdyh.state property
 * or by replacing the flow's action, and restore undoes both after each test.
 */
package com.tellelio.hdyh.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.tellelio.core.exception.BaseException;
import com.tellelio.core.flow.action.IAction;
import com.tellelio.core.flow.logic.BusinessLogic;
import com.tellelio.core.flow.service.FlowService;
import com.tellelio.core.util.SpringContextsUtil;

import javax.servlet.ServletException;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class VailSysStatusFilterTest {

	private final MockFilterChain chain = new MockFilterChain();

	private final MockHttpServletResponse response = new MockHttpServletResponse();

	private final BusinessLogic bas05991 = ((FlowService) SpringContextsUtil.getBean("BAS05991")).getBusinessLogic();

	/**
	 * The original action is captured when the test instance is built, so restore can put it back
	 * after a test swaps it.
	 */
	private final IAction sysStateFlow = bas05991.getAction();

	@After
	public void restore() {
		System.clearProperty("bas05991.hdyh.state");
		bas05991.setAction(sysStateFlow);
	}

	private void filter(String contextPath) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", contextPath + "/index.html");
		// The filter is expected to pick the system entry from this context path; /unknown is not
		// in its table.
		request.setContextPath(contextPath);
		new VailSysStatusFilter().doFilter(request, response, chain);
	}

	@Test
	public void systemInStateOnePassesOn() throws Exception {
		filter("/hdyh");
		assertNotNull(chain.getRequest());
		// Without the property, the state lets the request through, so the chain holds it and no
		// redirect is set.
		assertNull(response.getRedirectedUrl());
	}

	@Test
	public void otherStateRedirectsToTheSystemURL() throws Exception {
		System.setProperty("bas05991.hdyh.state", "0");
		filter("/hdyh");
		assertNull(chain.getRequest());
		assertEquals("http://127.0.0.1:8080/closed.html", response.getRedirectedUrl());
	}

	@Test
	public void downstreamErrorIsNotTurnedIntoARedirect() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/hdyh/index.html");
		request.setContextPath("/hdyh");
		try {
			// The lambda chain throws, and the filter must let that ServletException reach the
			// caller unchanged instead of redirecting.
			new VailSysStatusFilter().doFilter(request, response, (req, res) -> {
				throw new ServletException("downstream");
			});
			fail("the downstream error reaches the container");
		} catch (ServletException e) {
			assertEquals("downstream", e.getMessage());
		}
		assertNull(response.getRedirectedUrl());
	}

	@Test
	public void failedStatusQueryIsRefusedWithoutARedirectLoop() throws Exception {
		// A lambda IAction that always throws stands in for the status query. The filter then
		// answers 503 without passing the request on and without a redirect.
		bas05991.setAction((context, confMap) -> {
			throw new BaseException("BAS05991 unreachable");
		});
		filter("/hdyh");
		assertNull(chain.getRequest());
		assertNull(response.getRedirectedUrl());
		assertEquals(503, response.getStatus());
	}

	@Test
	public void systemNotInTheTableTakesTheLastEntry() throws Exception {
		// An unlisted context path falls back to the last table entry, which has its own redirect
		// target.
		filter("/unknown");
		assertNull(chain.getRequest());
		assertEquals("http://127.0.0.1:8080/other-closed.html", response.getRedirectedUrl());
	}
}
