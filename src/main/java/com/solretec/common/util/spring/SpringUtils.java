/*
 * Static bridge to the Spring ApplicationContext: the container hands the context to this
 * component at startup, and the static getBean methods look beans up in it. Calls made before that
 * handoff find the field still null.
 */
package com.solretec.common.util.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 以静态方法取 Spring 容器中的 bean
 */
@Component
public class SpringUtils implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	public static Object getBean(String name) {
		return applicationContext.getBean(name);
	}

	/**
	 * The lookup by type expects exactly one matching bean; Spring throws if there are none or
	 * several.
	 */
	public static <T> T getBean(Class<T> type) {
		return applicationContext.getBean(type);
	}
}
