package com.solretec.common.web.security.shiro.validate;

import com.solretec.common.base.repository.entity.BaseUserEntity;
import com.solretec.common.web.security.shiro.token.ExtAuthenticationToken;

/**
 * 登录验证,验证码验证等非常规验证.
 * 
 */
public interface AuthenticationValidate {

	/**
	 * 非常规验证.
	 * @param token
	 * @param userEntity
	 */
	void validate(ExtAuthenticationToken token, BaseUserEntity userEntity);

}
