package com.solretec.common.base.pojo.security;

/**
 * 登录方式
 */
public enum LoginModeType {
	/**
	 * 账号密码登录
	 */
	BaseLogin
}
