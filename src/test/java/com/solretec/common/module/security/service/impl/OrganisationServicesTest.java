/*
 * Runs the security services against a fresh SecurityFixture tagged "org", inside a transaction
 * for each test. Many steps flush and then clear the EntityManager before reading, so the
 * services' writes reach the database and the finds that follow load rows rather than instances
 * already held in memory. Assertions use contains where rows other than the fixture's may also
 * match, and exact lists where the query is scoped to fixture ids.
 */
package com.solretec.common.module.security.service.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.groups.Tuple.tuple;

import com.solretec.common.SpringContextTest;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.module.security.SecurityFixture;
import com.solretec.common.module.security.repository.entity.Dept;
import com.solretec.common.module.security.repository.entity.Right;
import com.solretec.common.module.security.repository.entity.Staff;
import com.solretec.common.module.security.service.DeptService;
import com.solretec.common.module.security.service.DomainService;
import com.solretec.common.module.security.service.EconomyMgrService;
import com.solretec.common.module.security.service.RightService;
import com.solretec.common.module.security.service.RoleService;
import com.solretec.common.module.security.service.StaffService;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.Before;
import org.junit.Test;
import org.springframework.transaction.annotation.Transactional;

/**
 * The organisation, role, right, staff, economy and login-log services.
 */
@Transactional
@SuppressWarnings({"rawtypes", "unchecked"})
public class OrganisationServicesTest extends SpringContextTest {

	// Shares the test transaction with the services, so the fixture's rows are visible to them
	// without a commit.
	@PersistenceContext
	private EntityManager em;

	@Resource
	private DomainService domainService;
	@Resource
	private DeptService deptService;
	@Resource
	private RoleService roleService;
	@Resource
	private RightService rightService;
	@Resource
	private StaffService staffService;
	@Resource
	private EconomyMgrService economyMgrService;

	private SecurityFixture f;

	@Before
	public void insertOrganisation() {
		// The "org" prefix on every name lets assertions find fixture rows among any others.
		f = new SecurityFixture(em, "org");
	}

	@Test
	public void buildsTreesOneLevelPerCall() {
		// With no node, findTree returns one synthetic root with id "" and open true holding the
		// top domains; given a node, it returns only that node's direct children, with pId and
		// isParent, which is null for branch since it has no children.
		List<Map<String, Object>> domains = domainService.findTree(null);
		assertThat(domains).hasSize(1);
		assertThat(domains.get(0)).containsEntry("id", "").containsEntry("open", true);
		assertThat((List<Map>) domains.get(0).get("children")).extracting("name").contains("orggroup");
		assertThat(domainService.findTree(f.group)).extracting("name", "pId", "isParent")
				.containsExactly(tuple("orgbranch", f.group.getId(), null));

		// group's top dept is head, marked as a parent because dev sits under it; below head only
		// dev is returned, typed "dept".
		assertThat(deptService.findTree(f.group, null)).extracting("name", "isParent").containsExactly(tuple("orghead", true));
		assertThat(deptService.findTree(f.group, f.head)).extracting("name", "type").containsExactly(tuple("orgdev", "dept"));

		assertThat((List<Map>) roleService.findTree(null).get(0).get("children")).extracting("name").contains("orgadmin");
		assertThat(roleService.findTree(f.admin)).extracting("name").containsExactly("orgauditor");

		// The type argument 1 keeps help, a type 4 right, out of the tree.
		assertThat((List<Map>) rightService.findTree(null, null, 1).get(0).get("children")).extracting("name").contains("orgsystem")
				.doesNotContain("orghelp");
		assertThat(rightService.findTree(null, f.system, null)).extracting("name", "isParent").containsExactly(tuple("orgusers", true));
		// Under users, the role's tree lists deleteUser, which admin holds.
		assertThat(rightService.findTreeByRole(f.admin, f.users)).extracting("name").containsExactly("orgdeleteUser");
	}

	@Test
	public void softDeletesByIdDomainAndDept() {
		// Soft-deleting qa and the staffs of dev marks alice and bob but not root, who is in head;
		// qa's removal leaves dev with no children in the tree.
		deptService.setDeptDel(f.qa.getId());
		staffService.setStaffDelByDept(f.dev.getId());
		// Clearing makes the finds below read the flags from the database instead of returning the
		// instances already loaded.
		em.clear();
		assertThat(deptService.find(f.qa.getId()).getIsDel()).isTrue();
		assertThat(staffService.find(f.alice.getId()).getIsDel()).isTrue();
		assertThat(staffService.find(f.root.getId()).getIsDel()).isFalse();
		assertThat(deptService.findTree(f.group, f.dev)).isEmpty();

		// Domain-wide soft deletes reach depts and staffs of every level, such as head and root.
		deptService.setDeptDelByDomain(f.group.getId());
		staffService.setStaffDelByDomain(f.group.getId());
		domainService.setDomainDel(f.group.getId());
		em.clear();
		assertThat(deptService.find(f.head.getId()).getIsDel()).isTrue();
		assertThat(staffService.find(f.root.getId()).getIsDel()).isTrue();
		assertThat(domainService.find(f.group.getId()).getIsDel()).isTrue();
	}

	@Test
	public void assignsRightsToRoles() {
		// ids is a comma-separated list of right ids.
		roleService.addRoleRight(params("roleId", f.auditor.getId(), "ids", f.help.getId() + "," + f.system.getId()));
		em.flush();
		em.clear();
		assertThat(roleService.find(f.auditor.getId()).getRights()).extracting("name").containsExactlyInAnyOrder("orghelp", "orgsystem");
		roleService.delRoleRight(params("roleId", f.auditor.getId(), "ids", String.valueOf(f.help.getId())));
		em.flush();
		em.clear();
		assertThat(roleService.find(f.auditor.getId()).getRights()).extracting("name").containsExactly("orgsystem");

		// getRoleRight builds a tree of alice's role rights: system with users below it; help is
		// missing because alice holds it directly rather than through a role, and bob, with no
		// role, gets an empty list.
		List<Right> tree = roleService.getRoleRight(f.alice.getId());
		assertThat(tree).extracting("name").containsExactly("orgsystem");
		assertThat(tree.get(0).getChildren()).extracting("name").containsExactly("orgusers");
		assertThat(roleService.getRoleRight(f.bob.getId())).isEmpty();
	}

	@Test
	public void pagesAddsAndUpdatesRights() {
		// Top-level rights whose names contain "org": system is "closed" because it has children,
		// help is "open"; total is a Long.
		Map<String, Object> top = rightService.getTreeList(null, params("page", 1, "rows", 100, "name", "org"));
		assertThat((List<Map>) top.get("content")).extracting("name", "state")
				.containsExactly(tuple("orgsystem", "closed"), tuple("orghelp", "open"));
		assertThat(top.get("total")).isEqualTo(2L);
		// When a parent id and roleId are given, the reply lists the role's children of that
		// parent and carries no total.
		Map<String, Object> ofRole = rightService.getTreeList(f.system.getId(), params("roleId", f.admin.getId()));
		assertThat((List<Map>) ofRole.get("content")).extracting("name").containsExactly("orgusers");
		assertThat(ofRole).doesNotContainKey("total");

		// Params arrive as strings; the new right's isBlankTarget comes back false.
		rightService.addRight(params("parentId", f.help.getId(), "name", "orgfaq", "type", "4", "seq", "3", "url", "/faq"));
		em.flush();
		em.clear();
		// Found again by name, since addRight returns nothing the test uses.
		Right faq = rightService.findList(null, java.util.Arrays.asList(com.solretec.common.base.pojo.search.Filter.eq("name", "orgfaq")), null).get(0);
		assertThat(faq.getParent()).isEqualTo(f.help);
		assertThat(faq.getType()).isEqualTo(4);
		assertThat(faq.getIsBlankTarget()).isFalse();

		// url is absent from these params and comes back null, so updateRight overwrites fields it
		// is not given instead of keeping them.
		rightService.updateRight(params("id", faq.getId(), "name", "orgfaq2", "type", 1, "seq", 5, "app", 2, "isEnabled", "false"));
		em.flush();
		em.clear();
		faq = rightService.find(faq.getId());
		assertThat(faq.getName()).isEqualTo("orgfaq2");
		assertThat(faq.getApp()).isEqualTo(2L);
		assertThat(faq.getIsEnabled()).isFalse();
		assertThat(faq.getUrl()).isNull();
	}

	@Test
	public void checksStaffsAndTheirAuthorities() {
		Staff alice = staffService.find(f.alice.getId());
		// The second argument is the staff to ignore: alice's own account does not count against
		// her, but it does against bob.
		assertThat(staffService.checkAccountExists("orgalice", null)).isTrue();
		assertThat(staffService.checkAccountExists("orgalice", alice)).isFalse();
		assertThat(staffService.checkAccountExists("orgalice", staffService.find(f.bob.getId()))).isTrue();
		assertThat(staffService.checkMobileExists("org0003", alice)).isTrue();
		assertThat(staffService.checkMobileExists("org0001", alice)).isFalse();

		// alice's authorities come from admin's rights, with "user:view,user:edit" split into two;
		// help has no permission and adds nothing.
		assertThat(staffService.findAuthorities(f.alice.getId()))
				.containsExactlyInAnyOrder("sys:view", "user:view", "user:edit", "user:delete");
		// root, a system staff with no roles, still gets at least these, possibly with others.
		assertThat(staffService.findAuthorities(f.root.getId())).contains("sys:view", "user:view", "user:edit", "user:delete");
		assertThat(staffService.findAuthorities(f.bob.getId())).isEmpty();
		// bob, whose only right has no permission, and an id with no staff both give an empty set.
		assertThat(staffService.findAuthorities(-1L)).isEmpty();
		// staffSel matches the account prefix and returns id/name rows; findByAccount matches
		// regardless of case.
		assertThat(staffService.staffSel("orgal")).extracting("id", "name").containsExactly(tuple(f.alice.getId(), "orgalice name"));
		assertThat(staffService.findByAccount("ORGALICE").getId()).isEqualTo(f.alice.getId());
	}

	@Test
	public void buildsMenuTrees() {
		// getUserMenus returns the role-granted menu tree, system with users below; deleteUser,
		// type 3, does not appear.
		List<Right> menus = staffService.getUserMenus(f.alice.getId());
		assertThat(menus).extracting("name").containsExactly("orgsystem");
		assertThat(menus.get(0).getChildren()).extracting("name").containsExactly("orgusers");
		// The app argument filters on the rights' app, so app 2 yields no menus.
		assertThat(staffService.getUserMenus(f.alice.getId(), 1L)).extracting("name").containsExactly("orgsystem");
		assertThat(staffService.getUserMenus(f.alice.getId(), 2L)).isEmpty();

		// getUserMenus2 also includes directly held rights, listing help after system; bob gets
		// help alone.
		List<Right> menus2 = staffService.getUserMenus2(f.alice.getId());
		assertThat(menus2).extracting("name").containsExactly("orgsystem", "orghelp");
		assertThat(staffService.getUserMenus2(f.bob.getId())).extracting("name").containsExactly("orghelp");
		assertThat(staffService.getUserMenus(f.root.getId())).extracting("name").contains("orgsystem");

		em.clear();
		// The rename must show up in alice's next menu tree.
		rightService.updateRight(params("id", f.users.getId(), "name", "orgpeople", "type", 1, "seq", 2, "app", 1, "isEnabled", "true"));
		em.flush();
		em.clear();
		assertThat(staffService.getUserMenus(f.alice.getId()).get(0).getChildren()).extracting("name").containsExactly("orgpeople");
	}

	@Test
	public void assignsStaffsToRoles() {
		// Adds both staffs to auditor; ids is comma-separated.
		staffService.addRoleStaff(params("roleId", f.auditor.getId(), "ids", f.bob.getId() + "," + f.alice.getId()));
		em.flush();
		em.clear();
		assertThat(staffService.getRolesByStaff(f.bob.getId())).extracting("name").containsExactly("orgauditor");
		assertThat(economyMgrService.getStaffsByRole(f.auditor.getId())).extracting("account").containsExactlyInAnyOrder("orgbob", "orgalice");
		// Filtering by dev and admin leaves only alice, who holds admin.
		assertThat(economyMgrService.getStaffsByDeptAndRole(f.dev.getId(), f.admin.getId())).extracting("account").containsExactly("orgalice");
		// total counts both auditor staffs even though pageSize is 1.
		assertThat(economyMgrService.findPageByDeptOrRole(params("roleId", f.auditor.getId(), "pageSize", 1)).getTotal()).isEqualTo(2);

		staffService.delRoleStaff(params("roleId", f.auditor.getId(), "staffId", f.bob.getId()));
		em.flush();
		em.clear();
		// A staff left with no roles gives null rather than an empty list.
		assertThat(staffService.getRolesByStaff(f.bob.getId())).isNull();
		// Only clear follows this call, and the read below already sees the removal, so the delete
		// was written during the call itself.
		economyMgrService.delRoleStaff(f.auditor.getId(), new Long[] {f.alice.getId()});
		em.clear();
		assertThat(staffService.getRolesByStaff(f.alice.getId())).extracting("name").containsExactly("orgadmin");

		// Rows are maps carrying the dept name alongside the staff fields.
		Page<Map> page = economyMgrService.findPageByDeptOrRole(params("deptId", f.dev.getId(), "pageNo", 1, "pageSize", 10));
		assertThat(page.getContent()).extracting("account").containsExactly("orgalice", "orgbob");
		assertThat(page.getContent().get(0)).containsEntry("deptName", "orgdev");
	}

	@Test
	public void managesEconomyTreesAndRoleRights() {
		// Two extra depts under head, both seq 200, persisted zeta first and without a domain.
		for (String name : new String[] {"orgzeta", "orgalpha"}) {
			Dept dept = new Dept();
			dept.setName(name);
			dept.setSeq(200);
			dept.setParent(em.find(Dept.class, f.head.getId()));
			em.persist(dept);
		}
		em.flush();
		em.clear();
		// The icon paths are built from the given context path, "/ctx" here.
		List<Map> roots = economyMgrService.getTreeList(null, "/ctx");
		Map head = roots.stream().filter(m -> "orghead".equals(m.get("name"))).findFirst().get();
		assertThat(head).containsEntry("pId", -1L).containsEntry("isParent", true).containsEntry("iconOpen", "/ctx/resources/ztree/zTreeStyle/img/diy/1_open.png");
		// Children come back dev (seq 2), then alpha and zeta, so equal seqs are ordered by name
		// rather than by insertion.
		assertThat((List<Map>) head.get("children")).extracting("name").containsExactly("orgdev", "orgalpha", "orgzeta");
		assertThat(economyMgrService.getTreeList(f.dev.getId(), "")).extracting("name").containsExactly("orgqa");

		// The synthetic root has the Integer id -1 and holds the top roles as children; given a
		// role id, only its direct children are returned.
		Map roleRoot = economyMgrService.asyncRoleTreeList(null).get(0);
		assertThat(roleRoot).containsEntry("id", -1);
		assertThat((List<Map>) roleRoot.get("children")).extracting("name").contains("orgadmin");
		assertThat(economyMgrService.asyncRoleTreeList(f.admin.getId(), null)).extracting("name").containsExactly("orgauditor");

		// admin's top-level right tree holds system alone, marked closed because it has children.
		assertThat((List<Map>) economyMgrService.getRightTree(null, f.admin.getId()).get("content")).extracting("name", "state")
				.containsExactly(tuple("orgsystem", "closed"));
		assertThat(economyMgrService.getRoleMenuRight(f.alice.getId())).extracting("name").containsExactly("orgsystem");
		assertThat(economyMgrService.getRoleMenuRight(f.alice.getId()).get(0).getChildren()).extracting("name").containsExactly("orgusers");

		// Only users is named, yet deleteUser, which sits under it, is removed from admin as well,
		// leaving system alone.
		economyMgrService.delRoleRight(params("roleId", f.admin.getId(), "ids", String.valueOf(f.users.getId())));
		em.flush();
		em.clear();
		assertThat(roleService.find(f.admin.getId()).getRights()).extracting("name").containsExactly("orgsystem");
	}
}
