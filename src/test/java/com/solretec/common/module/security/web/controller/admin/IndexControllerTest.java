/*
 * Runs against the started program over HTTP. It builds a security fixture with the prefix "home"
 * in its own committed transaction, logs in as homealice, and reads the home pages, the staff info
 * and the menu tree. It then removes one right from a role through RoleService and adds it back,
 * each change in its own transaction, and checks that /menus shows each change on the next
 * request. A second test sends every guarded path with no session headers and expects the 401
 * error body each time.
 */
package com.solretec.common.module.security.web.controller.admin;

import static org.assertj.core.api.Assertions.assertThat;

import com.solretec.common.LoginSession;
import com.solretec.common.SpringContextTest;
import com.solretec.common.module.security.SecurityFixture;
import com.solretec.common.module.security.service.RoleService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The admin home of the logged-in staff, and the 401 answer without a login.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class IndexControllerTest extends SpringContextTest {

	@Autowired
	private TestRestTemplate rest;

	@Resource
	private TransactionTemplate transactionTemplate;

	@Resource
	private RoleService roleService;

	@PersistenceContext
	private EntityManager em;

	@Test
	public void showsTheHomeOfTheLoggedInStaff() {
		// The fixture is created inside a TransactionTemplate so its rows are committed, and so
		// visible to the requests the server handles, before the HTTP login below.
		SecurityFixture f = transactionTemplate.execute(status -> new SecurityFixture(em, "home"));
		// The returned headers carry homealice's session. Every get below passes them, so all the
		// requests share that one login.
		HttpHeaders session = LoginSession.loggedIn(rest, "homealice", "homealice");

		assertThat(get("/", String.class, session).getBody()).contains("homealice name");
		assertThat(get("/index", String.class, session).getBody()).contains("homealice name");
		assertThat(get("/home", String.class, session).getBody()).contains("<html>");
		// The id is compared as an int because the JSON map decodes a small number as Integer, and
		// Map equality would fail against a Long or other boxed type.
		assertThat(get("/staffInfo", Map.class, session).getBody()).containsEntry("account", "homealice")
				.containsEntry("id", f.alice.getId().intValue()).containsEntry("deptName", "homedev");
		List<Map> menus = get("/menus", List.class, session).getBody();
		assertThat(menus).extracting("name").containsExactly("homesystem", "homehelp");
		assertThat((List<Map>) menus.get(0).get("children")).extracting("name").containsExactly("homeusers");

		// The same map is used for the removal and the re-adding, so the second call restores
		// exactly the right the first one took away.
		Map<String, Object> users = params("roleId", f.admin.getId(), "ids", String.valueOf(f.users.getId()));
		// The change is committed in its own transaction so the next /menus request sees it.
		transactionTemplate.execute(status -> {
			roleService.delRoleRight(users);
			return null;
		});
		menus = get("/menus", List.class, session).getBody();
		// With the right gone, the first menu is still listed but has no children, whether they
		// come back as null or as an empty list.
		assertThat((List<Map>) menus.get(0).get("children")).isNullOrEmpty();
		transactionTemplate.execute(status -> {
			roleService.addRoleRight(users);
			return null;
		});
		menus = get("/menus", List.class, session).getBody();
		assertThat((List<Map>) menus.get(0).get("children")).extracting("name").containsExactly("homeusers");
	}

	@Test
	public void answers401WithoutALogin() {
		// /admin/upload is in this list, so the upload controller is held to the same login rule
		// as the index pages.
		for (String path : new String[] {"/", "/index", "/home", "/staffInfo", "/menus", "/admin/upload"}) {
			ResponseEntity<Map> answer = get(path, Map.class, new HttpHeaders());
			assertThat(answer.getStatusCodeValue()).as(path).isEqualTo(401);
			assertThat(answer.getBody()).containsEntry("type", "error").containsEntry("errorCode", "401")
					.containsEntry("content", "No login or unauthorized");
		}
	}

	// The headers go in as the request entity, so a session cookie travels with each request. An
	// empty HttpHeaders sends no login at all.
	private <T> ResponseEntity<T> get(String path, Class<T> type, HttpHeaders headers) {
		return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), type);
	}
}
