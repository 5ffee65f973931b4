/*
 * Rejects a login when the staff member is outside their availability period. On rejection it also
 * turns off the account's enabled flag and saves the change before throwing.
 */
package com.solretec.common.module.security.web.security.shiro.validate.impl;

import com.solretec.common.base.repository.entity.BaseUserEntity;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.module.security.service.StaffService;
import com.solretec.common.web.security.shiro.token.ExtAuthenticationToken;
import com.solretec.common.web.security.shiro.validate.AuthenticationValidate;

import java.util.Date;

import javax.annotation.Resource;

import org.apache.shiro.authc.DisabledAccountException;
import org.springframework.stereotype.Service;

/**
 * 验证时效
 * 
 */
@Service("isAvailValidate")
public class IsAvailValidate implements AuthenticationValidate {

	@Resource(name = "staffServiceImpl")
	private StaffService staffService;

	public void validate(ExtAuthenticationToken token, BaseUserEntity userEntity) {
		Staff staff = (Staff) userEntity;
		Date nowDate = new Date();
		// Both ends of the window are exclusive. A login passes only when the current time is
		// strictly after the begin date and strictly before the end date, so a login at exactly
		// either bound fails.
		if (!(nowDate.after(staff.getAvailBeginDate()) && staff.getAvailEndDate().after(nowDate))) {
			// 使“使用状态”无效
			staff.setIsEnabled(false);
			// The disabled flag is saved before the exception is thrown, so the account stays
			// disabled in storage after this attempt.
			staffService.update(staff);
			throw new DisabledAccountException();
		}
	}
}
