package com.solretec.common.web.controller;

import com.solretec.common.base.pojo.message.MessageConstants;
import com.solretec.common.web.Message;
import com.solretec.common.web.spring.editor.XSSPropertyEditorSupport;

import javax.annotation.Resource;
import javax.validation.Validator;

import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;

/**
 * Controller 基类: 通用应答消息、Bean Validation 校验, 绑定的字符串经 XSS 转义
 */
public class BaseController {

	protected static final Message SUCCESS_MSG = new Message(MessageConstants.Type.success, "common.message.success");

	protected static final Message ERROR_MSG = Message.error("common.message.error");

	@Resource
	private Validator validator;

	@InitBinder
	protected void initBinder(WebDataBinder binder) {
		binder.registerCustomEditor(String.class, new XSSPropertyEditorSupport());
	}

	/**
	 * bean 是否通过校验
	 */
	protected boolean isValid(Object bean) {
		return validator.validate(bean).isEmpty();
	}
}
