/*
 * Runs the generic CRUD, filter, ordering and paging code against the database through the enum
 * service. Each test starts from the same four rows, inserted in @Before inside the test
 * transaction that Spring rolls back afterwards, so tests don't see each other's rows. Every query
 * adds IN_TABLE to stay within those rows, and the value factory is reused by SqlBaseDaoImplTest.
 */
package com.solretec.common.base.repository.dao.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.solretec.common.SpringContextTest;
import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.module.enumMgr.repository.entity.TWhsEnum;
import com.solretec.common.module.enumMgr.service.EnumMgrService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.Before;
import org.junit.Test;
import org.springframework.transaction.annotation.Transactional;

/**
 * BaseServiceImpl and BaseDaoImpl through enumMgrServiceImpl on TWhsEnum (table queries).
 */
@Transactional
public class BaseDaoImplTest extends SpringContextTest {

	/**
	 * Every seeded row has table name queries; this filter keeps rows saved elsewhere out of the
	 * results and counts.
	 */
	static final Filter IN_TABLE = Filter.eq("sEnumTblName", "queries");

	@Resource(name = "enumMgrServiceImpl")
	private EnumMgrService service;

	@PersistenceContext
	private EntityManager entityManager;

	private TWhsEnum alpha;

	@Before
	public void insertValues() {
		alpha = service.save(value("alpha", 30, 1));
		service.save(value("beta_1", 10, 2));
		service.save(value("gamma", 20, 2));
		service.save(value("betax1", null, 3));
	}

	@Test
	public void savesFindsUpdatesAndDeletes() {
		assertThat(service.find(alpha.getId()).getSEnumName()).isEqualTo("alpha");
		assertThat(alpha.getCreateDate()).isNotNull();

		TWhsEnum change = value("renamed", null, 0);
		change.setId(alpha.getId());
		// The listed properties keep their stored values: the checks expect IEnumValue 30 and
		// IDomainId 1 to survive, while the name and the null remark come from change and
		// createDate is kept.
		service.update(change, "IEnumValue", "IDomainId");
		// Flushing writes the update and clearing drops the cached entities, so the next find
		// reads the row from the database instead of returning the same instance.
		flushAndClear();
		TWhsEnum stored = service.find(alpha.getId());
		assertThat(stored.getSEnumName()).isEqualTo("renamed");
		assertThat(stored.getIEnumValue()).isEqualTo(30);
		assertThat(stored.getIDomainId()).isEqualTo(1);
		assertThat(stored.getSRemark()).isNull();
		assertThat(stored.getCreateDate()).isNotNull();

		service.delete(alpha.getId());
		flushAndClear();
		assertThat(service.exists(alpha.getId())).isFalse();
		assertThat(service.count(IN_TABLE)).isEqualTo(3);
	}

	@Test
	public void filtersAndOrders() {
		// A String 2 still matches the Integer column, giving beta_1 and gamma in name order.
		assertThat(names(Order.asc("sEnumName"), Filter.eq("iDomainId", "2"))).containsExactly("beta_1", "gamma");
		// Rows outside domain 2 are alpha (30) and betax1 (null); descending by value puts alpha
		// first.
		assertThat(names(new Order("iEnumValue", Order.Direction.desc), Filter.ne("iDomainId", 2))).containsExactly("alpha", "betax1");
		// like matches anywhere in the name: eta finds beta_1 and betax1.
		assertThat(names(Order.asc("sEnumName"), Filter.like("sEnumName", "eta"))).containsExactly("beta_1", "betax1");
		assertThat(names(Order.asc("iDomainId"), Filter.in("iDomainId", new Integer[] {1, 3}))).containsExactly("alpha", "betax1");
		assertThat(names(Order.asc("id"), Filter.in("sEnumName", Arrays.asList("gamma")))).containsExactly("gamma");
		assertThat(names(Order.asc("id"), Filter.isNull("iEnumValue"))).containsExactly("betax1");
		// Both spellings of the property resolve and a Long bound works on the Integer column: 20
		// <= value < 30 leaves only gamma.
		assertThat(names(Order.asc("id"), new Filter("iEnumValue", Filter.Operator.ge, 20), new Filter("IENUMVALUE", Filter.Operator.lt, 30L)))
				.containsExactly("gamma");
		// An empty in list selects nothing rather than everything.
		assertThat(names(Order.asc("id"), Filter.in("iDomainId", new Integer[0]))).isEmpty();
		assertThat(names(Order.asc("id"), new Filter("iDomainId", Filter.Operator.ni, new Integer[] {2}))).containsExactly("alpha", "betax1");
	}

	@Test
	public void pagesAndCounts() {
		Pageable pageable = new Pageable(2, 3);
		// Every seeded name contains a, so all four match, ordered alpha, beta_1, betax1, gamma;
		// page 2 of size 3 holds only gamma while the total still counts 4.
		pageable.setFilters(Arrays.asList(IN_TABLE, Filter.like("sEnumName", "a")));
		pageable.setOrders(Arrays.asList(Order.asc("sEnumName")));
		Page<TWhsEnum> page = service.findPage(pageable);
		assertThat(page.getTotal()).isEqualTo(4);
		assertThat(page.getContent()).extracting("SEnumName").containsExactly("gamma");

		assertThat(service.count(IN_TABLE, Filter.eq("iDomainId", 2))).isEqualTo(2);
		assertThat(service.exists(Filter.eq("sEnumName", "none"))).isFalse();
		// The first two arguments act as offset 1 and count 2 here: skipping alpha leaves beta_1
		// and betax1.
		assertThat(service.findList(1, 2, Arrays.asList(IN_TABLE), Arrays.asList(Order.asc("sEnumName")))).extracting("SEnumName")
				.containsExactly("beta_1", "betax1");
		assertThat(service.findList(alpha.getId())).containsExactly(alpha);
	}

	private List<String> names(Order order, Filter... filters) {
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and add would
		// throw.
		List<Filter> all = new ArrayList<Filter>(Arrays.asList(filters));
		all.add(IN_TABLE);
		List<TWhsEnum> values = service.findList(null, all, Arrays.asList(order));
		return values.stream().map(TWhsEnum::getSEnumName).collect(java.util.stream.Collectors.toList());
	}

	private void flushAndClear() {
		entityManager.flush();
		entityManager.clear();
	}

	/** An enabled value of column c in table queries. */
	static TWhsEnum value(String name, Integer value, int domainId) {
		TWhsEnum entity = new TWhsEnum();
		entity.setSEnumTblName("queries");
		entity.setSEnumColName("c");
		entity.setSEnumName(name);
		entity.setIEnumValue(value);
		entity.setIDomainId(domainId);
		entity.setIsEnabled(1);
		return entity;
	}
}
