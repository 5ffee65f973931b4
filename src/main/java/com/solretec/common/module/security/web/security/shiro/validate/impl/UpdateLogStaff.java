/*
 * Records a successful login on the staff record and then saves it. It sets the token's host as
 * the login IP, the current time as the login date, and resets the failure count to zero.
 */
package com.solretec.common.module.security.web.security.shiro.validate.impl;

import com.solretec.common.base.repository.entity.BaseUserEntity;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.module.security.service.StaffService;
import com.solretec.common.web.security.shiro.token.ExtAuthenticationToken;
import com.solretec.common.web.security.shiro.validate.UpdateLog;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 认证员工成功后登录日志的记录改善
 */
@Service("updateLogStaff")
public class UpdateLogStaff implements UpdateLog {

	@Resource(name = "staffServiceImpl")
	private StaffService staffService;

	public void record(ExtAuthenticationToken token, BaseUserEntity userEntity) {
		Staff staff = (Staff) userEntity;
		staff.setLoginIp(token.getHost());
		staff.setLoginDate(new Date());
		// Because the count is reset on each successful login, only wrong passwords with no
		// successful login between them add up toward the lock limit checked in
		// PasswordMd5Validate.
		staff.setLoginFailureCount(0);
		staffService.update(staff);
	}
}
