package com.tellelio.core.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Stand-in for the platform's bean lookup: a Spring context of every classpath*:spring/*.xml,
 * loaded on first use. Remote flows are looked up as local beans of the same name.
 */
public class SpringContextsUtil {

	private static ApplicationContext context;

	private static synchronized ApplicationContext getContext() {
		if (context == null) {
			context = new ClassPathXmlApplicationContext("classpath*:spring/*.xml");
		}
		return context;
	}

	public static Object getBean(String name) {
		return getContext().getBean(name);
	}

	public static <T> T getBean(String name, Class<T> type) {
		return getContext().getBean(name, type);
	}

	public static Object getRemoteBean(String name) {
		return getBean(name);
	}
}
