/*
 * Treats a staff record that is missing as an unknown account. It does the same for a record that
 * is marked deleted but is not a system account.
 */
package com.solretec.common.module.security.web.security.shiro.validate.impl;

import com.solretec.common.base.repository.entity.BaseUserEntity;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.module.security.service.StaffService;
import com.solretec.common.web.security.shiro.token.ExtAuthenticationToken;
import com.solretec.common.web.security.shiro.validate.AuthenticationValidate;

import javax.annotation.Resource;

import org.apache.shiro.authc.UnknownAccountException;
import org.springframework.stereotype.Service;

/**
 * 验证是否删除
 * 
 */
@Service("isDelValidate")
public class IsDelValidate implements AuthenticationValidate {

	@Resource(name = "staffServiceImpl")
	private StaffService staffService;

	public void validate(ExtAuthenticationToken token, BaseUserEntity userEntity) {
		Staff staff = (Staff) userEntity;
		// The null check comes first, so the flag getters are only called on a loaded record. For
		// example, isSystem false with isDel true throws UnknownAccountException, while isSystem
		// true with isDel true passes.
		if (staff == null || (!staff.getIsSystem() && staff.getIsDel())) {
			throw new UnknownAccountException();
		}
	}
}
