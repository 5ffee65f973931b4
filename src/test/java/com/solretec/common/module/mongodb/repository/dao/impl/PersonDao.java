/*
 * Binds MongodbBaseDaoImpl to a Person entity with String ids and registers it as the bean
 * personMongoDao for the DAO test. Person holds an Address, which holds a Geo, giving the
 * two-level dotted paths address.city, address.street and address.geo.zip that the test filters on
 * and excludes from updates.
 */
package com.solretec.common.module.mongodb.repository.dao.impl;

import com.solretec.common.module.mongodb.repository.entity.MongodbBaseEntity;

import org.springframework.stereotype.Repository;

/** A MongodbBaseDaoImpl subclass for an entity with member-class properties two levels deep. */
@Repository("personMongoDao")
public class PersonDao extends MongodbBaseDaoImpl<PersonDao.Person, String> {

	/**
	 * The id comes from MongodbBaseEntity; age is an Integer so it can be stored as null.
	 */
	public static class Person extends MongodbBaseEntity {
		private String name;
		private Integer age;
		private Address address;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Integer getAge() {
			return age;
		}

		public void setAge(Integer age) {
			this.age = age;
		}

		public Address getAddress() {
			return address;
		}

		public void setAddress(Address address) {
			this.address = address;
		}
	}

	/**
	 * Person's nested property; the test leaves it null for a person without a city.
	 */
	public static class Address {
		private String city;
		private String street;
		private Geo geo;

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getStreet() {
			return street;
		}

		public void setStreet(String street) {
			this.street = street;
		}

		public Geo getGeo() {
			return geo;
		}

		public void setGeo(Geo geo) {
			this.geo = geo;
		}
	}

	/**
	 * Second level of nesting, reached as address.geo.zip.
	 */
	public static class Geo {
		private String zip;

		public String getZip() {
			return zip;
		}

		public void setZip(String zip) {
			this.zip = zip;
		}
	}
}
