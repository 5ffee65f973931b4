/*
 * Supplies the authority strings for a user by passing the user id straight to the staff service.
 */
package com.solretec.common.module.security.web.security.shiro.validate.impl;

import com.solretec.common.module.security.service.StaffService;
import com.solretec.common.web.security.shiro.validate.ObtainUserAuthoritie;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 获取员工对应的权限集合
 * 
 */
@Service("obtainUserAuthoritieStaff")
public class ObtainUserAuthoritieStaff implements ObtainUserAuthoritie {

	@Resource(name = "staffServiceImpl")
	private StaffService staffService;

	@Override
	public List<String> findAuthorities(Long userId) {
		return staffService.findAuthorities(userId);
	}
}
