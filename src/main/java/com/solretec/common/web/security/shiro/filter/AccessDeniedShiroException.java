package com.solretec.common.web.security.shiro.filter;

import org.apache.shiro.authz.AuthorizationException;

/**
 * <p>
 * ClassName AccessDeniedShiroException
 * <p>
 */
public class AccessDeniedShiroException extends AuthorizationException {

    /**
     * Leaves both the message and the cause null.
     */
    public AccessDeniedShiroException() {
    }

    /**
     * Creates a new AccessDeniedShiroException.
     *
     * @param message the reason for the exception
     */
    public AccessDeniedShiroException(String message) {
        // Being an AuthorizationException, it is handled by Shiro like any other authorization
        // failure.
        super(message);
    }

    /**
     * Creates a new AccessDeniedShiroException.
     *
     * @param cause the underlying Throwable that caused this exception to be thrown.
     */
    public AccessDeniedShiroException(Throwable cause) {
        super(cause);
    }

    /**
     * Creates a new AccessDeniedShiroException.
     *
     * @param message the reason for the exception
     * @param cause   the underlying Throwable that caused this exception to be thrown.
     */
    public AccessDeniedShiroException(String message, Throwable cause) {
        super(message, cause);
    }

}
