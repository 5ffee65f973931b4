package com.solretec.common.base.repository.dao.impl;

import static com.solretec.common.base.repository.dao.impl.BaseDaoImplTest.file;
import static org.assertj.core.api.Assertions.assertThat;

import com.solretec.common.FileInfoDao;
import com.solretec.common.SpringContextTest;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.orm.entity.TPubFileInfo;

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
 * J15: JPQL and native SQL through JpaJqlBaseDaoImpl and SqlBaseDaoImpl.
 */
@Transactional
public class SqlBaseDaoImplTest extends SpringContextTest {

	private static final String SQL = "SELECT s_file_name AS fileName, i_file_size AS fileSize FROM t_pub_file_info WHERE i_app_id > :minApp ORDER BY s_file_name";

	@Resource(name = "fileInfoDao")
	private FileInfoDao dao;

	@PersistenceContext
	private EntityManager entityManager;

	@Before
	public void insertFiles() {
		dao.persist(file("alpha.txt", 30L, 1));
		dao.persist(file("beta_1.txt", 10L, 2));
		dao.persist(file("gamma.png", 20L, 2));
		dao.persist(file("betax1.txt", null, 3));
		entityManager.flush();
	}

	@Test
	public void jqlListsPagesAndCounts() {
		String jql = "SELECT f FROM TPubFileInfo f WHERE f.appId >= :appId ORDER BY f.fileName";
		assertThat(dao.findListByJql(jql, params("appId", 2), TPubFileInfo.class)).extracting("fileName")
				.containsExactly("beta_1.txt", "betax1.txt", "gamma.png");
		assertThat(dao.countByJql(jql, params("appId", 2))).isEqualTo(3);
		assertThat(dao.countByJql("SELECT DISTINCT f.appId FROM TPubFileInfo f", null)).isEqualTo(3);

		Page<TPubFileInfo> page = dao.findPageByJql(jql, params("appId", 2), new Pageable(2, 2), TPubFileInfo.class);
		assertThat(page.getTotal()).isEqualTo(3);
		assertThat(page.getContent()).extracting("fileName").containsExactly("gamma.png");
		assertThat(dao.findPageByJql(jql, params("appId", 2), new Pageable(3, 2), TPubFileInfo.class).getContent()).isEmpty();

		List<Map> rows = dao.findListByJql("SELECT new map(f.fileName AS name) FROM TPubFileInfo f WHERE f.appId = :appId", params("appId", 1));
		assertThat(rows).containsExactly(Collections.singletonMap("name", "alpha.txt"));
	}

	@Test
	public void jqlBatchUpdates() {
		String jql = "UPDATE TPubFileInfo f SET f.fileType = :type WHERE f.appId = :appId";
		assertThat(dao.executeUpdate(Arrays.asList(jql, jql), Arrays.asList(params("type", 7, "appId", 2), params("type", 8, "appId", 3))))
				.containsExactly(2, 1);
		assertThat(dao.countByJql("SELECT f FROM TPubFileInfo f WHERE f.fileType = :type", params("type", 7))).isEqualTo(2);
	}

	@SuppressWarnings("rawtypes")
	@Test
	public void sqlRowsAsMapsAndBeans() {
		List<Map> rows = dao.findListBySql(SQL, params("minApp", 1), Map.class);
		assertThat(rows).hasSize(3);
		assertThat(rows.get(0)).containsEntry("FILENAME", "beta_1.txt");

		List<TPubFileInfo> beans = dao.findListBySql(SQL, params("minApp", 1), TPubFileInfo.class);
		assertThat(beans).extracting("fileName").containsExactly("beta_1.txt", "betax1.txt", "gamma.png");
		assertThat(beans).extracting("fileSize").containsExactly(10L, null, 20L);

		assertThat(dao.countBySql(SQL, params("minApp", 1))).isEqualTo(3);
		Page<TPubFileInfo> page = dao.findPageBySql(SQL, params("minApp", 0), new Pageable(2, 3), TPubFileInfo.class);
		assertThat(page.getTotal()).isEqualTo(4);
		assertThat(page.getContent()).extracting("fileName").containsExactly("gamma.png");
		assertThat(dao.findPageBySql(SQL, params("minApp", 0), new Pageable(3, 3), TPubFileInfo.class).getContent()).isEmpty();
	}

	@Test
	public void likeParametersMatchWildcardsLiterally() {
		String sql = "SELECT s_file_name AS fileName FROM t_pub_file_info WHERE s_file_name LIKE :name ORDER BY s_file_name";
		assertThat(dao.findListBySql(sql, params("name", "%beta_%"), TPubFileInfo.class)).extracting("fileName")
				.containsExactly("beta_1.txt");
		assertThat(dao.findListBySql(sql, params("name", "%.txt"), TPubFileInfo.class)).hasSize(3);
	}

	@Test
	public void sqlBatchUpdates() {
		String sql = "UPDATE t_pub_file_info SET i_file_type = :type WHERE i_app_id = :appId";
		assertThat(dao.executeUpdateBySql(sql, Arrays.asList(params("type", 5, "appId", 1), params("type", 6, "appId", 2))))
				.containsExactly(1, 2);
		assertThat(dao.executeUpdateBySql(Arrays.asList(sql, sql), Arrays.asList(params("type", 4, "appId", 3), params("type", 4, "appId", 9))))
				.containsExactly(1, 0);
		assertThat(dao.executeUpdateBySql(Arrays.asList("UPDATE t_pub_file_info SET i_sys_moudle_id = 2"))).containsExactly(4);
		assertThat(dao.countBySql("SELECT * FROM t_pub_file_info WHERE i_file_type = :type", params("type", 6))).isEqualTo(2);
	}
}
