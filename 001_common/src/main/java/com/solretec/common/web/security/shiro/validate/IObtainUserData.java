package com.solretec.common.web.security.shiro.validate;

import com.solretec.common.orm.entity.BaseUserEntity;
import com.solretec.common.web.security.shiro.token.ExtAuthenticationToken;

/**
 * 获取账号的基本信息（可用于扩展）
 */
public interface IObtainUserData
{
	/**
	 * 获取账号的基本信息
	 * 
	 * @param authenticationToken
	 *            登录信息
	 */
	BaseUserEntity getUser(ExtAuthenticationToken authenticationToken);
}
