/*
 * Sends through each configured SMS platform against a local HTTP gateway started once for the
 * class, then checks what reached the gateway and how many log rows were written. Before each
 * test, the URL or host field of every platform handler bean is rewritten by reflection to point
 * at that gateway, and use() switches the service's platformEnum field to one platform. The error
 * test also rewrites the credential fields and the address to provoke each failure. expect()
 * accepts either a BaseException key or an exception class.
 */
package com.solretec.common.module.sms.service.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.solretec.common.SpringContextTest;
import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.module.exception.pojo.BaseException;
import com.solretec.common.module.sms.pojo.PlatformEnum;
import com.solretec.common.module.sms.service.LogService;
import com.solretec.common.module.sms.service.SmsService;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.ResourceAccessException;

import smsgateway.SmsGateway;

/**
 * SmsService.sendSms through each platform against the stand-in gateway, and the error paths.
 */
public class SmsServiceImplTest extends SpringContextTest {

	/** The gateway field and, for the aliyun handler, its JSON content and template code. */
	private static final String[][] PLATFORMS = {
		{"winic", "url", "/winic", "您的验证码是1234", "login"},
		{"shiyuan", "url", "/shiyuan/send", "您的验证码是1234", "login"},
		{"yunpian", "url", "/yunpian", "您的验证码是1234", "login"},
		{"aliyun_message_sms", "host", "", "{\"name\":\"张三\"}", "SMS_100"},
	};

	private static SmsGateway gateway;

	@Resource(name = "commonModuleSmsServiceImpl")
	private SmsService smsService;

	@Resource(name = "commonModuleSmsLogServiceImpl")
	private LogService logService;

	@Resource
	private ApplicationContext context;

	@BeforeClass
	public static void startGateway() throws Exception {
		// Port 0 lets the system pick a free port, and port() reports the one actually bound.
		gateway = new SmsGateway(0);
	}

	@AfterClass
	public static void stopGateway() {
		gateway.stop();
	}

	@Before
	public void pointAtTheGateway() {
		for (String[] platform : PLATFORMS) {
			ReflectionTestUtils.setField(handler(platform), platform[1], "http://127.0.0.1:" + gateway.port() + platform[2]);
		}
	}

	@Test
	public void sendsThroughEachPlatformAndLogsTheSends() {
		for (String[] platform : PLATFORMS) {
			use(platform);
			// The log count and the gateway size are taken first, because earlier platforms and
			// tests have already added to both.
			long logs = logs(platform);
			int sent = gateway.sent().size();
			smsService.sendSms("13800000001", platform[3], platform[4]);
			// Only three of the five entries are valid numbers. Empty, null and the seven-digit
			// one are expected to be dropped, so one message from the first call and two from this
			// one give the three gateway lines asserted below.
			smsService.sendSms(Arrays.asList("13800000002", "", "1380000", null, "13800000003"), platform[3], platform[4]);

			List<String> lines = gateway.sent().subList(sent, gateway.sent().size());
			assertThat(lines).as(platform[0]).hasSize(3);
			assertThat(String.join("\n", lines)).contains(platform[3]).contains("13800000001").contains("13800000002").contains("13800000003");
			boolean perRequest = PlatformEnum.aliyun_message_sms.name().equals(platform[0]);
			// Per-number platforms log once per valid number, 1 + 2 = 3 rows, while aliyun logs
			// once per sendSms call, giving 2 rows.
			assertThat(logs(platform) - logs).as(platform[0]).isEqualTo(perRequest ? 2 : 3);
		}
	}

	@Test
	public void refusesMissingNumbersAndText() {
		// Every number in this list is invalid, so the call is refused just like the empty list on
		// the next line.
		expect("EXP.SMS.PARAMS", () -> smsService.sendSms(Arrays.asList("", "123", null), "text", "login"));
		expect("EXP.SMS.PARAMS", () -> smsService.sendSms(Collections.<String>emptyList(), "text", "login"));
		// A number or a text made only of whitespace is refused in the same way.
		expect("EXP.SMS.PARAMS", () -> smsService.sendSms(" ", "text", "login"));
		expect("EXP.SMS.PARAMS", () -> smsService.sendSms("13800000001", " ", "login"));
	}

	/** Warnings, and aliyun's refusals as the RestTemplate's exceptions. */
	@Test
	public void endsGatewayAndSettingProblemsAsEachPlatformDoes() throws Exception {
		// Entry i of each array belongs to PLATFORMS[i]: the credential field to spoil, and the
		// outcome expected for each case. Aliyun's failures arrive as RestTemplate exceptions,
		// HttpClientErrorException for the gateway's 403 and 400 answers and
		// ResourceAccessException when nothing listens.
		String[][] credentials = {{"winic", "pwd"}, {"shiyuan", "pswd"}, {"yunpian", "apikey"}, {"aliyun_message_sms", "accessKeySecret"}};
		Object[] wrongCredentials = {"EXP.SMS.PLATFORM.ACCOUNT", "EXP.SMS.PLATFORM.ACCOUNT", "EXP.SMS.PLATFORM.ACCOUNT", HttpClientErrorException.class};
		Object[] refusedNumber = {"EXP.SMS.PARAMS", "EXP.SMS.PARAMS", "EXP.SMS.PLATFORM.ACCOUNT", HttpClientErrorException.class};
		Object[] gatewayDown = {"EXP.SMS.NETWORK", "EXP.SMS.NETWORK", "EXP.SMS.NETWORK", ResourceAccessException.class};
		int closedPort;
		// Binding port 0 and closing the socket leaves a port that was just free and now has no
		// listener, so connecting to it fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		for (int i = 0; i < PLATFORMS.length; i++) {
			String[] platform = PLATFORMS[i];
			Object handler = use(platform);
			Object secret = ReflectionTestUtils.getField(handler, credentials[i][1]);
			try {
				ReflectionTestUtils.setField(handler, credentials[i][1], "wrong");
				expect(wrongCredentials[i], () -> smsService.sendSms("13800000001", platform[3], platform[4]));
				// An empty credential is reported as a setting problem, EXP.SMS.CONFIG, not as a
				// wrong account.
				ReflectionTestUtils.setField(handler, credentials[i][1], "");
				expect("EXP.SMS.CONFIG", () -> smsService.sendSms("13800000001", platform[3], platform[4]));
			} finally {
				// Restored in finally so a failed assertion does not leave the handler bean,
				// shared by the whole context, with a spoiled credential.
				ReflectionTestUtils.setField(handler, credentials[i][1], secret);
			}
			// The number has eleven characters but ends in a letter, so it fails the number check.
			// Yunpian's refusal maps to EXP.SMS.PLATFORM.ACCOUNT rather than EXP.SMS.PARAMS.
			expect(refusedNumber[i], () -> smsService.sendSms("1380000000x", platform[3], platform[4]));

			// The address is left pointing at the closed port. The @Before of the next test points
			// it back at the gateway.
			ReflectionTestUtils.setField(handler, platform[1], "http://127.0.0.1:" + closedPort + platform[2]);
			expect(gatewayDown[i], () -> smsService.sendSms("13800000001", platform[3], platform[4]));
		}
	}

	private Object use(String[] platform) {
		// The test relies on this String field of the service choosing which handler sendSms uses.
		ReflectionTestUtils.setField(smsService, "platformEnum", platform[0]);
		return handler(platform);
	}

	private Object handler(String[] platform) {
		// The handler bean is looked up by the bean id that PlatformEnum gives for the platform
		// name.
		return context.getBean(PlatformEnum.valueOf(platform[0]).getBeanId());
	}

	private long logs(String[] platform) {
		return logService.count(Filter.eq("platformEnum", PlatformEnum.valueOf(platform[0])));
	}

	/** Expects a BaseException of the given key, an exception of the given class, or (null) none. */
	private static void expect(Object expected, Runnable send) {
		try {
			send.run();
		} catch (BaseException e) {
			// BaseException is caught first, so its key is what gets compared, and any other
			// RuntimeException is compared by class. An AssertionError is not a RuntimeException,
			// so a failed assertion inside send still propagates.
			assertThat(e.getErrKey()).isEqualTo(expected);
			return;
		} catch (RuntimeException e) {
			assertThat((Object) e.getClass()).isEqualTo(expected);
			return;
		}
		// Reached only when send threw nothing, in which case expected must be null.
		assertThat(expected).as("an exception").isNull();
	}
}
