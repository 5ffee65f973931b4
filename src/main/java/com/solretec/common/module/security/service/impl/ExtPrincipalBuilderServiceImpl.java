/*
 * Builds the login principal for a user and adds department details from the staff record. Both
 * overloads create an ExtPrincipal from the user's id, account and name, and one of them also
 * passes the password. Each then looks up the Staff with the same id. When that staff has a
 * department with an id, the department is reloaded through the department service and its id,
 * name, code, display name, level and short name are copied onto the principal. Without a
 * department, the principal is returned with no department fields set.
 */
package com.solretec.common.module.security.service.impl;

import com.solretec.common.base.pojo.security.LoginModeType;
import com.solretec.common.base.pojo.security.Principal;
import com.solretec.common.base.repository.entity.BaseUserEntity;
import com.solretec.common.module.security.pojo.security.ExtPrincipal;
import com.solretec.common.module.security.repository.entity.Dept;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.module.security.service.DeptService;
import com.solretec.common.module.security.service.StaffService;
import com.solretec.common.web.security.shiro.principal.PrincipalBuilderService;

import javax.annotation.Resource;

public class ExtPrincipalBuilderServiceImpl implements PrincipalBuilderService {

	@Resource(name = "deptServiceImpl")
	private DeptService deptService;

	@Resource(name = "staffServiceImpl")
	private StaffService staffService;

	/**
	 * This is the variant without a password. The result is an unchecked cast to whatever
	 * Principal subtype the caller asks for, so it only works when the caller expects ExtPrincipal
	 * or one of its supertypes.
	 */
	public <T extends Principal> T newPrincipal(BaseUserEntity user, String userEntity, LoginModeType loginMode) {
		ExtPrincipal principal = new ExtPrincipal(user.getId(), user.getAccount(), user.getName(), userEntity, loginMode);
		// The staff is looked up by the user's id, so the user and staff records share the same
		// key.
		Staff staff = staffService.find(user.getId());
		Dept dept = staff.getDept();
		if (dept != null && dept.getId() != null) {
			Long deptId = dept.getId();
			// The department on the staff is used only for its id; the fields copied below come
			// from this freshly loaded record.
			dept = deptService.find(deptId);
			principal.setDeptId(deptId);
			principal.setDeptName(dept.getName());
			principal.setDeptCode(dept.getCode());
			principal.setDeptDisName(dept.getDisName());
			principal.setDeptLevel(dept.getLevel());
			principal.setDeptShortName(dept.getShortName());
			return (T) principal;
		}
		return (T) principal;
	}

	/**
	 * This overload follows the same steps as the one above, but it also builds the principal with
	 * the given password.
	 */
	public <T extends Principal> T newPrincipal(BaseUserEntity user, String userEntity, String password, LoginModeType loginMode) {
		ExtPrincipal principal = new ExtPrincipal(
				user.getId(), user.getAccount(), password, user.getName(), userEntity, loginMode);
		Staff staff = staffService.find(user.getId());
		Dept dept = staff.getDept();
		if (dept != null && dept.getId() != null) {
			Long deptId = dept.getId();
			dept = deptService.find(deptId);
			principal.setDeptId(deptId);
			principal.setDeptName(dept.getName());
			principal.setDeptCode(dept.getCode());
			principal.setDeptDisName(dept.getDisName());
			principal.setDeptLevel(dept.getLevel());
			principal.setDeptShortName(dept.getShortName());
			return (T) principal;
		}
		return (T) principal;
	}
}
