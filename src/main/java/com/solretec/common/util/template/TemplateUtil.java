/*
 * Renders a Beetl template to a stream, with the data bound as template variables. It looks up the
 * Spring-managed Beetl configuration on each call, so it works only once the Spring context is
 * ready.
 */
package com.solretec.common.util.template;

import com.solretec.common.util.spring.SpringUtils;

import java.io.OutputStream;
import java.util.Map;

import org.beetl.core.Template;
import org.beetl.ext.spring.BeetlGroupUtilConfiguration;

/**
 * 以程序的 Beetl 引擎(视图所用的同一引擎)渲染模板
 */
public class TemplateUtil {

	private TemplateUtil() {
	}

	/**
	 * 渲染模板到输出流, data 的键为模板变量名
	 */
	public static void toIO(String templatePath, OutputStream outputStream, Map<String, Object> data) {
		BeetlGroupUtilConfiguration configuration = SpringUtils.getBean(BeetlGroupUtilConfiguration.class);
		Template template = configuration.getGroupTemplate().getTemplate(templatePath);
		// The bindings must be set before renderTo for the variables to appear in the output.
		template.binding(data);
		template.renderTo(outputStream);
	}
}
