/*
 * Rejects the login with DisabledAccountException when the staff member's enabled flag is false.
 * Unlike the other checks here, it changes and saves nothing.
 */
package com.solretec.common.module.security.web.security.shiro.validate.impl;

import com.solretec.common.base.repository.entity.BaseUserEntity;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.web.security.shiro.token.ExtAuthenticationToken;
import com.solretec.common.web.security.shiro.validate.AuthenticationValidate;

import org.apache.shiro.authc.DisabledAccountException;
import org.springframework.stereotype.Service;

/**
 * 验证用户名是否禁用
 * 
 */
@Service("isEnabledValidate")
public class IsEnabledValidate implements AuthenticationValidate {

	public void validate(ExtAuthenticationToken token, BaseUserEntity userEntity) {
		Staff staff = (Staff) userEntity;
		if (!staff.getIsEnabled()) {
			throw new DisabledAccountException();
		}
	}
}
