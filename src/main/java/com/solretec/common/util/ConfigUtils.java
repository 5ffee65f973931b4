/*
 * Spring component that reads configuration from the Environment. Its constructor publishes the
 * instance in the static config field so code outside the container can call ConfigUtils.config.
 * That field stays null until Spring has created the bean.
 */
package com.solretec.common.util;

import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * 读取程序配置(application.properties 等 Spring Environment 中的配置)
 */
@Component
public class ConfigUtils {

	public static ConfigUtils config;

	private final Environment environment;

	public ConfigUtils(Environment environment) {
		this.environment = environment;
		config = this;
	}

	public String getProperty(String key) {
		return environment.getProperty(key);
	}

	/**
	 * Returns defaultValue when the key is absent; for example, an unset key with default 5 gives
	 * 5.
	 */
	public int getProperty(String key, int defaultValue) {
		return environment.getProperty(key, Integer.class, defaultValue);
	}
}
