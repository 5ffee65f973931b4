/*
 * Restores the remembered login from the rememberMe cookie and, when a validator is set, checks
 * the stored id and password before the identity is used. Any RuntimeException raised while
 * reading, decoding or validating goes to onRememberedPrincipalFailure, whose result is returned
 * instead.
 */
package com.solretec.common.web.security.shiro.web.mgt;

import com.solretec.common.base.pojo.security.Principal;
import com.solretec.common.web.security.shiro.validate.AuthenticationValidate;

import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SubjectContext;
import org.apache.shiro.web.mgt.CookieRememberMeManager;

/**
 * <p>标题: ExtCookieRememberMeManager</p>
 * <p>描述: 扩展CookieRememberMeManager,实现自己的rememberMe认证/授权管理</p>
 *
 */
public class ExtCookieRememberMeManager extends CookieRememberMeManager
{
    /**
     * Optional; while null, remembered principals are returned without any check.
     */
    AuthenticationValidate authenticationValidate;

    public AuthenticationValidate getAuthenticationValidate()
    {
        return authenticationValidate;
    }

    public void setAuthenticationValidate(AuthenticationValidate authenticationValidate)
    {
        this.authenticationValidate = authenticationValidate;
    }

    @Override
    public PrincipalCollection getRememberedPrincipals(SubjectContext subjectContext)
    {
        PrincipalCollection principals = null;
        try
        {
            byte[] bytes = getRememberedSerializedIdentity(subjectContext);

            // A missing or empty cookie value leaves principals null, so no identity is
            // remembered.
            if (bytes != null && bytes.length > 0)
            {
                principals = convertBytesToPrincipals(bytes, subjectContext);

                // The cast expects the primary principal to be a Principal; a ClassCastException
                // is a RuntimeException and so reaches the failure handler.
                Principal principal = (Principal) principals.getPrimaryPrincipal();
                if (principal != null && principal.getId() != null && authenticationValidate != null)
                {
                    authenticationValidate.validate(principal.getId(), principal.getPassword());
                }
            }
        }
        catch (RuntimeException re)
        {
            // The handler's result replaces any principals already decoded.
            principals = onRememberedPrincipalFailure(re, subjectContext);
        }

        return principals;
    }
}
