/*
 * Turns a loaded user entity into the login principal, copying its id, account and name and adding
 * the entity key and login mode.
 */
package com.solretec.common.web.security.shiro.principal.impl;

import com.solretec.common.base.pojo.security.LoginModeType;
import com.solretec.common.base.pojo.security.Principal;
import com.solretec.common.base.repository.entity.BaseUserEntity;
import com.solretec.common.web.security.shiro.principal.PrincipalBuilderService;

/**
 * 
 * 构建登录认证的主体信息.
 * 
 */
public class PrincipalBuilderServiceImpl implements PrincipalBuilderService {

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Principal> T newPrincipal(BaseUserEntity user, String userEntity, LoginModeType loginMode) {
		// The cast is unchecked, so the object returned is a plain Principal whatever T the caller
		// names.
		T principal = (T) new Principal(user.getId(), user.getAccount(), user.getName(), userEntity, loginMode);

		return principal;
	}

}
