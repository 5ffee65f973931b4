/*
 * Contract for building a Principal from a user entity, the userEntity text and the login mode.
 */
package com.solretec.common.web.security.shiro.principal;

import com.solretec.common.base.pojo.security.LoginModeType;
import com.solretec.common.base.pojo.security.Principal;
import com.solretec.common.base.repository.entity.BaseUserEntity;

/**
 * 
 * <p>
 * ClassName PrincipalBuilderService
 * <p> 
 */
public interface PrincipalBuilderService {
	 /**
	  * The concrete Principal type is inferred from the caller's assignment.
	  */
	 public <T extends Principal> T newPrincipal(BaseUserEntity user, String userEntity, LoginModeType loginMode);

}
