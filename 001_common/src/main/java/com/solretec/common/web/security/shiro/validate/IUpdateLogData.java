package com.solretec.common.web.security.shiro.validate;

import com.solretec.common.orm.entity.BaseUserEntity;
import com.solretec.common.web.security.shiro.token.ExtAuthenticationToken;

/**
 * 更新（记录）登录用户的信息（可用于扩展）
 */
public interface IUpdateLogData
{
	/**
	 * 记录登录实体信息
	 * 
	 * @param authenticationToken
	 *            登录信息
	 * @param authcUser
	 *            登录账号信息
	 */
	void record(ExtAuthenticationToken authenticationToken, BaseUserEntity authcUser);
}
