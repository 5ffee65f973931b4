/*
 * Wraps successful controller return values in a success Message, but only for requests whose
 * "platform" header names a known mobile platform. Each response body passes through
 * beforeBodyWrite, which returns the body untouched at the first failed check: header present,
 * value not blank, value in the platform list, declared return type not already Message. For
 * example, "platform: iOS" is lowercased to "ios", found in the list, and a returned list becomes
 * the result of a Message with error code "0". Other requests keep their bodies as they are.
 */
package com.solretec.common.web.controller;

import com.solretec.common.base.pojo.message.MessageConstants;
import com.solretec.common.util.collections.CollectionUtil;
import com.solretec.common.util.lang.StringUtil;
import com.solretec.common.web.Message;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

import org.springframework.core.MethodParameter;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * <p>
 * ClassName MobileResponseBodyAdvice
 * <p>
 */
@Order(1)
@ControllerAdvice(annotations={RestController.class, Controller.class})
public class MobileResponseBodyAdvice implements ResponseBodyAdvice<Serializable> {

    // Error code set on every wrapped success Message.
    private static final String CODE_SUCCESS = "0";

    // Must stay in ascending order, because beforeBodyWrite looks values up with
    // Arrays.binarySearch; entries out of order can be missed.
    private static final String[] platforms = {"android", "ios", "wp"};

    private static final String HEADER_PLATFORM_PARAMS = "platform";

    /**
     * 针对返回类型进行校验, 一般都应该返回true， 将所有的返回都针对进行封装
     *
     * @param returnType
     * @param converterType
     * @return
     */
    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        // Returning true routes every body through beforeBodyWrite, which makes the real decision.
        return true;
    }

    /**
     * 将所有的正常返回进行加强包装
     * <br>返回类型可接收{@link Message}的结构不会再进行封装
     *
     * @param body
     * @param returnType
     * @param selectedContentType
     * @param selectedConverterType
     * @param request
     * @param response
     * @return
     */
    @Override
    public Serializable beforeBodyWrite(Serializable body, MethodParameter returnType, MediaType selectedContentType, Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {
    	HttpHeaders headers = request.getHeaders();
        // Requests without the header, such as browser calls, keep their raw body.
        if (!headers.containsKey(HEADER_PLATFORM_PARAMS)) {
        	return body;
        }

        // Only the first header value counts; if it is null, Objects.toString gives the text
        // "null", which matches no platform.
        String platform = Objects.toString(CollectionUtil.getFirst(headers.get(HEADER_PLATFORM_PARAMS)));
        if (StringUtil.isBlank(platform)) {
            return body;
        }

        // platform 相关的参数请求，将数据封装到Message中。
        if (Arrays.binarySearch(platforms, platform.toLowerCase()) < 0) {
        	return body;
        }
        
        Class<?> parameterType = returnType.getParameterType();
    
        // 有Message的返回不需要 信息
        if (parameterType.isAssignableFrom(Message.class)) {
            return body;
        }
        
        // Empty message text; callers read the error code "0" and the added result.
        Message message = new Message(MessageConstants.Type.success, "");
        message.setErrorCode(CODE_SUCCESS);
        
        message.addResult(body);
        
        return message;
    }

}
