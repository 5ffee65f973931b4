/*
 * Records a login after the realm's validators pass, receiving the token and the user entity that
 * was loaded.
 */
package com.solretec.common.web.security.shiro.validate;

import com.solretec.common.base.repository.entity.BaseUserEntity;
import com.solretec.common.web.security.shiro.token.ExtAuthenticationToken;

public interface UpdateLog {
    /**
     * 记录日志
     * @param token
     * @param userEntity
     */
    void record(ExtAuthenticationToken token, BaseUserEntity userEntity);
}
