/*
 * Shiro realm that authenticates and authorizes through pluggable lookups chosen by a key built
 * from the user entity and login mode. On login it fetches the user, runs any extra validators for
 * that key, records the login through the logger registered for the entity, and returns a
 * principal made by the principal builder. For authorization it rebuilds the same key from the
 * stored principal and loads string permissions for the principal's id. Each lookup map must be
 * set before a call that reads it.
 */
package com.solretec.common.web.security.shiro.realm;

import com.solretec.common.base.pojo.security.LoginModeType;
import com.solretec.common.base.pojo.security.Principal;
import com.solretec.common.base.repository.entity.BaseUserEntity;
import com.solretec.common.web.security.shiro.principal.PrincipalBuilderService;
import com.solretec.common.web.security.shiro.principal.impl.PrincipalBuilderServiceImpl;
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

public class ExtAuthenticationRealm extends AuthorizingRealm {

	/**
	 * Keyed by entity and mode, for example "user.PASSWORD" when the mode's string form is
	 * PASSWORD; a missing entry fails login with an IllegalArgumentException from Assert.
	 */
	private Map<String, ObtainUserData> obtainUserData;		// 获取用户登录信息的方法
	/**
	 * Keyed by the user entity alone, not by the entity-and-mode key the other maps use.
	 */
	private Map<String, UpdateLog> updateLog;				// 更新登录的方法
	/**
	 * Keyed by entity and mode; a key with no list simply skips extra validation.
	 */
	private Map<String, List<AuthenticationValidate>> authenticationValidate;	// 登录前的验证(扩展验证)，关联主体实体类
	/**
	 * Keyed by entity and mode; a missing entry makes authorization fail through Assert.
	 */
	private Map<String, ObtainUserAuthoritie> obtainUserAuthoritie;			// 获取权限列表的方法
	/**
	 * Defaults to the built-in builder; the setter can swap in another implementation.
	 */
	private PrincipalBuilderService principalBuilderService = new PrincipalBuilderServiceImpl();	// 登录成功后，设置登录用户信息(即主体)

	public PrincipalBuilderService getPrincipalBuilderService() {
		return principalBuilderService;
	}

	public void setPrincipalBuilderService(PrincipalBuilderService principalBuilderService) {
		this.principalBuilderService = principalBuilderService;
	}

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

	public void setAuthenticationValidate(Map<String, List<AuthenticationValidate>> authenticationValidate) {
		this.authenticationValidate = authenticationValidate;
	}

	public Map<String, ObtainUserAuthoritie> getObtainUserAuthoritie() {
		return obtainUserAuthoritie;
	}

	public void setObtainUserAuthoritie(Map<String, ObtainUserAuthoritie> obtainUserAuthoritie) {
		this.obtainUserAuthoritie = obtainUserAuthoritie;
	}

	/**
	 * Reads the first principal this realm stored at login and turns its authority strings into
	 * permissions.
	 */
	@Override
	protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
		// 获取当前登录的主体
		Principal principal = (Principal) principals.fromRealm(getName()).iterator().next();
		SimpleAuthorizationInfo authorizationInfo = null;

		if (principal != null) {
			// 实体
			String userEntity = principal.getUserEntity();
			// 登陆方式
			LoginModeType loginMode = principal.getLoginMode();
			// key
			String key = userEntity + "." + loginMode;
			// 获取对于登录方式的权限列表方法
			ObtainUserAuthoritie authoritie = getObtainUserAuthoritie().get(key);
			// 校验
			Assert.notNull(authoritie, "必须配置对应权限获取方法");
			// 对应的权限
			List<String> authorities = authoritie.findAuthorities(principal.getId());

			// A null list yields null authorization info, while an empty list yields info with no
			// permissions.
			if (authorities != null) {
				authorizationInfo = new SimpleAuthorizationInfo();
				authorizationInfo.addStringPermissions(authorities);
			}
		}

		return authorizationInfo;
	}

	/**
	 * Resolves the user, then validates and records the login before building the principal; the
	 * credentials placed in the result are the token's own password, with null turned into an
	 * empty string.
	 */
	@Override
	protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken)
			throws AuthenticationException {
		// Only an ExtAuthenticationToken carries the entity and mode needed for the key; any other
		// token type fails this cast with ClassCastException.
		ExtAuthenticationToken token = (ExtAuthenticationToken) authenticationToken;
		// 用户实体
		String userEntity = token.getUserEntity();
		// 登录方式
		LoginModeType loginMode = token.getLoginMode();
		// key
		String key = userEntity + "." + loginMode;

		// 获取用户登录信息方法校验
		Assert.notNull(obtainUserData.get(key), "必须配置对应用户获取方法");
		// 用户数据
		BaseUserEntity user = obtainUserData.get(key).getUser(token);

		// 额外验证，比如验证码验证之类。
		List<AuthenticationValidate> validates = authenticationValidate.get(key);

		// Validators run in list order before the login is recorded, so one that throws aborts
		// authentication and leaves no record.
		if (validates != null) {
			for (AuthenticationValidate item : validates) {
				item.validate(token, user);
			}
		}

		// 更新登录信息，保存登录日志等
		updateLog.get(userEntity).record(token, user);
		// 密码
		String password = token.getPassword() == null ? "" : new String(token.getPassword());
		// 构建登陆用户信息
		Principal principal = principalBuilderService.newPrincipal(user, userEntity, loginMode);

		// 创建认证信息
		return new SimpleAuthenticationInfo(principal, password, getName());
	}

}
