package com.solretec.common.web.security.shiro.validate;

import java.util.List;

/**
 * Permission strings for a principal id; a null list grants nothing.
 */
public interface ObtainUserAuthoritie {
    /**
     * 获取用户权限列表
     * @param  id
     * @return list
     */
    List<String> findAuthorities(Long id);
}
