/*
 * Implements the login-record hook for back-office staff accounts: it stamps the logged-in user
 * with the token's host and the current time, then saves the entity through the staff service.
 */
package com.solretec.common.web.security.shiro.validate.impl;

import com.solretec.common.orm.entity.BaseUserEntity;
import com.solretec.common.orm.entity.security.Staff;
import com.solretec.common.service.security.StaffService;
import com.solretec.common.web.security.shiro.token.ExtAuthenticationToken;
import com.solretec.common.web.security.shiro.validate.IUpdateLogData;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 记录后台登录用户的登录IP、登录时间，并清零登录失败次数
 */

@Service("updateLogAdminZone")
public class UpdateLogAdminZone implements IUpdateLogData {
	@Resource(name = "staffServiceImpl")
	private StaffService staffService;

	@Override
	public void record(ExtAuthenticationToken authenticationToken, BaseUserEntity authcUser) {
		// Any user entity that is not a Staff throws ClassCastException here.
		Staff staff = (Staff) authcUser;
		staff.setLoginIp(authenticationToken.getHost());
		staff.setLoginDate(new Date());
		staff.setLoginFailureCount(0);
		// A single save persists all three field changes.
		staffService.update(staff);
	}
}
