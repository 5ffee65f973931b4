package com.solretec.common.web.security.shiro.validate;

import com.solretec.common.orm.entity.BaseUserEntity;
import com.solretec.common.web.security.shiro.token.ExtAuthenticationToken;

/**
 * 验证登录用户（可用于扩展）
 */
public interface IAuthenticationValidate
{
	/**
	 * 验证
	 * 
	 * @param authenticationToken
	 *            登录信息
	 * @param authcUser
	 *            登录账号信息
	 */
	void validate(ExtAuthenticationToken authenticationToken, BaseUserEntity authcUser);
}
