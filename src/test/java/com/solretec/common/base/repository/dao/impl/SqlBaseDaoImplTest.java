/*
 * Checks the JPQL and native SQL helpers of the enum DAO (list, count, page and batch update) on
 * the same four rows as BaseDaoImplTest. Rows go in with persist and are flushed before each test;
 * the class-level @Transactional rolls them back afterwards. Parameters are passed through the
 * params helper in name, value pairs.
 */
package com.solretec.common.base.repository.dao.impl;

import static com.solretec.common.base.repository.dao.impl.BaseDaoImplTest.value;
import static org.assertj.core.api.Assertions.assertThat;

import com.solretec.common.SpringContextTest;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.module.enumMgr.repository.dao.EnumMgrDao;
import com.solretec.common.module.enumMgr.repository.entity.TWhsEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.Before;
import org.junit.Test;
import org.springframework.transaction.annotation.Transactional;

/**
 * JPQL and native SQL through JpaJqlBaseDaoImpl and SqlBaseDaoImpl, on enumMgrDaoImpl (table queries).
 */
@Transactional
public class SqlBaseDaoImplTest extends SpringContextTest {

	/**
	 * Rows with a domain above minApp, ordered by name; with minApp 1 that is beta_1, betax1 and
	 * gamma.
	 */
	private static final String SQL = "SELECT S_ENUM_NAME AS sEnumName, I_ENUM_VALUE AS iEnumValue FROM T_WHS_ENUM_TBL"
			+ " WHERE S_ENUM_TBL_NAME = :tbl AND I_DOMAIN_ID > :minApp ORDER BY S_ENUM_NAME";

	@Resource(name = "enumMgrDaoImpl")
	private EnumMgrDao dao;

	@PersistenceContext
	private EntityManager entityManager;

	@Before
	public void insertValues() {
		dao.persist(value("alpha", 30, 1));
		dao.persist(value("beta_1", 10, 2));
		dao.persist(value("gamma", 20, 2));
		dao.persist(value("betax1", null, 3));
		// Sends the pending inserts to the database so that native SQL, which reads the tables
		// directly, finds them.
		entityManager.flush();
	}

	@Test
	public void jqlListsPagesAndCounts() {
		String jql = "SELECT e FROM TWhsEnum e WHERE e.SEnumTblName = :tbl AND e.IDomainId >= :appId ORDER BY e.SEnumName";
		assertThat(dao.findListByJql(jql, params("tbl", "queries", "appId", 2), TWhsEnum.class)).extracting("SEnumName")
				.containsExactly("beta_1", "betax1", "gamma");
		assertThat(dao.countByJql(jql, params("tbl", "queries", "appId", 2))).isEqualTo(3);
		// The count follows DISTINCT: domains 1, 2 and 3 give 3, not the four rows.
		assertThat(dao.countByJql("SELECT DISTINCT e.IDomainId FROM TWhsEnum e WHERE e.SEnumTblName = :tbl", params("tbl", "queries")))
				.isEqualTo(3);

		// Page 2 of size 2 over beta_1, betax1, gamma holds only gamma; page 3 lies past the end
		// and comes back empty.
		Page<TWhsEnum> page = dao.findPageByJql(jql, params("tbl", "queries", "appId", 2), new Pageable(2, 2), TWhsEnum.class);
		assertThat(page.getTotal()).isEqualTo(3);
		assertThat(page.getContent()).extracting("SEnumName").containsExactly("gamma");
		assertThat(dao.findPageByJql(jql, params("tbl", "queries", "appId", 2), new Pageable(3, 2), TWhsEnum.class).getContent()).isEmpty();

		List<Map> rows = dao.findListByJql("SELECT new map(e.SEnumName AS name) FROM TWhsEnum e WHERE e.SEnumTblName = :tbl AND e.IDomainId = :appId",
				params("tbl", "queries", "appId", 1));
		assertThat(rows).containsExactly(Collections.singletonMap("name", "alpha"));
	}

	@Test
	public void jqlBatchUpdates() {
		String jql = "UPDATE TWhsEnum e SET e.IRelEnumId = :type WHERE e.SEnumTblName = :tbl AND e.IDomainId = :appId";
		// Statements pair with parameter maps by position and the counts come back in that order:
		// domain 2 updates two rows, domain 3 one.
		assertThat(dao.executeUpdate(Arrays.asList(jql, jql),
				Arrays.asList(params("type", 7, "tbl", "queries", "appId", 2), params("type", 8, "tbl", "queries", "appId", 3)))).containsExactly(2, 1);
		assertThat(dao.countByJql("SELECT e FROM TWhsEnum e WHERE e.SEnumTblName = :tbl AND e.IRelEnumId = :type", params("tbl", "queries", "type", 7)))
				.isEqualTo(2);
	}

	@SuppressWarnings("rawtypes")
	@Test
	public void sqlRowsAsMapsAndBeans() {
		List<Map> rows = dao.findListBySql(SQL, params("tbl", "queries", "minApp", 1), Map.class);
		assertThat(rows).hasSize(3);
		// The check expects the alias back as the map key in upper case.
		assertThat(rows.get(0)).containsEntry("SENUMNAME", "beta_1");

		// For a bean class the aliases are matched to properties, and betax1's null value stays
		// null.
		List<TWhsEnum> beans = dao.findListBySql(SQL, params("tbl", "queries", "minApp", 1), TWhsEnum.class);
		assertThat(beans).extracting("SEnumName").containsExactly("beta_1", "betax1", "gamma");
		assertThat(beans).extracting("IEnumValue").containsExactly(10, null, 20);

		assertThat(dao.countBySql(SQL, params("tbl", "queries", "minApp", 1))).isEqualTo(3);
		// A parameter the SQL doesn't use, here min, leaves the count unchanged.
		assertThat(dao.countBySql(SQL, params("tbl", "queries", "minApp", 1, "min", 5))).isEqualTo(3);
		// minApp 0 lets all four rows in; page 2 of size 3 is gamma alone, and page 3 is empty.
		Page<TWhsEnum> page = dao.findPageBySql(SQL, params("tbl", "queries", "minApp", 0), new Pageable(2, 3), TWhsEnum.class);
		assertThat(page.getTotal()).isEqualTo(4);
		assertThat(page.getContent()).extracting("SEnumName").containsExactly("gamma");
		assertThat(dao.findPageBySql(SQL, params("tbl", "queries", "minApp", 0), new Pageable(3, 3), TWhsEnum.class).getContent()).isEmpty();
	}

	@Test
	public void likeParametersMatchWildcardsLiterally() {
		String sql = "SELECT S_ENUM_NAME AS sEnumName FROM T_WHS_ENUM_TBL WHERE S_ENUM_TBL_NAME = :tbl AND S_ENUM_NAME LIKE :name ORDER BY S_ENUM_NAME";
		// The underscore in the bound value is taken literally, so betax1 doesn't match, while %
		// still acts as a wildcard: %a finds alpha and gamma.
		assertThat(dao.findListBySql(sql, params("tbl", "queries", "name", "%beta_%"), TWhsEnum.class)).extracting("SEnumName")
				.containsExactly("beta_1");
		assertThat(dao.findListBySql(sql, params("tbl", "queries", "name", "%a"), TWhsEnum.class)).hasSize(2);
	}

	@Test
	public void sqlBatchUpdates() {
		String sql = "UPDATE T_WHS_ENUM_TBL SET I_REL_ENUM_ID = :type WHERE S_ENUM_TBL_NAME = :tbl AND I_DOMAIN_ID = :appId";
		// One statement run once per map: domain 1 has one row, domain 2 has two.
		assertThat(dao.executeUpdateBySql(sql, Arrays.asList(params("type", 5, "tbl", "queries", "appId", 1), params("type", 6, "tbl", "queries", "appId", 2))))
				.containsExactly(1, 2);
		// A map that matches no rows (domain 9) gives 0 rather than an error.
		assertThat(dao.executeUpdateBySql(Arrays.asList(sql, sql),
				Arrays.asList(params("type", 4, "tbl", "queries", "appId", 3), params("type", 4, "tbl", "queries", "appId", 9)))).containsExactly(1, 0);
		// Without parameter maps the statement runs as written and touches all four rows.
		assertThat(dao.executeUpdateBySql(Arrays.asList("UPDATE T_WHS_ENUM_TBL SET S_REMARK = 'batch' WHERE S_ENUM_TBL_NAME = 'queries'")))
				.containsExactly(4);
		// Only the domain 2 rows still carry 6; the later updates went to other domains.
		assertThat(dao.countBySql("SELECT * FROM T_WHS_ENUM_TBL WHERE S_ENUM_TBL_NAME = :tbl AND I_REL_ENUM_ID = :type", params("tbl", "queries", "type", 6)))
				.isEqualTo(2);
	}
}
