/*
 * Static web helpers that work either on the current request's response, held by Spring's
 * RequestContextHolder, or on a given request.
 */
package com.solretec.common.web;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Web 工具: 当前应答、输出 JSON、下载文件名编码
 */
public class WebUtil {

	private WebUtil() {
	}

	/**
	 * 当前请求的应答
	 */
	public static HttpServletResponse getResponse() {
		// currentRequestAttributes throws IllegalStateException when no request is bound to the
		// thread, for example in a background task.
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
	}

	/**
	 * 向当前应答输出 JSON
	 */
	public static void responseJson(String json) throws IOException {
		HttpServletResponse response = getResponse();
		// The content type and charset are set before getWriter, because the writer's encoding is
		// fixed when it is first obtained.
		response.setContentType("application/json;charset=UTF-8");
		response.getWriter().write(json);
		response.getWriter().flush();
	}

	/**
	 * 按浏览器编码下载文件名: IE/Edge 用 URL 编码, 其他浏览器用 UTF-8 字节的 ISO-8859-1 形式
	 */
	public static String encodingFileName(String fileName, HttpServletRequest request) throws UnsupportedEncodingException {
		String userAgent = request.getHeader("User-Agent");
		// A missing User-Agent becomes "" and takes the non-IE branch.
		userAgent = userAgent == null ? "" : userAgent.toUpperCase();
		if (userAgent.contains("MSIE") || userAgent.contains("TRIDENT") || userAgent.contains("EDGE")) {
			// URLEncoder writes a space as '+', so it is replaced with %20: "a b.txt" becomes
			// "a%20b.txt".
			return URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
		}
		// Reinterprets the UTF-8 bytes as ISO-8859-1 characters, so the header writes those UTF-8
		// bytes unchanged.
		return new String(fileName.getBytes("UTF-8"), "ISO-8859-1");
	}
}
