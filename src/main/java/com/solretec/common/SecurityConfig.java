/*
 * Wires Shiro authentication for staff users. A realm looks up the staff user, runs the status and
 * password validators, loads authorities and writes a login log. A web security manager is built
 * on that realm, and a filter chain puts the login filter in front of the listed pages. The
 * realm's strategies are keyed by entity name plus login mode, so only the staff password mode is
 * configured. The filter bean gets the security manager lazily.
 */
package com.solretec.common;

import com.solretec.common.base.pojo.security.LoginModeType;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.module.security.service.impl.ExtPrincipalBuilderServiceImpl;
import com.solretec.common.web.security.shiro.filter.AccessDeniedFilter;
import com.solretec.common.web.security.shiro.principal.PrincipalBuilderService;
import com.solretec.common.web.security.shiro.realm.ExtAuthenticationRealm;
import com.solretec.common.web.security.shiro.validate.AuthenticationValidate;
import com.solretec.common.web.security.shiro.validate.ObtainUserAuthoritie;
import com.solretec.common.web.security.shiro.validate.ObtainUserData;
import com.solretec.common.web.security.shiro.validate.UpdateLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

/**
 * Shiro: 员工以账号密码登录(Staff.BaseLogin), 首页与 /admin/** 需要登录
 */
@Configuration
public class SecurityConfig {

	/** 员工账号密码登录的键: 用户实体.登录方式 */
	private static final String STAFF_LOGIN = Staff.class.getSimpleName() + "." + LoginModeType.BaseLogin;

	@Bean
	public PrincipalBuilderService extPrincipalBuilderService() {
		return new ExtPrincipalBuilderServiceImpl();
	}

	/**
	 * 校验依次为: 删除、禁用、锁定、有效期、md5 密码
	 */
	@Bean
	public ExtAuthenticationRealm extAuthenticationRealm(@Qualifier("obtainUserDataStaff") ObtainUserData obtainUserData,
			@Qualifier("isDelValidate") AuthenticationValidate isDelValidate,
			@Qualifier("isEnabledValidate") AuthenticationValidate isEnabledValidate,
			@Qualifier("isLockedValidate") AuthenticationValidate isLockedValidate,
			@Qualifier("isAvailValidate") AuthenticationValidate isAvailValidate,
			@Qualifier("passwordMd5Validate") AuthenticationValidate passwordMd5Validate,
			@Qualifier("obtainUserAuthoritieStaff") ObtainUserAuthoritie obtainUserAuthoritie,
			@Qualifier("updateLogStaff") UpdateLog updateLog) {
		ExtAuthenticationRealm realm = new ExtAuthenticationRealm();
		// The key evaluates to Staff.BaseLogin, and the realm looks up the strategy for a login by
		// this key.
		realm.setObtainUserData(Collections.singletonMap(STAFF_LOGIN, obtainUserData));
		realm.setAuthenticationValidate(Collections.singletonMap(STAFF_LOGIN,
				Arrays.asList(isDelValidate, isEnabledValidate, isLockedValidate, isAvailValidate, passwordMd5Validate)));
		realm.setObtainUserAuthoritie(Collections.singletonMap(STAFF_LOGIN, obtainUserAuthoritie));
		// The log writer is keyed by the entity name alone, Staff, not by the
		// entity-plus-login-mode key used above.
		realm.setUpdateLog(Collections.singletonMap(Staff.class.getSimpleName(), updateLog));
		// In a @Configuration class this call goes through Spring's proxy and returns the same
		// singleton PrincipalBuilderService bean, not a new instance.
		realm.setPrincipalBuilderService(extPrincipalBuilderService());
		return realm;
	}

	@Bean
	public DefaultWebSecurityManager securityManager(ExtAuthenticationRealm extAuthenticationRealm) {
		return new DefaultWebSecurityManager(extAuthenticationRealm);
	}

	/**
	 * 安全管理器延迟取得: 本 bean 是 BeanPostProcessor, 提前创建其依赖的服务会使它们失去事务与缓存代理
	 */
	@Bean
	public ShiroFilterFactoryBean shiroFilter(@Lazy DefaultWebSecurityManager securityManager) {
		ShiroFilterFactoryBean shiroFilter = new ShiroFilterFactoryBean();
		shiroFilter.setSecurityManager(securityManager);
		// Registers the filter under the name login, which every chain value below refers to.
		shiroFilter.getFilters().put("login", new AccessDeniedFilter());
		// LinkedHashMap keeps insertion order, and Shiro applies the first pattern in that order
		// that matches a request.
		Map<String, String> chain = new LinkedHashMap<String, String>();
		for (String path : new String[] {"/", "/index", "/home", "/staffInfo", "/menus", "/admin/**"}) {
			chain.put(path, "login");
		}
		shiroFilter.setFilterChainDefinitionMap(chain);
		return shiroFilter;
	}
}
