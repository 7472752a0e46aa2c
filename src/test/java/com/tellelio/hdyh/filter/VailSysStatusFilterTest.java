package com.tellelio.hdyh.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class VailSysStatusFilterTest {

	private final MockFilterChain chain = new MockFilterChain();

	private final MockHttpServletResponse response = new MockHttpServletResponse();

	@After
	public void restore() {
		System.clearProperty("bas05991.hdyh.state");
	}

	private void filter(String contextPath) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("GET", contextPath + "/index.html");
		request.setContextPath(contextPath);
		new VailSysStatusFilter().doFilter(request, response, chain);
	}

	@Test
	public void systemInStateOnePassesOn() throws Exception {
		filter("/hdyh");
		assertNotNull(chain.getRequest());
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
	public void systemNotInTheTableTakesTheLastEntry() throws Exception {
		filter("/unknown");
		assertNull(chain.getRequest());
		assertEquals("http://127.0.0.1:8080/other-closed.html", response.getRedirectedUrl());
	}
}
