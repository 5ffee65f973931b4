/*
 * Checks the entered password against the stored MD5 hex digest of the staff password. Each wrong
 * password adds to a failure count, and the account is locked once the count passes a configured
 * limit.
 */
package com.solretec.common.module.security.web.security.shiro.validate.impl;

import com.solretec.common.base.repository.entity.BaseUserEntity;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.module.security.service.StaffService;
import com.solretec.common.util.ConfigUtils;
import com.solretec.common.util.lang.StringUtil;
import com.solretec.common.web.security.shiro.token.ExtAuthenticationToken;
import com.solretec.common.web.security.shiro.validate.AuthenticationValidate;

import java.util.Date;

import javax.annotation.Resource;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.springframework.stereotype.Service;

/**
 * 验证员工密码md5加密的情况
 * 
 */
@Service("passwordMd5Validate")
public class PasswordMd5Validate implements AuthenticationValidate {

	@Resource(name = "staffServiceImpl")
	private StaffService staffService;

	public void validate(ExtAuthenticationToken token, BaseUserEntity userEntity) {
		Staff staff = (Staff) userEntity;
		// A null password becomes an empty string, so both null and blank input are rejected here
		// without counting as a failure.
		String password = token.getPassword() == null ? "" : new String(token.getPassword());
		if (StringUtil.isBlank(password)) {
			throw new IncorrectCredentialsException();
		}
		// md5Hex gives lowercase hex, so the stored value must match it character for character.
		if (!DigestUtils.md5Hex(password).equals(staff.getPassword())) {
			int count = staff.getLoginFailureCount() + 1;
			int accountLockCount = ConfigUtils.config.getProperty("accountLockCount", 1);
			// For example, with accountLockCount 3 (the default is 1), the fourth wrong try gives
			// a count of 4, which is above 3, so the account is locked with the current time as
			// its lock date. The count is saved whether or not the account is locked.
			if (count > accountLockCount) {
				staff.setIsLocked(true);
				staff.setLockedDate(new Date());
			}
			staff.setLoginFailureCount(count);
			staffService.update(staff);
			throw new IncorrectCredentialsException();
		}
	}
}
