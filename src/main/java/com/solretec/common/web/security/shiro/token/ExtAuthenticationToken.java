/*
 * Login token that carries, besides the UsernamePasswordToken fields, the user entity to
 * authenticate against and the login mode, both read back through getters.
 */
package com.solretec.common.web.security.shiro.token;

import com.solretec.common.base.pojo.security.LoginModeType;

import org.apache.shiro.authc.UsernamePasswordToken;

/**
 * 登录令牌: 账号密码之外带有用户实体与登录方式(验证码与浏览器参数本版本无校验读取, 不保存)
 */
public class ExtAuthenticationToken extends UsernamePasswordToken {

	/** 用户实体名, 如 Staff */
	private String userEntity;

	private LoginModeType loginMode;

	public ExtAuthenticationToken(String account, String password, String captchaId, String captcha, boolean rememberMe,
			String host, String browserType, String userEntity, LoginModeType loginMode, Boolean isCaptcha) {
		// Only account, password, rememberMe and host reach the parent token.
		super(account, password, rememberMe, host);
		this.userEntity = userEntity;
		this.loginMode = loginMode;
	}

	public String getUserEntity() {
		return userEntity;
	}

	public LoginModeType getLoginMode() {
		return loginMode;
	}
}
