/*
 * REST endpoint for staff login. A POST to /login marks the request as a Staff login, passes
 * account and password to SecurityUtil, and turns the outcome into a Message. A failed
 * authentication still gets a normal reply: an error message whose errorCode names the exception
 * class.
 */
package com.solretec.common.module.security.web.controller.admin;

import com.solretec.common.base.pojo.message.MessageConstants;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.web.Message;
import com.solretec.common.web.security.shiro.SecurityUtil;
import com.solretec.common.web.security.shiro.filter.FilterConstants;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authc.AuthenticationException;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 控制层 - 员工登录
 */
@RestController("commonModuleSecurityLoginController")
public class LoginController {

	/**
	 * 以账号、密码(及 rememberMe)登录; 失败时 errorCode 为失败原因, 如 LockedAccountException
	 */
	@RequestMapping(value = "/login", method = RequestMethod.POST)
	public Message login(String account, String password, HttpServletRequest request) {
		// The attribute value is the simple class name "Staff". It is set before loginForCode so
		// it is already on the request while the login runs.
		request.setAttribute("userEntity", Staff.class.getSimpleName());
		try {
			SecurityUtil.loginForCode(account, password, request);
			return new Message(MessageConstants.Type.success, FilterConstants.MESSAGE_SUCCESS);
		} catch (AuthenticationException e) {
			Message message = Message.error(FilterConstants.MESSAGE_FAIL);
			// For example, an IncorrectCredentialsException yields errorCode
			// "IncorrectCredentialsException".
			message.setErrorCode(e.getClass().getSimpleName());
			return message;
		}
	}
}
