/*
 * Supplies the logged-in principal, or one of its fields, to Spring MVC handler parameters. A
 * parameter is handled when its type can hold a Principal or it carries CurrentUser; the
 * annotation's value then picks which field to inject.
 */
package com.solretec.common.web.spring.resolver;

import com.solretec.common.base.pojo.security.Principal;
import com.solretec.common.web.security.shiro.SecurityUtil;
import com.solretec.common.web.spring.resolver.annotation.CurrentUser;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * spring mvc 自定义参数解析器.拦截当前用户的获取
 * @see HandlerMethodArgumentResolver
 */
public class CurrentUserMethodArgumentResolver implements HandlerMethodArgumentResolver {
    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        Class<?> clazz = parameter.getParameterType();
        // True when the parameter type is Principal or one of its supertypes, so a parameter
        // declared as Object is matched even without the annotation.
        if (clazz.isAssignableFrom(Principal.class)) {
            return true;
        }
        if (parameter.hasParameterAnnotation(CurrentUser.class)) {
            return true;
        }
        return false;
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                  NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {

        Object result = null;
        Principal principal = SecurityUtil.getPrincipal();
        // The whole principal is injected when the annotation is absent or the type can hold a
        // Principal; a String parameter annotated with CurrentUser("account") instead gets
        // principal.getAccount().
        if (!parameter.hasParameterAnnotation(CurrentUser.class)
                || parameter.getParameterType().isAssignableFrom(Principal.class)) {
            result = principal;
        } else {
            CurrentUser currentUserAnnotation = parameter.getParameterAnnotation(CurrentUser.class);
            switch (currentUserAnnotation.value()) {
                case "id":
                    result = principal.getId();
                    break;
                case "name":
                    result = principal.getName();
                    break;
                case "account":
                    result = principal.getAccount();
                    break;
                case "userEntity":
                    result = principal.getUserEntity();
                    break;
                // Any other annotation value, including a misspelt one, falls back to the id.
                default:
                    result = principal.getId();
                    break;
            }
        }

        return result;
    }
}
