/*
 * Static helpers that turn an HTTP login request into an ExtAuthenticationToken and log the
 * current Shiro subject in with it. Both methods take the user entity and login mode from request
 * attributes, the captcha fields and flags from request parameters, and the client host and
 * User-Agent header from the request. They then call getSubject().login, which hands the token to
 * the configured realm. The two methods differ only in the name of the password argument.
 */
package com.solretec.common.web.security.shiro;

import com.solretec.common.data.LoginModeType;
import com.solretec.common.util.lang.StringUtil;
import com.solretec.common.web.security.shiro.token.ExtAuthenticationToken;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.web.util.WebUtils;
import org.springframework.util.Assert;

/**
 * 
 * @ClassName: SecurityUtil
 * @Description: shiro 接口封装
 *
 */
public class SecurityUtil extends SecurityUtils {

    public static void loginForCode(String account, String pwd, HttpServletRequest request) {
        // A request without the userEntity attribute fails here with IllegalArgumentException,
        // before any token is built.
        Assert.notNull(request.getAttribute("userEntity"));
        String userEntity = StringUtil.toString(request.getAttribute("userEntity"));
        // When the loginMode attribute fails StringUtil.checkObj, BaseLogin is used instead;
        // either way the value's string form goes to valueOf, so it must match a LoginModeType
        // constant name or valueOf throws IllegalArgumentException.
        LoginModeType loginMode = LoginModeType.valueOf(StringUtil.toString(StringUtil.checkObj(request.getAttribute("loginMode"))
                ? request.getAttribute("loginMode")
                : LoginModeType.BaseLogin));
        String captchaId = request.getParameter("captchaId");
        String captcha = request.getParameter("captcha");
        String sBrowserType = request.getHeader("User-Agent");
        String host = request.getRemoteHost();
        // isCaptcha has three states: null when the parameter is absent, otherwise true or false
        // as WebUtils.isTrue reads it, so later code can tell "not sent" from "false".
        Boolean isCaptcha = request.getParameter("isCaptcha") != null ? WebUtils.isTrue(request, "isCaptcha") : null;
        Boolean rememberMe = WebUtils.isTrue(request, "rememberMe");
        // 传递token给shiro身份认证Realm
        ExtAuthenticationToken token = new ExtAuthenticationToken(account, pwd, captchaId, captcha, rememberMe, host, sBrowserType, userEntity, loginMode, isCaptcha);
        // 执行认证登陆
        getSubject().login(token);
    }

    /**
     * RSA密码
     * @param account
     * @param rasPwd
     * @param request
     */
    public static void loginRSAForCode(String account, String rasPwd, HttpServletRequest request) {
        // Same steps as loginForCode; this method does no decryption itself, and rasPwd goes into
        // the token as given.
        Assert.notNull(request.getAttribute("userEntity"));
        String userEntity = StringUtil.toString(request.getAttribute("userEntity"));
        LoginModeType loginMode = LoginModeType.valueOf(StringUtil.toString(StringUtil.checkObj(request.getAttribute("loginMode"))
                ? request.getAttribute("loginMode")
                : LoginModeType.BaseLogin));
        String captchaId = request.getParameter("captchaId");
        String captcha = request.getParameter("captcha");
        String sBrowserType = request.getHeader("User-Agent");
        String host = request.getRemoteHost();
        Boolean isCaptcha = request.getParameter("isCaptcha") != null ? WebUtils.isTrue(request, "isCaptcha") : null;
        Boolean rememberMe = WebUtils.isTrue(request, "rememberMe");
        // 传递token给shiro身份认证Realm
        ExtAuthenticationToken token = new ExtAuthenticationToken(account, rasPwd, captchaId, captcha, rememberMe, host, sBrowserType, userEntity, loginMode, isCaptcha);
        // 执行认证登陆
        getSubject().login(token);
    }

}
