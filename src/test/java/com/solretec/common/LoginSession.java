package com.solretec.common;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/** Logs in through /login and keeps the session cookie for later requests. */
public final class LoginSession {

	private LoginSession() {
	}

	/** The answer of /login; more form fields follow in name, value pairs. */
	@SuppressWarnings("rawtypes")
	public static ResponseEntity<Map> login(TestRestTemplate rest, String account, String password, String... fields) {
		MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("account", account);
		form.add("password", password);
		// Extra fields must come in name, value pairs; an odd count throws at fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			form.add(fields[i], fields[i + 1]);
		}
		return rest.postForEntity("/login", form, Map.class);
	}

	/** Headers carrying the session of a successful login. */
	public static HttpHeaders loggedIn(TestRestTemplate rest, String account, String password) {
		@SuppressWarnings("rawtypes")
		ResponseEntity<Map> answer = login(rest, account, password);
		// Checked first so that a failed login reports the answer body instead of a null cookie
		// below.
		assertThat(answer.getBody()).containsEntry("type", "success");
		HttpHeaders headers = new HttpHeaders();
		// Only the name=value part of the first Set-Cookie is kept, with its attributes cut off at
		// the first ';'. It throws if the answer set no cookie.
		headers.set(HttpHeaders.COOKIE, answer.getHeaders().getFirst(HttpHeaders.SET_COOKIE).split(";")[0]);
		return headers;
	}
}
