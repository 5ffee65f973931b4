/*
 * Builds and runs JPA Criteria queries for the entity class from lists of Filter and Order plus a
 * Pageable, serving list, count and page lookups. Each public method creates or accepts a
 * CriteriaQuery and finds its root for the entity class. It then ANDs the filters into the where
 * clause, appends the orders and applies first-result and max-results limits. For each filter, the
 * property name is resolved against the entity metamodel and the value is converted to the
 * attribute's Java type. A page is a count query that shares the list query's where predicate,
 * followed by the limited list query.
 */
package com.solretec.common.base.repository.dao.impl;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.base.repository.dao.JpaApiBaseDao;
import com.solretec.common.util.collections.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.metamodel.Attribute;
import javax.persistence.metamodel.EntityType;
import javax.persistence.metamodel.SingularAttribute;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.lang3.ClassUtils;

/**
 * 以 JPA Criteria 实现 Filter/Order/Pageable 查询.
 * 属性名先精确匹配, 再忽略大小写匹配; 关联属性与非实体值比较时比较其主键; 值转换为属性的类型(如 isDel = 0).
 */
public class JpaApiBaseDaoImpl<T, ID extends Serializable> extends SuperBaseDaoImpl<T, ID> implements JpaApiBaseDao<T, ID> {

	/**
	 * 根别名, 计数查询沿用同一别名以复用原查询的条件
	 */
	private static final String ROOT_ALIAS = "entityRoot";

	@Override
	public Page<T> findPage(Pageable pageable) {
		return findPage(createCriteriaQuery(), pageable);
	}

	@Override
	public Page<T> findPage(CriteriaQuery<T> criteriaQuery, Pageable pageable) {
		// A null pageable means page 1 with 20 rows and no filters or orders.
		if (pageable == null) {
			pageable = new Pageable();
		}
		// count ANDs the filters into criteriaQuery's where clause, which findList then reuses.
		// That is why findList is passed null filters here; passing them again would add each
		// predicate a second time.
		Long total = count(criteriaQuery, pageable.getFilters());
		// Zero-based offset of the page's first row, e.g. page 3 with size 20 gives (3 - 1) * 20 =
		// 40.
		int first = (pageable.getPageNo() - 1) * pageable.getPageSize();
		List<T> content = findList(criteriaQuery, first, pageable.getPageSize(), null, pageable.getOrders());
		return new Page<T>(content, total, pageable);
	}

	@Override
	public List<T> findList(Integer start, Integer limit, List<Filter> filters, List<Order> orders) {
		return findList(createCriteriaQuery(), start, limit, filters, orders);
	}

	@Override
	public List<T> findList(CriteriaQuery<T> criteriaQuery, Integer start, Integer limit, List<Filter> filters, List<Order> orders) {
		Root<T> root = getRoot(criteriaQuery);
		addRestrictions(criteriaQuery, root, filters);
		addOrders(criteriaQuery, root, orders);
		TypedQuery<T> query = entityManager.createQuery(criteriaQuery);
		// A null start or limit leaves that bound unset, so with both null every matching row is
		// returned.
		if (start != null) {
			query.setFirstResult(start);
		}
		if (limit != null) {
			query.setMaxResults(limit);
		}
		return query.getResultList();
	}

	@Override
	public long count(Filter... filters) {
		// A null varargs array becomes a null list, which adds no restriction, so every row is
		// counted.
		return count(createCriteriaQuery(), filters == null ? null : Arrays.asList(filters));
	}

	@Override
	public Long count(CriteriaQuery<T> criteriaQuery, List<Filter> filters) {
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		// The filters are added to the caller's query, which keeps them after this call returns.
		Root<T> root = getRoot(criteriaQuery);
		addRestrictions(criteriaQuery, root, filters);
		CriteriaQuery<Long> countQuery = criteriaBuilder.createQuery(Long.class);
		Root<T> countRoot = countQuery.from(entityClass);
		// The count query has its own root; it gets the original root's alias because the where
		// predicate copied below was built on the original root.
		countRoot.alias(root.getAlias());
		countQuery.select(criteriaBuilder.count(countRoot));
		// With no filters and no existing restriction, every row of the entity is counted.
		if (criteriaQuery.getRestriction() != null) {
			countQuery.where(criteriaQuery.getRestriction());
		}
		return entityManager.createQuery(countQuery).getSingleResult();
	}

	private CriteriaQuery<T> createCriteriaQuery() {
		CriteriaQuery<T> criteriaQuery = entityManager.getCriteriaBuilder().createQuery(entityClass);
		criteriaQuery.select(criteriaQuery.from(entityClass));
		return criteriaQuery;
	}

	@SuppressWarnings("unchecked")
	private Root<T> getRoot(CriteriaQuery<T> criteriaQuery) {
		// Picks the first root whose Java type is exactly the entity class; a root for a subclass
		// or another entity does not match, and when none matches an IllegalArgumentException is
		// thrown.
		for (Root<?> root : criteriaQuery.getRoots()) {
			if (entityClass.equals(root.getJavaType())) {
				if (root.getAlias() == null) {
					root.alias(ROOT_ALIAS);
				}
				return (Root<T>) root;
			}
		}
		throw new IllegalArgumentException("查询中没有实体 " + entityClass.getName());
	}

	private void addRestrictions(CriteriaQuery<T> criteriaQuery, Root<T> root, List<Filter> filters) {
		if (CollectionUtil.isEmpty(filters)) {
			return;
		}
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		// Starts from the query's existing restriction, or from an always-true conjunction, so
		// filters narrow a where clause the caller built instead of replacing it.
		Predicate restrictions = criteriaQuery.getRestriction() != null ? criteriaQuery.getRestriction() : criteriaBuilder.conjunction();
		for (Filter filter : filters) {
			// Filters without a property or an operator are skipped; a null value is still used.
			if (filter != null && filter.getProperty() != null && filter.getOperator() != null) {
				restrictions = criteriaBuilder.and(restrictions, toPredicate(criteriaBuilder, root, filter));
			}
		}
		criteriaQuery.where(restrictions);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private Predicate toPredicate(CriteriaBuilder criteriaBuilder, Root<T> root, Filter filter) {
		// The first element of the value list is the sample that getPath uses to decide whether an
		// association is compared by its id.
		List<Object> values = toList(filter.getValue());
		Path path = getPath(root, filter.getProperty(), values.isEmpty() ? null : values.get(0));
		// Converting the whole value leaves arrays and collections unchanged, so in and ni convert
		// each item separately below.
		Object value = convert(path.getJavaType(), filter.getValue());
		switch (filter.getOperator()) {
			case eq:
				// A null value turns eq into IS NULL and ne into IS NOT NULL instead of a
				// comparison with null.
				return value == null ? criteriaBuilder.isNull(path) : criteriaBuilder.equal(path, value);
			case ne:
				return value == null ? criteriaBuilder.isNotNull(path) : criteriaBuilder.notEqual(path, value);
			case gt:
			case dgt:
				// The date operators build the same comparisons as the plain ones; after
				// conversion the value must be Comparable, e.g. a Date for a date attribute.
				return criteriaBuilder.greaterThan(path, (Comparable) value);
			case ge:
			case dge:
				return criteriaBuilder.greaterThanOrEqualTo(path, (Comparable) value);
			case lt:
			case dlt:
				return criteriaBuilder.lessThan(path, (Comparable) value);
			case le:
			case dle:
				return criteriaBuilder.lessThanOrEqualTo(path, (Comparable) value);
			case like:
				// The raw value, not the converted one, is wrapped in % on both sides and compared
				// against the path cast to String, so like "ab" matches any value containing ab.
				return criteriaBuilder.like(path.as(String.class), "%" + filter.getValue() + "%");
			case in:
			case ni:
				List<Object> converted = new ArrayList<Object>();
				for (Object item : values) {
					converted.add(convert(path.getJavaType(), item));
				}
				// 空集合: in 不匹配任何行, ni 匹配所有行
				Predicate in = converted.isEmpty() ? criteriaBuilder.disjunction() : path.in(converted);
				// ni is the negation of the same in predicate.
				return filter.getOperator() == Filter.Operator.in ? in : criteriaBuilder.not(in);
			case isNull:
				return criteriaBuilder.isNull(path);
			default:
				// isNotNull is the only operator not handled above, so it falls through to here.
				return criteriaBuilder.isNotNull(path);
		}
	}

	/**
	 * 属性路径; 单值关联与非该实体的值比较时, 取关联实体的主键
	 */
	private Path<?> getPath(Root<T> root, String property, Object sample) {
		Attribute<? super T, ?> attribute = getAttribute(root, property);
		Path<?> path = root.get(attribute.getName());
		// Example: for filter dept = 7 on an association dept whose target entity has id attribute
		// id, 7 is not an instance of the target type, so the path becomes dept.id and 7 is
		// compared with the id. A value that is an instance of the target keeps the association
		// path, and collection attributes are never redirected.
		if (attribute instanceof SingularAttribute && attribute.isAssociation() && sample != null
				&& !attribute.getJavaType().isInstance(sample)) {
			EntityType<?> target = entityManager.getMetamodel().entity(attribute.getJavaType());
			path = path.get(target.getId(target.getIdType().getJavaType()).getName());
		}
		return path;
	}

	private Attribute<? super T, ?> getAttribute(Root<T> root, String property) {
		Attribute<? super T, ?> match = null;
		// An exact name match returns at once; otherwise the last case-insensitive match is used,
		// e.g. property isdel resolves to attribute isDel, and no match throws.
		for (Attribute<? super T, ?> attribute : root.getModel().getAttributes()) {
			if (attribute.getName().equals(property)) {
				return attribute;
			}
			if (attribute.getName().equalsIgnoreCase(property)) {
				match = attribute;
			}
		}
		if (match == null) {
			throw new IllegalArgumentException("实体 " + entityClass.getName() + " 没有属性 " + property);
		}
		return match;
	}

	private void addOrders(CriteriaQuery<T> criteriaQuery, Root<T> root, List<Order> orders) {
		if (CollectionUtil.isEmpty(orders)) {
			return;
		}
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		// Copies the query's existing orders, so the given keys are appended after them with lower
		// priority.
		List<javax.persistence.criteria.Order> orderList = new ArrayList<javax.persistence.criteria.Order>(criteriaQuery.getOrderList());
		for (Order order : orders) {
			Path<?> path = root.get(getAttribute(root, order.getProperty()).getName());
			// Any direction other than desc, including null, sorts ascending; a null property
			// makes getAttribute throw.
			orderList.add(order.getDirection() == Order.Direction.desc ? criteriaBuilder.desc(path) : criteriaBuilder.asc(path));
		}
		criteriaQuery.orderBy(orderList);
	}

	/**
	 * 数组或集合转为列表, 其他值为单元素列表, null 为空列表
	 */
	@SuppressWarnings("unchecked")
	private static List<Object> toList(Object value) {
		// An Object[] is wrapped in place as a fixed-size list, while a collection is copied. A
		// primitive array such as int[] is not an Object[], so it becomes a single element.
		if (value instanceof Object[]) {
			return Arrays.asList((Object[]) value);
		}
		if (value instanceof Collection) {
			return new ArrayList<Object>((Collection<Object>) value);
		}
		List<Object> list = new ArrayList<Object>();
		if (value != null) {
			list.add(value);
		}
		return list;
	}

	/**
	 * 简单值(字符串、数字、布尔)转换为属性类型
	 */
	private static Object convert(Class<?> type, Object value) {
		// Returns the value unchanged when it is null or already of the type, when the type is not
		// a primitive, wrapper or String, or when the value is not a string, number or boolean.
		// For example, "0" for an Integer attribute becomes 0, but a String for a Date attribute
		// passes through unchanged.
		if (value == null || type.isInstance(value) || !(ClassUtils.isPrimitiveOrWrapper(type) || String.class.equals(type))
				|| !(value instanceof String || value instanceof Number || value instanceof Boolean)) {
			return value;
		}
		return ConvertUtils.convert(value, type);
	}
}
