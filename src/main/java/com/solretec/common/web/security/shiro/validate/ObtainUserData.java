/*
 * Loads the user entity for a login token; the realm calls it once per login, chosen by
 * entity-and-mode key.
 */
package com.solretec.common.web.security.shiro.validate;

import com.solretec.common.base.repository.entity.BaseUserEntity;
import com.solretec.common.web.security.shiro.token.ExtAuthenticationToken;

public interface ObtainUserData {
    /**
     * 获取用户信息.
     * @param <T>
     * @param  token
     * @return T
     */
    <T extends BaseUserEntity> T getUser(ExtAuthenticationToken token);
}
