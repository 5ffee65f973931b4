/*
 * Supplies the Staff behind a login token by using the token's username as the account and looking
 * it up through StaffService. The result is returned as whatever BaseUserEntity subtype the caller
 * asks for.
 */
package com.solretec.common.module.security.web.security.shiro.validate.impl;

import com.solretec.common.base.repository.entity.BaseUserEntity;
import com.solretec.common.module.security.service.StaffService;
import com.solretec.common.web.security.shiro.token.ExtAuthenticationToken;
import com.solretec.common.web.security.shiro.validate.ObtainUserData;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 按登录账号获取员工(未删除), 没有时为 null
 * 
 */
@Service("obtainUserDataStaff")
public class ObtainUserDataStaff implements ObtainUserData {

	@Resource(name = "staffServiceImpl")
	private StaffService staffService;

	/**
	 * Whatever findByAccount returns, including null, is passed back unchanged.
	 */
	@Override
	public <T extends BaseUserEntity> T getUser(ExtAuthenticationToken token) {
		return staffService.findByAccount(token.getUsername());
	}
}
