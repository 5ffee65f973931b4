/*
 * Base for controllers: subclasses share two reply messages, check beans with the injected Bean
 * Validation validator through isValid, and get an HTML-escaping String editor when Spring binds
 * request data onto an object.
 */
package com.solretec.common.web.controller;

import com.solretec.common.base.pojo.message.MessageConstants;
import com.solretec.common.web.Message;
import com.solretec.common.web.spring.editor.XSSPropertyEditorSupport;

import javax.annotation.Resource;
import javax.validation.Validator;

import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;

/**
 * Controller 基类: 通用应答消息、Bean Validation 校验, 绑定到表单对象的字符串经 XSS 转义
 */
public class BaseController {

	protected static final Message SUCCESS_MSG = new ConstantMessage(MessageConstants.Type.success, "common.message.success");

	protected static final Message ERROR_MSG = new ConstantMessage(MessageConstants.Type.error, "common.message.error");

	@Resource
	private Validator validator;

	/**
	 * 表单对象(如保存的实体)的字符串属性做 HTML 转义; 单个请求参数(如 JSON 查询条件)保持原样
	 */
	@InitBinder
	protected void initBinder(WebDataBinder binder) {
		// Spring calls this for each binder, and the target is null when a plain argument is bound
		// rather than an object, which is how those values skip the editor.
		if (binder.getTarget() != null) {
			binder.registerCustomEditor(String.class, new XSSPropertyEditorSupport());
		}
	}

	/**
	 * bean 是否通过校验
	 */
	protected boolean isValid(Object bean) {
		// validate returns the set of constraint violations, so an empty set means valid; a null
		// bean makes Bean Validation throw IllegalArgumentException.
		return validator.validate(bean).isEmpty();
	}

	/**
	 * 共用的应答常量: addResult 返回带结果的新消息, 常量本身不变
	 */
	private static class ConstantMessage extends Message {

		ConstantMessage(MessageConstants.Type type, String content) {
			super(type, content);
		}

		@Override
		public Message addResult(Object result) {
			// The type and content are copied into a fresh Message and addResult is called on
			// that, so SUCCESS_MSG and ERROR_MSG, shared by every controller, never carry a
			// result.
			return new Message(getType(), getContent()).addResult(result);
		}
	}
}
