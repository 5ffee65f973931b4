/*
 * Shiro realm that authenticates and authorizes several kinds of user through pluggable helpers
 * chosen by the key userEntity + "." + loginMode. Four maps, filled through the setters, supply
 * the per-key helpers: one loads the user for a token, a list of validators checks the login, a
 * logger records it (keyed by user entity alone), and an authority source lists permission
 * strings. Authentication builds a Principal that holds the user id, name, entity and login mode.
 * Authorization later reads the entity and mode back from that Principal, which rebuilds the same
 * key that was used at login.
 */
package com.solretec.common.web.security.shiro.realm;

import com.solretec.common.data.LoginModeType;
import com.solretec.common.orm.entity.BaseUserEntity;
import com.solretec.common.web.security.shiro.Principal;
import com.solretec.common.web.security.shiro.token.ExtAuthenticationToken;
import com.solretec.common.web.security.shiro.validate.AuthenticationValidate;
import com.solretec.common.web.security.shiro.validate.ObtainUserAuthoritie;
import com.solretec.common.web.security.shiro.validate.ObtainUserData;
import com.solretec.common.web.security.shiro.validate.UpdateLog;

import java.util.List;
import java.util.Map;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.springframework.util.Assert;

/**
 * 
 * @ClassName: ExtAuthenticationRealm 
 * @Description: 认证 Realm
 *
 */
public class ExtAuthenticationRealm extends AuthorizingRealm {

    /**
     * Keyed by userEntity.loginMode; the entry's getUser loads the user record for a token, and a
     * missing entry fails authentication with IllegalArgumentException.
     */
    private Map<String, ObtainUserData> obtainUserData;
    /**
     * Keyed by user entity only, not by login mode; record is called after all validators have
     * passed.
     */
    private Map<String, UpdateLog> updateLog;
    /**
     * Keyed by userEntity.loginMode; a missing list means no extra checks run, and validators run
     * in list order.
     */
    private Map<String, List<AuthenticationValidate>> authenticationValidate;
    /**
     * Keyed by userEntity.loginMode; supplies the permission strings for a user id.
     */
    private Map<String, ObtainUserAuthoritie> obtainUserAuthoritie;

    public Map<String, ObtainUserData> getObtainUserData() {
        return obtainUserData;
    }

    public void setObtainUserData(Map<String, ObtainUserData> obtainUserData) {
        this.obtainUserData = obtainUserData;
    }

    public Map<String, UpdateLog> getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(Map<String, UpdateLog> updateLog) {
        this.updateLog = updateLog;
    }

    public Map<String, List<AuthenticationValidate>> getAuthenticationValidate() {
        return authenticationValidate;
    }

    public void setAuthenticationValidate(
            Map<String, List<AuthenticationValidate>> authenticationValidate) {
        this.authenticationValidate = authenticationValidate;
    }

    public Map<String, ObtainUserAuthoritie> getObtainUserAuthoritie() {
        return obtainUserAuthoritie;
    }

    public void setObtainUserAuthoritie(
            Map<String, ObtainUserAuthoritie> obtainUserAuthoritie) {
        this.obtainUserAuthoritie = obtainUserAuthoritie;
    }

    /**
     * 授权
     */
    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(
            PrincipalCollection principals) {
        // Only the first principal from this realm is used, which is the Principal built in
        // doGetAuthenticationInfo; for example, entity "staff" gives the key "staff." followed by
        // the login mode's string form.
        Principal principal = (Principal) principals.fromRealm(getName()).iterator().next();
        if (principal!=null) {
            //用户实体
            String userEntity = principal.getUserEntity();
            //登录方式
            LoginModeType loginMode = principal.getLoginMode();
            //组合key
            String key = userEntity+"."+loginMode;
            //用户对应权限获取类
            ObtainUserAuthoritie authoritie = getObtainUserAuthoritie().get(key);
            // A user kind with no configured authority source fails here with
            // IllegalArgumentException instead of getting no permissions.
            Assert.notNull(authoritie, "必须配置对应权限获取方法");
            //获取权限
            List<String> authorities = authoritie.findAuthorities(principal.getId());
            //授权
            if (authorities!=null) {
                // Only string permissions are granted, never roles; a null authority list falls
                // through to return null, which leaves the subject with no permissions.
                SimpleAuthorizationInfo authorizationInfo=new SimpleAuthorizationInfo();
                authorizationInfo.addStringPermissions(authorities);
                return authorizationInfo;
            }
        }
        return null;
    }

    /**
     * 身份认证
     */
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken)
            throws AuthenticationException {
        // The cast expects the ExtAuthenticationToken built by SecurityUtil; its entity and mode
        // form the same key scheme that authorization uses.
        ExtAuthenticationToken token = (ExtAuthenticationToken)authenticationToken;
        
        //用户实体
        String  userEntity = token.getUserEntity();
        //登录方式
        LoginModeType loginMode = token.getLoginMode();
        //组合key
        String key = userEntity+"."+loginMode;
        //用户数据获取方法
        Assert.notNull(obtainUserData.get(key), "必须配置对应用户获取方法");
        //获取用户数据
        BaseUserEntity user = obtainUserData.get(key).getUser(token);
        
        //这种身份认证规则
        List<AuthenticationValidate> validates = authenticationValidate.get(key);
        //设置意外认证，再扩展
        if (validates!=null) {
            // If a validator throws, the remaining validators and the login record below are
            // skipped and the exception ends authentication.
            for (AuthenticationValidate item:validates) {
                item.validate(token,user);
            }
        }
        //更新登陆信息
        updateLog.get(userEntity).record(token, user);
       
        // The Principal's account name and display name both come from user.getName().
        String username = user.getName();
        //密码
        String password = token.getPassword()==null?"":new String(token.getPassword());
        Principal principal = new Principal(user.getId(), username, user.getName(), userEntity, loginMode);
        
        // Passing the realm name tags the principal, so that fromRealm(getName()) in
        // doGetAuthorizationInfo can find it later.
        return new SimpleAuthenticationInfo(principal,password,getName());
    }

}
