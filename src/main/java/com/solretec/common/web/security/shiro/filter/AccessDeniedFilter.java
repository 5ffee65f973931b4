/*
 * Guards routes that need a known user: Shiro's UserFilter lets logged-in or remembered subjects
 * through and calls onAccessDenied otherwise. There the thread's request context is swapped for
 * one whose response turns sendError into a plain status, the shared access-denied reply is
 * produced, and the saved context is put back.
 */
package com.solretec.common.web.security.shiro.filter;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.shiro.web.filter.authc.UserFilter;
import org.apache.shiro.web.util.WebUtils;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 需要登录的请求: 已登录(或记住我)的用户放行, 否则以 {@link FilterConstants#responseMessageAccessDenied()} 的 401 JSON 应答.
 * 其 sendError 只设置状态, 应答正文是该 JSON, 不转到容器的错误页.
 */
public class AccessDeniedFilter extends UserFilter {

	@Override
	protected boolean onAccessDenied(ServletRequest request, ServletResponse response) throws Exception {
		RequestAttributes current = RequestContextHolder.getRequestAttributes();
		HttpServletResponse statusOnly = new HttpServletResponseWrapper(WebUtils.toHttp(response)) {
			@Override
			public void sendError(int status, String message) {
				setStatus(status);
			}
		};
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(WebUtils.toHttp(request), statusOnly));
		try {
			FilterConstants.responseMessageAccessDenied();
		} finally {
			// The holder is bound to the thread; restoring the saved value keeps the wrapper from
			// outliving this call, even when producing the reply throws.
			RequestContextHolder.setRequestAttributes(current);
		}
		// Returning false tells Shiro to stop the filter chain, so the request never reaches the
		// controller.
		return false;
	}
}
