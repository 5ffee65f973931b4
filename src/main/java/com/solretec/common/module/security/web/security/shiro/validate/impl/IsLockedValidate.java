/*
 * Blocks login for locked staff, and unlocks them once a configured number of minutes has passed
 * since they were locked. Staff who are not locked pass without any change.
 */
package com.solretec.common.module.security.web.security.shiro.validate.impl;

import com.solretec.common.base.repository.entity.BaseUserEntity;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.module.security.service.StaffService;
import com.solretec.common.util.ConfigUtils;
import com.solretec.common.web.security.shiro.token.ExtAuthenticationToken;
import com.solretec.common.web.security.shiro.validate.AuthenticationValidate;

import java.util.Date;

import javax.annotation.Resource;

import org.apache.commons.lang.time.DateUtils;
import org.apache.shiro.authc.LockedAccountException;
import org.springframework.stereotype.Service;

/**
 * 验证用户名是否锁定
 * 
 */
@Service("isLockedValidate")
public class IsLockedValidate implements AuthenticationValidate {

	@Resource(name = "staffServiceImpl")
	private StaffService staffService;

	public void validate(ExtAuthenticationToken token, BaseUserEntity userEntity) {
		Staff staff = (Staff) userEntity;
		if (staff.getIsLocked()) {
			// accountLockTime is a number of minutes. A value of 0, which is also the default when
			// the setting is absent, means a lock never expires on its own.
			int accountLockTime = ConfigUtils.config.getProperty("accountLockTime", 0);
			if (accountLockTime == 0) {
				throw new LockedAccountException();
			}
			Date lockedDate = staff.getLockedDate();
			// For example, a lock set at 10:00 with accountLockTime 30 gives an unlock time of
			// 10:30. A login at 10:31 clears the lock, resets the failure count to 0, saves the
			// record and passes. A login at 10:20, or at exactly 10:30, is still rejected.
			Date unlockDate = DateUtils.addMinutes(lockedDate, accountLockTime);
			if (new Date().after(unlockDate)) {
				staff.setLoginFailureCount(0);
				staff.setIsLocked(false);
				staff.setLockedDate(null);
				staffService.update(staff);
				return;
			}
			throw new LockedAccountException();
		}
	}
}
