/*
 * Minimal HTTP client built on HttpURLConnection. get and post both open a connection with the
 * shared timeouts; post first writes a URL-encoded form body; read then checks the status and
 * returns the body as text. get always decodes the body as UTF-8, while post uses the charset it
 * was given.
 */
package com.solretec.common.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * HTTP 请求工具; 响应码非 2xx 时抛出 IOException
 */
public class HttpUtil {

	/**
	 * In milliseconds, applied to both connect and read, so each phase may take up to 10 seconds.
	 */
	private static final int TIMEOUT = 10000;

	private HttpUtil() {
	}

	public static String get(String url) throws IOException {
		return read(open(url, "GET"), StandardCharsets.UTF_8.name());
	}

	/**
	 * 以表单提交参数
	 */
	public static String post(String url, Map<String, Object> params, String charset) throws IOException {
		StringBuilder form = new StringBuilder();
		// Builds key=value pairs joined by '&'; for example, {a=1, b=null} gives "a=1&b=".
		// URLEncoder turns spaces into '+'.
		for (Map.Entry<String, Object> param : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getKey(), charset)).append('=')
					.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue().toString(), charset));
		}
		HttpURLConnection connection = open(url, "POST");
		// Output must be enabled before getOutputStream is called, and the body must be written
		// before read, because asking for the response code completes the request.
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + charset);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes(charset));
		}
		return read(connection, charset);
	}

	private static HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		return connection;
	}

	private static String read(HttpURLConnection connection, String charset) throws IOException {
		int status = connection.getResponseCode();
		// Any status outside 200–299, such as 404, becomes IOException("HTTP 404: " + url).
		if (status < 200 || status >= 300) {
			throw new IOException("HTTP " + status + ": " + connection.getURL());
		}
		try (InputStream in = connection.getInputStream()) {
			return IOUtils.toString(in, charset);
		}
	}
}
