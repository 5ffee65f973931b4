/*
 * Holds the message keys used by login filters and the reply sent when a request has no login or
 * no permission. responseMessageAccessDenied works on the current response from WebUtil. It sends
 * status 401 through sendError, then writes a JSON error Message whose text is the access-denied
 * string and whose error code is "401".
 */
package com.solretec.common.web.security.shiro.filter;

import com.solretec.common.util.json.JsonUtils;
import com.solretec.common.web.Message;
import com.solretec.common.web.WebUtil;

import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.web.util.WebUtils;

/**
 * <p>
 * ClassName FilterConstants
 * <p> 
 */
public class FilterConstants {
	/**
	 * 登录成功
	 */
	public static final String MESSAGE_SUCCESS = "common.login.success";
	
	/**
	 * 登录失败
	 */
	public static final String MESSAGE_FAIL = "common.login.fail";
	
	/**
	 * 拒绝请求
	 */
	public static final String MESSAGE_ACCESS_DENIED = "No login or unauthorized";
	
	/**
	 * <p>Description: AccessDenied提示信息定义</p>
	 * @throws Exception
	 */
	public static void responseMessageAccessDenied() throws Exception{
		// 首先应向客户端发送一个消息提醒并用Http状态码401作为消息头
        WebUtils.toHttp(WebUtil.getResponse()).sendError(
                HttpServletResponse.SC_UNAUTHORIZED, MESSAGE_ACCESS_DENIED);  
        
        Message message = Message.error(MESSAGE_ACCESS_DENIED);
        // Clients can read the 401 from the JSON body as well as from the HTTP status.
        message.setErrorCode("401");

    	String json = JsonUtils.toJson(message);
    	
    	WebUtil.responseJson(json);
	}
}
