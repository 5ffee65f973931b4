/*
 * Shiro realm that keeps CasRealm's authentication unchanged and overrides authorization only to
 * delegate to the parent, with a staff service injected under the bean name staffServiceImpl.
 */
package com.solretec.common.web.security.shiro.realm;

import com.solretec.common.service.security.StaffService;

import javax.annotation.Resource;

import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.cas.CasRealm;
import org.apache.shiro.subject.PrincipalCollection;

/**
 * 
 * @ClassName: CasAuthenticateRealm 
 * @Description: Cas  身份认证获取
 *
 */
public class CasAuthenticateRealm extends CasRealm {

    @Resource(name = "staffServiceImpl")
    private StaffService staffService;
    
    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(
            PrincipalCollection principals) {

        return super.doGetAuthorizationInfo(principals);
    }

}
