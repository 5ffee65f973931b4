/*
 * Logs the current Shiro subject in from an HTTP request and reads the logged-in principal back.
 * Both login methods gather the same inputs: the "userEntity" and "loginMode" request attributes,
 * the captcha id, answer and flag parameters, the rememberMe flag, the User-Agent header and the
 * remote host. These go into one ExtAuthenticationToken passed to Subject.login. Something must
 * set the "userEntity" attribute before either login method runs. getPrincipal yields a principal
 * only after a successful login.
 */
package com.solretec.common.web.security.shiro;

import com.solretec.common.base.pojo.security.LoginModeType;
import com.solretec.common.base.pojo.security.Principal;
import com.solretec.common.util.lang.StringUtil;
import com.solretec.common.web.security.shiro.token.ExtAuthenticationToken;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.util.WebUtils;
import org.springframework.util.Assert;

/**
 * <p>
 * ClassName SecurityUtil
 * <p>
 */
public class SecurityUtil extends SecurityUtils{
	
	/**
	 * 
	 * <p>Description: 用户登陆</p>
	 * @param account
	 * @param pwd
	 * @param request
	 */
	public static void loginForCode(String account, String pwd, HttpServletRequest request) {
		// Throws IllegalArgumentException when the "userEntity" attribute is missing, before any
		// token is built.
		Assert.notNull(request.getAttribute("userEntity"));
		String userEntity = StringUtil.toString(request.getAttribute("userEntity"));
		
		// Uses the request's loginMode when StringUtil.checkObj accepts it, otherwise BaseLogin;
		// the text must exactly match a LoginModeType constant name or valueOf throws.
		LoginModeType loginMode = LoginModeType.valueOf(StringUtil.toString(
				StringUtil.checkObj(request.getAttribute("loginMode")) ? 
		request.getAttribute("loginMode") : LoginModeType.BaseLogin));
		
		//captchaId
		String captchaId = request.getParameter("captchaId");
		String captcha = request.getParameter("captcha");
		
		String sBrowserType=request.getHeader("User-Agent");
		String host = request.getRemoteHost();
		
		// Three states: null when the parameter is absent, otherwise whether WebUtils.isTrue
		// accepts its value.
		Boolean isCaptcha = request.getParameter("isCaptcha") != null ? 
				WebUtils.isTrue(request, "isCaptcha") : null;
		Boolean rememberMe = WebUtils.isTrue(request,"rememberMe");
		ExtAuthenticationToken token = new ExtAuthenticationToken(
				account,pwd, captchaId, captcha, rememberMe, host, sBrowserType, 
				userEntity, loginMode, isCaptcha);
		
		// Shiro's login throws an AuthenticationException when the credentials are rejected, so
		// failures reach the caller.
		SecurityUtils.getSubject().login(token);
	}
	
	/**
	 * Same steps as loginForCode; the RSA password is passed on unchanged as the token's
	 * credential.
	 */
	public static void loginRSAForCode(String account, String rsaPwd, HttpServletRequest request) {
		Assert.notNull(request.getAttribute("userEntity"));
		String userEntity = StringUtil.toString(request.getAttribute("userEntity"));
		
		LoginModeType loginMode = LoginModeType.valueOf(StringUtil.toString(
				StringUtil.checkObj(request.getAttribute("loginMode")) ? 
		request.getAttribute("loginMode") : LoginModeType.BaseLogin));
		
		//captchaId
		String captchaId = request.getParameter("captchaId");
		String captcha = request.getParameter("captcha");
		
		String sBrowserType=request.getHeader("User-Agent");
		String host = request.getRemoteHost();
		
		Boolean isCaptcha = request.getParameter("isCaptcha") != null ? 
				WebUtils.isTrue(request, "isCaptcha") : null;
		Boolean rememberMe = WebUtils.isTrue(request,"rememberMe");
		ExtAuthenticationToken token = new ExtAuthenticationToken(
				account,rsaPwd, captchaId, captcha, rememberMe, host, sBrowserType, 
				userEntity, loginMode, isCaptcha);
		
		SecurityUtils.getSubject().login(token);
	}
	
	/**
	 * 获取当前登录用户
	 * @return 当前用户的 Principal，无 Subject 时为 null
	 */
	public static <T extends Principal> T getPrincipal() {
		T principal = null;		
		Subject subject = SecurityUtils.getSubject();
		if (subject != null) {
			// The cast is unchecked, so a principal of another type fails only where the caller
			// assigns the result.
			@SuppressWarnings("unchecked")
			T tmpPrincipal = (T) subject.getPrincipal();
			principal = tmpPrincipal;
		}
		return principal;
	}
	
}
