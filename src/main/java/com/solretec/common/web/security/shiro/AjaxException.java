/*
 * Shiro AuthenticationException subtype that carries its own fully qualified class name as a
 * string constant.
 */
package com.solretec.common.web.security.shiro;

import org.apache.shiro.authc.AuthenticationException;

public class AjaxException extends AuthenticationException {
    public final static String AJAX_EXCEPTION = "com.solretec.common.web.security.shiro.AjaxException";
}
