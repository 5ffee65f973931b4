/*
 * Marks a controller method parameter that should receive an attribute of the logged-in user; kept
 * at runtime for reflection.
 */
package com.solretec.common.web.spring.resolver.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定当前登录用户的属性: id、name、account 或 userEntity
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface CurrentUser {
	String value() default "id";
}
