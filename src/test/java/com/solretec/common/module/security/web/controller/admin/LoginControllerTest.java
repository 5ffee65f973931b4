/*
 * Drives /login against the started program and checks what each attempt writes back to the staff
 * rows: the login IP, date and failure count, a lock set after repeated wrong passwords and lifted
 * once the lock time has passed, and the refusal codes for unknown, deleted, disabled and
 * out-of-date accounts. A remember-me cookie from one login is replayed on its own to show that it
 * restores the login. Permissions are checked directly through the Shiro SecurityManager with a
 * hand-built Principal, with no HTTP involved. One fixture, with the prefix "login", serves every
 * test, and a test that needs a staff in a special state creates a fresh one through staff().
 */
package com.solretec.common.module.security.web.controller.admin;

import static com.solretec.common.LoginSession.login;
import static org.assertj.core.api.Assertions.assertThat;

import com.solretec.common.SpringContextTest;
import com.solretec.common.base.pojo.security.LoginModeType;
import com.solretec.common.base.pojo.security.Principal;
import com.solretec.common.module.security.SecurityFixture;
import com.solretec.common.module.security.repository.entity.Dept;
import com.solretec.common.module.security.repository.entity.Right;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.module.security.service.StaffService;
import com.solretec.common.web.security.shiro.realm.ExtAuthenticationRealm;

import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Logging in through /login, the validators, the lock-out and the permissions of the subject.
 */
@SuppressWarnings("rawtypes")
public class LoginControllerTest extends SpringContextTest {

	/**
	 * Static because JUnit creates a new test instance for each test. The null check in
	 * insertOrganisation therefore builds the fixture only before the first test, and later tests
	 * reuse its rows.
	 */
	private static SecurityFixture f;

	@Autowired
	private TestRestTemplate rest;

	@Resource
	private StaffService staffService;

	@Resource
	private SecurityManager securityManager;

	@Resource
	private ExtAuthenticationRealm realm;

	@Resource
	private TransactionTemplate transactionTemplate;

	@PersistenceContext
	private EntityManager em;

	@Before
	public void insertOrganisation() {
		if (f == null) {
			// Committed in its own transaction so the HTTP logins, handled by the server, can find
			// these staffs.
			f = transactionTemplate.execute(status -> new SecurityFixture(em, "login"));
		}
	}

	@Test
	public void logsInAndRecordsTheLogin() {
		Staff bob = staffService.find(f.bob.getId());
		// Bob starts with two earlier failures, so the successful login below has to reset the
		// count to zero rather than merely leave it at zero.
		bob.setLoginFailureCount(2);
		staffService.update(bob);

		assertThat(login(rest, "loginbob", "loginbob").getBody()).containsEntry("type", "success");
		bob = staffService.find(f.bob.getId());
		assertThat(bob.getLoginIp()).isEqualTo("127.0.0.1");
		// The login date must be within 60000 ms, one minute, of the test's own clock.
		assertThat(bob.getLoginDate()).isCloseTo(new Date(), 60000);
		assertThat(bob.getLoginFailureCount()).isZero();

	}

	@Test
	public void recognisesARememberedLoginInANewClient() {
		// Logs in with the extra pair rememberMe=true and keeps only the Set-Cookie headers. The
		// session cookie is not passed on.
		List<String> cookies = login(rest, "loginalice", "loginalice", "rememberMe", "true").getHeaders().get(HttpHeaders.SET_COOKIE);
		HttpHeaders remembered = new HttpHeaders();
		// Shiro can also send rememberMe=deleteMe to clear an old cookie, so that one is skipped.
		// split(";")[0] keeps only name=value and drops the cookie attributes.
		remembered.set(HttpHeaders.COOKIE, cookies.stream().filter(c -> c.startsWith("rememberMe=") && !c.startsWith("rememberMe=deleteMe"))
				.findFirst().get().split(";")[0]);
		// No session cookie is sent, so the account can only come from the remember-me cookie.
		Map info = rest.exchange("/staffInfo", HttpMethod.GET, new HttpEntity<>(remembered), Map.class).getBody();
		assertThat(info).containsEntry("account", "loginalice");
	}

	@Test
	public void locksAfterTooManyWrongPasswordsUntilTheLockTimePasses() {
		Staff staff = staff("loginlocked");
		// Each of the six wrong passwords reports IncorrectCredentialsException. The staff is
		// still unlocked after attempts 1 to 5 and locked after the sixth, so the lock is set once
		// the failures go beyond five.
		for (int i = 1; i <= 6; i++) {
			assertThat(login(rest, "loginlocked", "wrong").getBody()).containsEntry("errorCode", "IncorrectCredentialsException");
			assertThat(staffService.find(staff.getId()).getIsLocked()).isEqualTo(i > 5);
		}
		// Once the account is locked, even the right password is refused.
		assertThat(login(rest, "loginlocked", "loginlocked").getBody()).containsEntry("errorCode", "LockedAccountException");

		staff = staffService.find(staff.getId());
		// Twenty-nine minutes after locking the account is still refused, and thirty-one minutes
		// after it the login succeeds, so the lock time lies between the two. A login after that
		// point clears both the lock and the failure count.
		staff.setLockedDate(DateUtils.addMinutes(new Date(), -29));
		staffService.update(staff);
		assertThat(login(rest, "loginlocked", "loginlocked").getBody()).containsEntry("errorCode", "LockedAccountException");
		staff.setLockedDate(DateUtils.addMinutes(new Date(), -31));
		staffService.update(staff);
		assertThat(login(rest, "loginlocked", "loginlocked").getBody()).containsEntry("type", "success");
		staff = staffService.find(staff.getId());
		assertThat(staff.getIsLocked()).isFalse();
		assertThat(staff.getLoginFailureCount()).isZero();
	}

	@Test
	public void refusesUnknownDeletedDisabledAndExpiredStaffs() {
		// An unknown account and a known account with an empty password give different error
		// codes.
		assertThat(login(rest, "loginnobody", "x").getBody()).containsEntry("type", "error").containsEntry("errorCode", "UnknownAccountException");
		assertThat(login(rest, "loginbob", "").getBody()).containsEntry("errorCode", "IncorrectCredentialsException");

		Staff deleted = staff("logindeleted");
		// A deleted staff is reported as unknown, not as disabled.
		deleted.setIsDel(true);
		staffService.update(deleted);
		assertThat(login(rest, "logindeleted", "logindeleted").getBody()).containsEntry("errorCode", "UnknownAccountException");

		Staff disabled = staff("logindisabled");
		disabled.setIsEnabled(false);
		staffService.update(disabled);
		assertThat(login(rest, "logindisabled", "logindisabled").getBody()).containsEntry("errorCode", "DisabledAccountException");

		Staff expired = staff("loginexpired");
		// An end date one minute in the past refuses the login, and the refusal also stores
		// isEnabled false, as the assertion below checks.
		expired.setAvailEndDate(DateUtils.addMinutes(new Date(), -1));
		staffService.update(expired);
		assertThat(login(rest, "loginexpired", "loginexpired").getBody()).containsEntry("errorCode", "DisabledAccountException");
		assertThat(staffService.find(expired.getId()).getIsEnabled()).isFalse();

		Staff early = staff("loginearly");
		// A begin date one day ahead is refused with the same DisabledAccountException as an
		// expired one.
		early.setAvailBeginDate(DateUtils.addDays(new Date(), 1));
		staffService.update(early);
		assertThat(login(rest, "loginearly", "loginearly").getBody()).containsEntry("errorCode", "DisabledAccountException");
	}

	@Test
	public void grantsTheStaffsOwnRights() {
		assertThat(permitted(f.bob, "user:view")).isFalse();
		// The grant is committed in its own transaction, and the isPermitted call straight after
		// it already sees the new right. The sys:view check then shows that the right gives only
		// its own permission.
		transactionTemplate.execute(status -> em.find(Staff.class, f.bob.getId()).getRights().add(em.find(Right.class, f.users.getId())));
		assertThat(permitted(f.bob, "user:view")).isTrue();
		assertThat(permitted(f.bob, "sys:view")).isFalse();
	}

	private boolean permitted(Staff staff, String permission) {
		// The Principal is built by hand with the staff's id, account and name, the type "Staff"
		// and BaseLogin. Naming the realm in the collection lets the SecurityManager look up that
		// staff's rights without a login or a session.
		Principal principal = new Principal(staff.getId(), staff.getAccount(), staff.getName(), "Staff", LoginModeType.BaseLogin);
		return securityManager.isPermitted(new SimplePrincipalCollection(principal, realm.getName()), permission);
	}

	private Staff staff(String account) {
		// Each new staff is created in the fixture's qa dept in its own committed transaction. The
		// logins above use the account name as the password.
		return transactionTemplate.execute(status -> SecurityFixture.staff(em, account, null, em.find(Dept.class, f.qa.getId())));
	}
}
