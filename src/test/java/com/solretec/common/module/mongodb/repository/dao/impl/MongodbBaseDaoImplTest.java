/*
 * Tests the Mongo base DAO through PersonDao on four people, reset before each test. The tests
 * cover saving with excluded properties, merge, removal by filters and by entity, the query built
 * for each filter operator, ordering, offset lists, paging and counts. Nested properties are
 * addressed by dotted paths such as address.city and address.geo.zip.
 */
package com.solretec.common.module.mongodb.repository.dao.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.solretec.common.SpringContextTest;
import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.module.mongodb.repository.dao.impl.PersonDao.Address;
import com.solretec.common.module.mongodb.repository.dao.impl.PersonDao.Geo;
import com.solretec.common.module.mongodb.repository.dao.impl.PersonDao.Person;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.junit.Before;
import org.junit.Test;

/**
 * MongodbBaseDaoImpl subclassed for an entity with a nested member-class property.
 */
public class MongodbBaseDaoImplTest extends SpringContextTest {

	@Resource(name = "personMongoDao")
	private PersonDao dao;

	private Person ann;

	@Before
	public void insertPeople() {
		// Clearing first lets counts and exact name lists assume these four people only.
		dao.removeAll();
		ann = person("ann", 30, "Hangzhou");
		dao.saveOrUpdate(ann);
		dao.saveOrUpdate(person("bob", 25, "Ningbo"));
		// annie has no address, so dotted-path filters on address never match her.
		dao.saveOrUpdate(person("annie", 41, null));
		// cid is persisted, then saved again with a null age; after this only cid matches
		// isNull("age").
		Person cid = person("cid", 18, "Hangzhou");
		dao.persist(cid);
		cid.setAge(null);
		dao.saveOrUpdate(cid);
	}

	@Test
	public void savesFindsUpdatesAndRemoves() {
		assertThat(ann.getId()).isNotBlank();
		Person found = dao.find(ann.getId());
		assertThat(found.getName()).isEqualTo("ann");
		assertThat(found.getAddress().getCity()).isEqualTo("Hangzhou");

		Person change = person("ann b", 31, "Shanghai");
		change.setId(ann.getId());
		// The listed properties are excluded from the update: name and city change, age stays 30
		// and street stays "Hangzhou road", yet geo.zip, not listed, becomes "Shanghai zip".
		dao.saveOrUpdate(change, "age", "address.street");
		found = dao.find(ann.getId());
		assertThat(found.getName()).isEqualTo("ann b");
		assertThat(found.getAge()).isEqualTo(30);
		assertThat(found.getAddress().getCity()).isEqualTo("Shanghai");
		assertThat(found.getAddress().getStreet()).isEqualTo("Hangzhou road");
		assertThat(found.getAddress().getGeo().getZip()).isEqualTo("Shanghai zip");

		change.setAge(32);
		// merge hands back the same instance and writes the new age.
		assertThat(dao.merge(change)).isSameAs(change);
		assertThat(dao.find(ann.getId()).getAge()).isEqualTo(32);

		// Removing by filter deletes bob only, so the count drops from 4 to 3.
		dao.remove(Arrays.asList(Filter.eq("name", "bob")));
		assertThat(dao.count()).isEqualTo(3);
		dao.remove(dao.find(ann.getId()));
		assertThat(dao.find(ann.getId())).isNull();
	}

	@Test
	public void translatesEachFilterOperatorAndOrder() {
		assertThat(names(Filter.eq("address.city", "Hangzhou"))).containsExactly("ann", "cid");
		assertThat(names(Filter.ne("name", "ann"))).containsExactly("annie", "bob", "cid");
		// Both filters apply together and are strict: ann (30) matches, bob (25) and annie (41)
		// fall on the bounds.
		assertThat(names(new Filter("age", Filter.Operator.gt, 25), new Filter("age", Filter.Operator.lt, 41))).containsExactly("ann");
		// ge/le are inclusive, so 25..30 gives ann and bob; cid's null age matches neither.
		assertThat(names(new Filter("age", Filter.Operator.ge, 25), new Filter("age", Filter.Operator.le, 30))).containsExactly("ann", "bob");
		// like matches a substring; "a.n" finds nothing, so the dot is taken literally rather than
		// as a regex wildcard that would match "ann".
		assertThat(names(Filter.like("name", "ann"))).containsExactly("ann", "annie");
		assertThat(names(Filter.like("name", "a.n"))).isEmpty();
		assertThat(names(Filter.in("name", new String[] {"bob", "cid"}))).containsExactly("bob", "cid");
		// ni accepts a List, while in above was given an array.
		assertThat(names(new Filter("name", Filter.Operator.ni, Arrays.asList("bob", "cid")))).containsExactly("ann", "annie");
		assertThat(names(Filter.isNull("age"))).containsExactly("cid");
		// isNotNull ignores its value argument.
		assertThat(names(new Filter("age", Filter.Operator.isNotNull, null))).containsExactly("ann", "annie", "bob");

		// Descending age gives annie 41, ann 30, bob 25, with cid's missing age last.
		List<Person> byAge = dao.findList(Collections.<Filter>emptyList(), Arrays.asList(new Order("age", Order.Direction.desc)));
		assertThat(byAge).extracting("name").containsExactly("annie", "ann", "bob", "cid");
		// Offset 1 and count 2 over names sorted ann, annie, bob, cid leave annie and bob.
		assertThat(dao.findList(1, 2, null, Arrays.asList(Order.asc("name")))).extracting("name").containsExactly("annie", "bob");
	}

	@Test
	public void pagesAndCounts() {
		// Page 2 of size 2; like "" matches all four, so total is 4 and the page holds the third
		// and fourth names, bob and cid.
		Pageable pageable = new Pageable(2, 2);
		pageable.setFilters(Arrays.asList(Filter.like("name", "")));
		pageable.setOrders(Arrays.asList(Order.asc("name")));
		Page<Person> page = dao.findPage(pageable);
		assertThat(page.getTotal()).isEqualTo(4);
		assertThat(page.getContent()).extracting("name").containsExactly("bob", "cid");
		assertThat(dao.count(Filter.eq("address.city", "Ningbo"))).isEqualTo(1);
	}

	private List<String> names(Filter... filters) {
		// Sorting by name lets the callers assert exact order.
		List<Person> people = dao.findList(Arrays.asList(filters), Arrays.asList(Order.asc("name")));
		return people.stream().map(Person::getName).collect(java.util.stream.Collectors.toList());
	}

	private static Person person(String name, Integer age, String city) {
		Person person = new Person();
		person.setName(name);
		person.setAge(age);
		// A null city leaves the address itself null.
		if (city != null) {
			Address address = new Address();
			address.setCity(city);
			address.setStreet(city + " road");
			address.setGeo(new Geo());
			address.getGeo().setZip(city + " zip");
			person.setAddress(address);
		}
		return person;
	}
}
