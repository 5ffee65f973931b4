/*
 * Returns the current user by looking up the staffServiceImpl bean through SpringUtils and casting
 * its getCurrent result to whatever BaseUserEntity subtype the caller expects.
 */
package com.solretec.common.web;

import com.solretec.common.base.repository.entity.BaseUserEntity;
import com.solretec.common.base.service.security.BaseUserService;
import com.solretec.common.util.spring.SpringUtils;

/**
 * 
 * @ClassName: UserDataUtil 
 * @Description: 获取用户信息模块
 *
 */
public class UserDataUtil {
    
    private UserDataUtil(){}
    
    @SuppressWarnings("unchecked")
    public static <T extends BaseUserEntity> T getCurrentUser(){
        BaseUserService service = (BaseUserService)SpringUtils.getBean("staffServiceImpl");
        // The cast is unchecked, so a caller that expects the wrong subtype gets
        // ClassCastException at its own assignment, not here.
        T user = (T) service.getCurrent();
        return user;
    }

}
