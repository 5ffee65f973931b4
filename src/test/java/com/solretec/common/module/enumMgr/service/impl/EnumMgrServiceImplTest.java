/*
 * Exercises the enum services against the database without a test transaction; each test uses its
 * own table names (svc_order, svc_addr, svc_menu, svc_cache), which keeps their rows apart. Values
 * are saved through the service, except where saveBehindTheService goes straight to the DAO to
 * show the look-up cache. Bill is the translation target: its @EnumTrans getters name the enum
 * table, column, name field and scenes, and the service fills either the name or the value from
 * the other. Modules are built from plain maps and form a tree by path.
 */
package com.solretec.common.module.enumMgr.service.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.solretec.common.SpringContextTest;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.module.enumMgr.pojo.EnumTrans;
import com.solretec.common.module.enumMgr.repository.dao.EnumMgrDao;
import com.solretec.common.module.enumMgr.repository.entity.TWhsEnum;
import com.solretec.common.module.enumMgr.service.EnumMgrService;
import com.solretec.common.module.enumMgr.service.EnumModuleMgrService;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Enum translation, look-ups and the enum module tree through the service beans.
 */
public class EnumMgrServiceImplTest extends SpringContextTest {

	@Resource(name = "enumMgrServiceImpl")
	private EnumMgrService enumMgrService;

	@Resource(name = "enumModuleMgrServiceImpl")
	private EnumModuleMgrService moduleService;

	@Resource(name = "enumMgrDaoImpl")
	private EnumMgrDao enumMgrDao;

	@Resource
	private TransactionTemplate transactionTemplate;

	@Test
	public void translatesBeansListsAndPages() {
		enumValue("svc_order", "state", 1, "new", null);
		enumValue("svc_order", "state", 2, "paid", null);
		enumValue("svc_order", "kind", 7, "gift", null);

		// state 1 maps to new and kind 7 to gift, and the comma list 1,2 is translated value by
		// value and joined as new,paid.
		Bill bill = new Bill(1, "1,2", 7);
		assertThat(enumMgrService.transformEnum(bill)).isSameAs(bill);
		assertThat(bill.getStateName()).isEqualTo("new");
		assertThat(bill.getStatesName()).isEqualTo("new,paid");
		assertThat(bill.getKindName()).isEqualTo("gift");

		// With only the name set, translation runs backwards and fills state from paid.
		Bill byName = new Bill(null, null, null);
		byName.setStateName("paid");
		List<Bill> list = Arrays.asList(byName, new Bill(2, null, null));
		enumMgrService.transformEnum(list);
		assertThat(byName.getState()).isEqualTo(2);
		assertThat(list.get(1).getStateName()).isEqualTo("paid");

		Bill paged = new Bill(2, null, 7);
		// Excluding kind leaves kindName null while state is still translated in the bean inside
		// the Page.
		enumMgrService.transformEnumExclude(new Page<Bill>(Collections.singletonList(paged), 1, new Pageable()), "kind");
		assertThat(paged.getStateName()).isEqualTo("paid");
		assertThat(paged.getKindName()).isNull();

		Bill included = new Bill(1, null, 7);
		// Include works the other way: only kind is translated.
		enumMgrService.transformEnumInclude(included, "kind");
		assertThat(included.getStateName()).isNull();
		assertThat(included.getKindName()).isEqualTo("gift");

		Bill scened = new Bill(1, null, 7);
		// state lists the list scene and kind only view, so only state is translated.
		enumMgrService.transformEnumScenes(scened, "list");
		assertThat(scened.getStateName()).isEqualTo("new");
		assertThat(scened.getKindName()).isNull();
	}

	@Test
	public void findsRelatedEnumsAndModuleMenus() {
		TWhsEnum province = enumValue("svc_addr", "province", 10, "east", null);
		// The city points at the province by row id, not by its enum value; hills points at -1 and
		// is not returned below.
		enumValue("svc_addr", "city", 101, "harbour", province.getId().intValue());
		enumValue("svc_addr", "city", 201, "hills", -1);
		// Keys are table and column joined by _; asking for cities under province value 10 returns
		// only harbour, as id and name.
		assertThat(enumMgrService.getRelEnum("svc_addr_city", "svc_addr_province", new Integer[] {10})).extracting("id", "name")
				.containsExactly(org.assertj.core.groups.Tuple.tuple(101, "harbour"));

		Map<String, Object> module = new HashMap<String, Object>();
		module.put("sModuleName", "svc module");
		long moduleId = moduleService.addEditModule(module);
		for (int value = 1; value <= 2; value++) {
			TWhsEnum entity = newEnum("svc_menu", "type", value, "v" + value);
			// Both values belong to the new module, so the menu list below has one row for
			// svc_menu with a count of 2.
			entity.setiModuleId(moduleService.find(moduleId));
			enumMgrService.save(entity);
		}

		Map<String, Object> query = new HashMap<String, Object>();
		query.put("iModuleId", moduleId);
		query.put("pageNo", 1);
		query.put("pageSize", -1);
		List<Map> menus = enumMgrService.findModuleEnumMenuList(query);
		assertThat(menus).hasSize(1);
		assertThat(menus.get(0)).containsEntry("SEnumTblName", "svc_menu").containsEntry("totalEnumCount", 2)
				.containsEntry("SModuleName", "svc module");

		List<Map> modules = enumMgrService.viewModuleEnum(query);
		assertThat(modules).hasSize(1);
		assertThat(modules.get(0)).containsEntry("totalCount", 2);
	}

	@Test
	public void lookUpsAreCachedUntilASaveOrClean() {
		enumValue("svc_cache", "flag", 1, "yes", null);
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("sEnumTblName", "svc_cache");
		query.put("sEnumColName", "flag");
		assertThat(enumMgrService.findEnumList(query, "svc_cache_flag").getContent()).hasSize(1);

		TWhsEnum unseen = newEnum("svc_cache", "flag", 0, "no");
		// This row bypasses the service, so the cached answer for svc_cache_flag stays at one
		// entry.
		saveBehindTheService(unseen);
		assertThat(enumMgrService.findEnumList(query, "svc_cache_flag").getContent()).hasSize(1);
		// cleanEnum returns 1 here, and the next look-up reads both rows from the database.
		assertThat(enumMgrService.cleanEnum("svc_cache_flag")).isEqualTo(1);
		assertThat(enumMgrService.findEnumList(query, "svc_cache_flag").getContent()).extracting("SEnumName").containsExactly("no", "yes");

		// Deleting and saving through the service show up at once, with no cleanEnum call.
		enumMgrService.delete(unseen.getId());
		assertThat(enumMgrService.findEnumList(query, "svc_cache_flag").getContent()).hasSize(1);
		enumValue("svc_cache", "flag", 2, "maybe", null);
		assertThat(enumMgrService.findEnumList(query, "svc_cache_flag").getContent()).hasSize(2);
	}

	@Test
	public void modulesFormATreeByPath() {
		Map<String, Object> root = new HashMap<String, Object>();
		root.put("sModuleName", "svc root");
		long rootId = moduleService.addEditModule(root);
		// A root's path is / followed by its own id.
		assertThat(moduleService.viewModule(rootId).getSPath()).isEqualTo("/" + rootId);

		Map<String, Object> child = new HashMap<String, Object>();
		child.put("sModuleName", "svc child");
		// Passed as an Integer; the child's path then extends the parent's with its own id.
		child.put("iParentId", (int) rootId);
		long childId = moduleService.addEditModule(child);
		assertThat(moduleService.viewModule(childId).getSPath()).isEqualTo("/" + rootId + "/" + childId);

		// With id set, addEditModule edits the existing row, returns the same id and keeps the
		// path.
		child.put("id", childId);
		child.put("sModuleName", "svc child renamed");
		assertThat(moduleService.addEditModule(child)).isEqualTo(childId);
		assertThat(moduleService.viewModule(childId).getSModuleName()).isEqualTo("svc child renamed");
		assertThat(moduleService.viewModule(childId).getSPath()).isEqualTo("/" + rootId + "/" + childId);

		// The name filter matches part of the name, and pId comes back as the parent id in string
		// form.
		assertThat(moduleService.findAllList(Collections.singletonMap("name", "svc child"))).extracting("name", "pId")
				.containsExactly(org.assertj.core.groups.Tuple.tuple("svc child renamed", String.valueOf(rootId)));
		assertThat(moduleService.deleteModule(Collections.singletonMap("iModuleId", rootId))).isEqualTo(2);
		assertThat(moduleService.deleteModule(Collections.singletonMap("iModuleId", childId))).isEqualTo(1);
		assertThat(moduleService.deleteModule(Collections.singletonMap("iModuleId", rootId))).isEqualTo(1);
		assertThat(moduleService.exists(rootId)).isFalse();

		// 300 characters is more than the database column takes; the error reaches the test
		// wrapped, with SQLException at its root.
		Map<String, Object> tooLong = Collections.singletonMap("sModuleName", StringUtils.repeat("x", 300));
		assertThatThrownBy(() -> moduleService.addEditModule(tooLong)).hasRootCauseInstanceOf(SQLException.class);
	}

	private void saveBehindTheService(final TWhsEnum entity) {
		// A container-managed EntityManager persists only inside a transaction; the template opens
		// one and commits it when the callback returns.
		transactionTemplate.execute(status -> {
			enumMgrDao.persist(entity);
			return null;
		});
	}

	private TWhsEnum enumValue(String table, String column, int value, String name, Integer relEnumId) {
		TWhsEnum entity = newEnum(table, column, value, name);
		entity.setIRelEnumId(relEnumId);
		return enumMgrService.save(entity);
	}

	/**
	 * Builds an enabled value without saving it; the display name is the column name plus " name".
	 */
	private static TWhsEnum newEnum(String table, String column, int value, String name) {
		TWhsEnum entity = new TWhsEnum();
		entity.setSEnumTblName(table);
		entity.setSEnumColName(column);
		entity.setSEnumCNName(column + " name");
		entity.setIEnumValue(value);
		entity.setSEnumName(name);
		entity.setIsEnabled(1);
		return entity;
	}

	/** A bean whose getters carry @EnumTrans. */
	public static class Bill {
		private Integer state;
		private String stateName;
		private String states;
		private String statesName;
		private Integer kind;
		private String kindName;

		public Bill() {
		}

		Bill(Integer state, String states, Integer kind) {
			this.state = state;
			this.states = states;
			this.kind = kind;
		}

		/**
		 * Translated in the list and view scenes, writing into stateName.
		 */
		@EnumTrans(tableName = "svc_order", colName = "state", nameField = "stateName", scenes = {"list", "view"})
		public Integer getState() {
			return state;
		}

		public void setState(Integer state) {
			this.state = state;
		}

		public String getStateName() {
			return stateName;
		}

		public void setStateName(String stateName) {
			this.stateName = stateName;
		}

		/**
		 * A comma-separated list of state values, translated into statesName as one joined string.
		 */
		@EnumTrans(tableName = "svc_order", colName = "state", nameField = "statesName")
		public String getStates() {
			return states;
		}

		public void setStates(String states) {
			this.states = states;
		}

		public String getStatesName() {
			return statesName;
		}

		public void setStatesName(String statesName) {
			this.statesName = statesName;
		}

		/**
		 * Only the view scene, so transformEnumScenes with list skips it.
		 */
		@EnumTrans(tableName = "svc_order", colName = "kind", nameField = "kindName", scenes = "view")
		public Integer getKind() {
			return kind;
		}

		public void setKind(Integer kind) {
			this.kind = kind;
		}

		public String getKindName() {
			return kindName;
		}

		public void setKindName(String kindName) {
			this.kindName = kindName;
		}
	}
}
