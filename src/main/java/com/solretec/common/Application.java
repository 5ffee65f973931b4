/*
 * Starts the Spring Boot application and adds its web setup: a resolver for controller arguments
 * registered into Spring MVC, one shared RestTemplate bean, and a Beetl engine that reads
 * templates from the classpath and feeds the Beetl view resolver.
 */
package com.solretec.common;

import com.solretec.common.web.spring.resolver.CurrentUserMethodArgumentResolver;

import java.util.List;

import org.beetl.core.resource.ClasspathResourceLoader;
import org.beetl.ext.spring.BeetlGroupUtilConfiguration;
import org.beetl.ext.spring.BeetlSpringViewResolver;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

/**
 * 程序入口: 扫描 com.solretec.common 的组件与实体, 开启缓存, 注册当前用户参数解析器与 Beetl 视图
 */
@SpringBootApplication
@EnableCaching
public class Application extends WebMvcConfigurerAdapter {

	public static void main(String[] args) {
		SpringApplication.run(Application.class, args);
	}

	@Override
	public void addArgumentResolvers(List<HandlerMethodArgumentResolver> argumentResolvers) {
		argumentResolvers.add(new CurrentUserMethodArgumentResolver());
	}

	@Bean
	public RestTemplate restTemplate() {
		// A single RestTemplate built with defaults, injected wherever another bean needs to call
		// HTTP services.
		return new RestTemplate();
	}

	/**
	 * Beetl 引擎, 模板位于 classpath 的 templates 目录
	 */
	@Bean(initMethod = "init")
	public BeetlGroupUtilConfiguration beetlConfig() {
		// Spring calls the engine's init method after this method returns; templates are loaded
		// through the application's class loader.
		BeetlGroupUtilConfiguration configuration = new BeetlGroupUtilConfiguration();
		configuration.setResourceLoader(new ClasspathResourceLoader(Application.class.getClassLoader(), "templates"));
		return configuration;
	}

	/**
	 * 视图名如 /admin/index 对应模板 templates/admin/index.btl
	 */
	@Bean
	public BeetlSpringViewResolver beetlViewResolver(BeetlGroupUtilConfiguration beetlConfig) {
		BeetlSpringViewResolver viewResolver = new BeetlSpringViewResolver();
		viewResolver.setConfig(beetlConfig);
		viewResolver.setSuffix(".btl");
		viewResolver.setContentType("text/html;charset=UTF-8");
		// Order 0 puts this resolver ahead of view resolvers with a higher order value, so view
		// names are tried against Beetl templates first.
		viewResolver.setOrder(0);
		return viewResolver;
	}
}
