package com.solretec.common.base.repository.dao.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.solretec.common.FileInfoDao;
import com.solretec.common.FileInfoService;
import com.solretec.common.SpringContextTest;
import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.orm.entity.TPubFileInfo;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.Before;
import org.junit.Test;
import org.springframework.transaction.annotation.Transactional;

/**
 * J15: BaseServiceImpl and BaseDaoImpl on TPubFileInfo.
 */
@Transactional
public class BaseDaoImplTest extends SpringContextTest {

	@Resource(name = "fileInfoService")
	private FileInfoService service;

	@Resource(name = "fileInfoDao")
	private FileInfoDao dao;

	@PersistenceContext
	private EntityManager entityManager;

	private TPubFileInfo alpha;

	@Before
	public void insertFiles() {
		alpha = service.save(file("alpha.txt", 30L, 1));
		service.save(file("beta_1.txt", 10L, 2));
		service.save(file("gamma.png", 20L, 2));
		service.save(file("betax1.txt", null, 3));
	}

	@Test
	public void savesFindsUpdatesAndDeletes() {
		assertThat(service.find(alpha.getId()).getFileName()).isEqualTo("alpha.txt");
		assertThat(alpha.getCreateDate()).isNotNull();

		TPubFileInfo change = new TPubFileInfo();
		change.setId(alpha.getId());
		change.setFileName("renamed.txt");
		service.update(change, "fileSize", "appId");
		flushAndClear();
		TPubFileInfo stored = service.find(alpha.getId());
		assertThat(stored.getFileName()).isEqualTo("renamed.txt");
		assertThat(stored.getFileSize()).isEqualTo(30L);
		assertThat(stored.getAppId()).isEqualTo(1);
		assertThat(stored.getFilePath()).isNull();
		assertThat(stored.getCreateDate()).isNotNull();

		service.delete(alpha.getId());
		flushAndClear();
		assertThat(service.exists(alpha.getId())).isFalse();
		assertThat(service.count()).isEqualTo(3);
	}

	@Test
	public void filtersAndOrders() {
		assertThat(names(Arrays.asList(Filter.eq("appId", "2")), Order.asc("fileName"))).containsExactly("beta_1.txt", "gamma.png");
		assertThat(names(Arrays.asList(Filter.ne("appId", 2)), new Order("fileSize", Order.Direction.desc)))
				.containsExactly("alpha.txt", "betax1.txt");
		assertThat(names(Arrays.asList(Filter.like("fileName", "eta")), Order.asc("fileName"))).containsExactly("beta_1.txt", "betax1.txt");
		assertThat(names(Arrays.asList(Filter.in("appId", new Integer[] {1, 3})), Order.asc("appId"))).containsExactly("alpha.txt", "betax1.txt");
		assertThat(names(Arrays.asList(Filter.in("fileName", Arrays.asList("gamma.png"))), Order.asc("id"))).containsExactly("gamma.png");
		assertThat(names(Arrays.asList(Filter.isNull("fileSize")), Order.asc("id"))).containsExactly("betax1.txt");
		assertThat(names(Arrays.asList(new Filter("fileSize", Filter.Operator.ge, 20), new Filter("FILESIZE", Filter.Operator.lt, 30L)),
				Order.asc("id"))).containsExactly("gamma.png");
		assertThat(names(Arrays.asList(Filter.in("appId", new Integer[0])), Order.asc("id"))).isEmpty();
		assertThat(names(Arrays.asList(new Filter("appId", Filter.Operator.ni, new Integer[] {2})), Order.asc("id")))
				.containsExactly("alpha.txt", "betax1.txt");
	}

	@Test
	public void pagesAndCounts() {
		Pageable pageable = new Pageable(2, 3);
		pageable.setFilters(Arrays.asList(Filter.like("fileName", ".")));
		pageable.setOrders(Arrays.asList(Order.asc("fileName")));
		Page<TPubFileInfo> page = service.findPage(pageable);
		assertThat(page.getTotal()).isEqualTo(4);
		assertThat(page.getContent()).extracting("fileName").containsExactly("gamma.png");

		assertThat(dao.findPage(new Pageable(3, 3)).getContent()).isEmpty();
		assertThat(service.count(Filter.eq("appId", 2))).isEqualTo(2);
		assertThat(service.exists(Filter.eq("fileName", "none"))).isFalse();
		assertThat(service.findList(1, 2, null, Arrays.asList(Order.asc("fileName")))).extracting("fileName")
				.containsExactly("beta_1.txt", "betax1.txt");
		assertThat(service.findList(alpha.getId())).containsExactly(alpha);
	}

	private List<String> names(List<Filter> filters, Order order) {
		List<TPubFileInfo> files = service.findList(null, filters, Arrays.asList(order));
		return files.stream().map(TPubFileInfo::getFileName).collect(java.util.stream.Collectors.toList());
	}

	private void flushAndClear() {
		entityManager.flush();
		entityManager.clear();
	}

	static TPubFileInfo file(String name, Long size, int appId) {
		TPubFileInfo file = new TPubFileInfo();
		file.setFileName(name);
		file.setFileSize(size);
		file.setAppId(appId);
		return file;
	}
}
