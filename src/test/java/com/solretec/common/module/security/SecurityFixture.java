/*
 * Persists a small organisation through the given EntityManager, prefixing every name, and the
 * staff mobiles, with a tag so tests can pick out these rows. The constructor persists parents
 * before children, because dept and right paths are built from the parent's id after it has been
 * persisted. It then flushes and clears, so the public fields are detached entities whose ids
 * tests pass to services, which load fresh rows.
 */
package com.solretec.common.module.security;

import com.solretec.common.module.security.repository.entity.Dept;
import com.solretec.common.module.security.repository.entity.Domain;
import com.solretec.common.module.security.repository.entity.Right;
import com.solretec.common.module.security.repository.entity.Role;
import com.solretec.common.module.security.repository.entity.Staff;

import java.util.Date;

import javax.persistence.EntityManager;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * An organisation to test with: a domain tree, a dept tree, menu/function/public rights,
 * a role tree and three staffs (one through roles, one system, one with a direct right only).
 */
public class SecurityFixture {

	/**
	 * Detached after the constructor clears the EntityManager; use their ids, or reload them,
	 * rather than their lazy collections.
	 */
	public Domain group, branch;
	public Dept head, dev, qa;
	public Right system, users, deleteUser, help;
	public Role admin, auditor;
	public Staff alice, root, bob;

	public SecurityFixture(EntityManager em, String tag) {
		group = domain(em, tag + "group", null, 1);
		branch = domain(em, tag + "branch", group, 1);
		head = dept(em, tag + "head", group, null, 1);
		dev = dept(em, tag + "dev", group, head, 2);
		qa = dept(em, tag + "qa", group, dev, 1);
		// Arguments after the parent are type, seq and permission; system, users and deleteUser
		// share type 1's tree, deleteUser is type 3, help is a type 4 top-level right with no
		// permission.
		system = right(em, tag + "system", null, 1, 1, "sys:view");
		// One right can carry several comma-separated permissions.
		users = right(em, tag + "users", system, 1, 2, "user:view,user:edit");
		deleteUser = right(em, tag + "deleteUser", users, 3, 1, "user:delete");
		help = right(em, tag + "help", null, 4, 9, null);
		// admin holds all three system rights; auditor holds none itself and sits under admin in
		// the role tree.
		admin = new Role();
		admin.setName(tag + "admin");
		admin.getRights().add(system);
		admin.getRights().add(users);
		admin.getRights().add(deleteUser);
		em.persist(admin);
		auditor = new Role();
		auditor.setName(tag + "auditor");
		auditor.setParent(admin);
		em.persist(auditor);
		// alice gets rights through the admin role plus help directly; root is a system staff with
		// no roles; bob holds only the direct help right.
		alice = staff(em, tag + "alice", tag + "0001", dev);
		alice.getRoles().add(admin);
		alice.getRights().add(help);
		root = staff(em, tag + "root", tag + "0002", head);
		root.setIsSystem(true);
		bob = staff(em, tag + "bob", tag + "0003", dev);
		bob.getRights().add(help);
		// Writing the staffs' role and right collections before clearing so later queries see
		// them.
		em.flush();
		em.clear();
	}

	private static Domain domain(EntityManager em, String name, Domain parent, int seq) {
		Domain domain = new Domain();
		domain.setName(name);
		domain.setParent(parent);
		domain.setSeq(seq);
		em.persist(domain);
		return domain;
	}

	private static Dept dept(EntityManager em, String name, Domain domain, Dept parent, int seq) {
		Dept dept = new Dept();
		dept.setName(name);
		dept.setCode(name + "-code");
		dept.setDomain(domain);
		dept.setParent(parent);
		dept.setSeq(seq);
		// For example head gets "/", dev "/<head id>/" and qa "/<head id>/<dev id>/", which needs
		// the parent's id to be set already.
		dept.setPath(parent == null ? "/" : parent.getPath() + parent.getId() + "/");
		em.persist(dept);
		return dept;
	}

	private static Right right(EntityManager em, String name, Right parent, int type, int seq, String permission) {
		Right right = new Right();
		right.setName(name);
		right.setParent(parent);
		right.setType(type);
		right.setSeq(seq);
		// Every fixture right belongs to app 1, which the app-filtered menu lookups depend on.
		right.setApp(1L);
		right.setPermission(permission);
		right.setPath(parent == null ? "/" : parent.getPath() + parent.getId() + "/");
		em.persist(right);
		return right;
	}

	/** A staff valid from yesterday to tomorrow whose password is its account. */
	public static Staff staff(EntityManager em, String account, String mobile, Dept dept) {
		Staff staff = new Staff();
		staff.setAccount(account);
		staff.setName(account + " name");
		// The MD5 hex of the account becomes the stored password.
		staff.setPassword(DigestUtils.md5Hex(account));
		staff.setMobile(mobile);
		staff.setDept(dept);
		// The staff's domain is copied from its dept, so dept must be non-null.
		staff.setDomain(dept.getDomain());
		// Validity spans one day on either side of now, so the staff counts as valid when the
		// tests run.
		staff.setAvailBeginDate(DateUtils.addDays(new Date(), -1));
		staff.setAvailEndDate(DateUtils.addDays(new Date(), 1));
		em.persist(staff);
		return staff;
	}
}
