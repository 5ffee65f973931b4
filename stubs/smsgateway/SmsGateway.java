/*
 * STAND-IN, not a real SMS service: a small local gateway for the program's four SMS handlers.
 * It serves on this machine the HTTP interfaces they call and answers each request from its content:
 *   winic    GET  /winic/SendMessages?uid&pwd&tos&msg       -> <string>code</string>
 *   shiyuan  GET  /shiyuan/send?account&pswd&mobile&msg     -> "time,code" on the first line
 *   yunpian  POST /yunpian/v1/sms/send.json (form)           -> JSON code, msg, result.sid
 *   aliyun   POST /topics/{topic}/messages (MNS)             -> checks the "MNS id:signature" authorization
 *                                                                with its secret (HMAC-SHA1, Base64)
 * Credentials are checked against its own settings (the values of application.properties), each phone number
 * must be 11 digits starting with 1, and the text must not be empty.
 * Nothing is delivered: each accepted message is recorded and listed by GET /sent.
 *
 * Start: java stubs/smsgateway/SmsGateway.java [port]    (port 18090 by default)
 */
package smsgateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SmsGateway {

	private static final Pattern PHONE = Pattern.compile("1\\d{10}");

	private final HttpServer server;

	private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

	private long nextId = 1000;

	public static void main(String[] args) throws IOException {
		SmsGateway gateway = new SmsGateway(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
		System.out.println("SMS stand-in gateway on port " + gateway.port());
	}

	/** Starts serving on the port (0: any free port). */
	public SmsGateway(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/winic/SendMessages", exchange -> answer(exchange, 200, winic(query(exchange))));
		server.createContext("/shiyuan/send", exchange -> answer(exchange, 200, shiyuan(query(exchange))));
		server.createContext("/yunpian/v1/sms/send.json", exchange -> answer(exchange, 200, yunpian(form(exchange))));
		server.createContext("/topics/", this::aliyun);
		server.createContext("/sent", exchange -> answer(exchange, 200, String.join("\n", sent())));
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** What was accepted, one "platform phone text" line each. */
	public List<String> sent() {
		synchronized (sent) {
			return new ArrayList<String>(sent);
		}
	}

	public void stop() {
		server.stop(0);
	}

	/** The first problem of a message: 0 when it can be sent, else the platform's code for it. */
	private static int check(boolean credentials, String phones, String text, int badAccount, int badPhone, int noText) {
		if (!credentials) {
			return badAccount;
		}
		for (String phone : phones.split(",")) {
			if (!PHONE.matcher(phone).matches()) {
				return badPhone;
			}
		}
		return text == null || text.isEmpty() ? noText : 0;
	}

	private synchronized long record(String platform, String phones, String text) {
		for (String phone : phones.split(",")) {
			sent.add(platform + " " + phone + " " + text);
		}
		return nextId++;
	}

	private String winic(Map<String, String> query) {
		boolean credentials = "demo".equals(query.get("uid")) && "demo-pwd".equals(query.get("pwd"));
		int code = check(credentials, query.getOrDefault("tos", ""), query.get("msg"), -1, -5, -4);
		long result = code == 0 ? record("winic", query.get("tos"), query.get("msg")) : code;
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://tempuri.org/\">" + result + "</string>";
	}

	private String shiyuan(Map<String, String> query) {
		boolean credentials = "demo".equals(query.get("account"))
				&& "demo-pwd".equals(query.get("pswd"));
		int code = check(credentials, query.getOrDefault("mobile", ""), query.get("msg"), 101, 107, 106);
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		return code == 0 ? time + ",0\n" + record("shiyuan", query.get("mobile"), query.get("msg")) : time + "," + code;
	}

	private String yunpian(Map<String, String> form) {
		boolean credentials = "demo-apikey".equals(form.get("apikey"));
		int code = check(credentials, form.getOrDefault("mobile", ""), form.get("text"), -1, 2, 2);
		if (code == -1) {
			return "{\"code\":-1,\"msg\":\"非法的apikey\",\"detail\":\"请检查的apikey是否正确\"}";
		}
		if (code != 0) {
			return "{\"code\":2,\"msg\":\"请求参数格式错误\",\"detail\":\"参数 mobile 或 text 格式不正确\"}";
		}
		return "{\"code\":0,\"msg\":\"发送成功\",\"result\":{\"sid\":" + record("yunpian", form.get("mobile"), form.get("text")) + "}}";
	}

	private void aliyun(HttpExchange exchange) throws IOException {
		String body = new String(readAll(exchange), StandardCharsets.UTF_8);
		String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
		String keyId = "demo-key";
		if (!authorization.startsWith("MNS " + keyId + ":")) {
			answer(exchange, 403, error("InvalidAccessKeyId"));
			return;
		}
		if (!signed(exchange, authorization.substring(("MNS " + keyId + ":").length()))) {
			answer(exchange, 403, error("SignatureDoesNotMatch"));
			return;
		}
		String params = group(body, "\"SmsParams\":\"((?:[^\"\\\\]|\\\\.)*)\"").replace("\\\"", "\"");
		List<String> phones = new ArrayList<String>();
		Matcher phone = Pattern.compile("\"([^\"]*)\":\\{").matcher(params);
		while (phone.find()) {
			phones.add(phone.group(1));
		}
		String template = group(body, "\"TemplateCode\":\"([^\"]*)\"");
		if (phones.isEmpty() || check(true, String.join(",", phones), template, 0, 1, 1) != 0) {
			answer(exchange, 400, error("InvalidArgument"));
		} else {
			long id = record("aliyun", String.join(",", phones), template + " " + params);
			answer(exchange, 201, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Message xmlns=\"http://mns.aliyuncs.com/doc/v1/\">"
					+ "<MessageId>" + id + "</MessageId></Message>");
		}
	}

	/** Whether the signature is the HMAC-SHA1 of the request's string to sign under the secret, for one of its content types. */
	private static boolean signed(HttpExchange exchange, String signature) {
		Map<String, String> mnsHeaders = new TreeMap<String, String>();
		for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
			if (header.getKey().toLowerCase().startsWith("x-mns-")) {
				mnsHeaders.put(header.getKey().toLowerCase(), header.getValue().get(0));
			}
		}
		StringBuilder canonicalized = new StringBuilder();
		for (Map.Entry<String, String> header : mnsHeaders.entrySet()) {
			canonicalized.append(header.getKey()).append(':').append(header.getValue()).append('\n');
		}
		String md5 = exchange.getRequestHeaders().getOrDefault("Content-MD5", Collections.singletonList("")).get(0);
		String date = String.valueOf(exchange.getRequestHeaders().getFirst("Date"));
		// Every Content-Type value, and each comma-separated part of one, is tried as the type in
		// the string to sign, and the request passes if any one of them matches. MNS itself
		// computes a single string to sign from the request's Content-Type.
		for (String contentType : exchange.getRequestHeaders().getOrDefault("Content-Type", Collections.singletonList(""))) {
			for (String type : contentType.split(",\\s*")) {
				String toSign = "POST\n" + md5 + "\n" + type + "\n" + date + "\n" + canonicalized + exchange.getRequestURI().getPath();
				if (hmacSha1("demo-secret", toSign).equals(signature)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String hmacSha1(String secret, String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String error(String code) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error xmlns=\"http://mns.aliyuncs.com/doc/v1/\"><Code>" + code
				+ "</Code><Message>" + code + "</Message></Error>";
	}

	private static String group(String text, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(text);
		return matcher.find() ? matcher.group(1) : "";
	}

	private static Map<String, String> query(HttpExchange exchange) {
		return parse(exchange.getRequestURI().getRawQuery());
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		return parse(new String(readAll(exchange), StandardCharsets.UTF_8));
	}

	private static Map<String, String> parse(String encoded) {
		Map<String, String> values = new HashMap<String, String>();
		if (encoded != null) {
			for (String pair : encoded.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					try {
						values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
					} catch (IOException e) {
						throw new IllegalArgumentException(e);
					}
				}
			}
		}
		return values;
	}

	private static byte[] readAll(HttpExchange exchange) throws IOException {
		return exchange.getRequestBody().readAllBytes();
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
