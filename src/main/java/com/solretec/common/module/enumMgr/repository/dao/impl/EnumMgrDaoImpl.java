/*
 * Reads enum definitions stored as TWhsEnum rows through the entityManager inherited from
 * BaseDaoImpl. The two map-driven list methods assemble JPQL text clause by clause and collect
 * each string filter in a params map, binding that map only once the text is complete, so every
 * placeholder they add gets a value. getRelEnum instead builds a Criteria query whose subquery
 * collects the ids of related enum rows. Two of the queries run with COMMIT flush mode, so
 * unflushed changes in the persistence context need not be visible to them.
 */
package com.solretec.common.module.enumMgr.repository.dao.impl;

import com.solretec.common.module.enumMgr.repository.dao.EnumMgrDao;
import com.solretec.common.base.repository.dao.impl.BaseDaoImpl;
import com.solretec.common.util.pojo.EnumBean;
import com.solretec.common.module.enumMgr.repository.entity.TWhsEnum;
import com.solretec.common.util.lang.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.FlushModeType;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Subquery;

import org.apache.commons.collections.MapUtils;
import org.springframework.stereotype.Repository;

@Repository("enumMgrDaoImpl")
public class EnumMgrDaoImpl extends BaseDaoImpl<TWhsEnum, Long> implements EnumMgrDao{
	/**
	 * Lists enabled enums matching the optional filters in map; any exception is printed and
	 * thrown on.
	 */
	@Override
	public List<TWhsEnum> findEnumList(Map map) {
		List<TWhsEnum> list = null;
		StringBuffer sql = new StringBuffer();
		// bound query parameters, keyed by parameter name
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			sql.append(" select r.SRelEnumName,r.IRelEnumId,r.SEnumCNName,r.id as iEnumId,r.id,r.SEnumTblName,r.SEnumColName,r.IEnumValue,r.SEnumName,r.IEnumValue as iEnumValue,r.SEnumName as sEnumName,CONCAT(r.SEnumCNName,'--',r.SEnumName) as name,r.isEnabled,r.SRemark,r.IDomainId from TWhsEnum r ");
			// The constant true condition lets each optional filter below start with " and"; only
			// enabled rows are ever returned.
			sql.append(" where 1=1 and r.isEnabled=1 ");
			if (StringUtil.checkObj(map.get("iModuleId"))) {
				// Module id and enum value go through MapUtils.getInteger and are written into the
				// query text rather than bound, e.g. iModuleId "3" appends " and r.iModuleId = 3".
				sql.append(" and r.iModuleId = " + MapUtils.getInteger(map, "iModuleId") + "");
			}
			if (StringUtil.checkObj(map.get("sEnumTblName"))) {
				sql.append(" and r.SEnumTblName = :sEnumTblName");
				params.put("sEnumTblName", StringUtil.toString(map.get("sEnumTblName")));
			}
			if (StringUtil.checkObj(map.get("sEnumColName"))) {
				sql.append(" and r.SEnumColName = :sEnumColName");
				params.put("sEnumColName", StringUtil.toString(map.get("sEnumColName")));
			}
			if (StringUtil.checkObj(map.get("iEnumValue"))) {
				sql.append(" and r.IEnumValue = " + MapUtils.getInteger(map, "iEnumValue"));
			}
			if (StringUtil.checkObj(map.get("sEnumName"))) {
				sql.append(" and r.SEnumName like :sEnumName");
				// The filter is wrapped in wildcards, so sEnumName "stat" binds "%stat%" and
				// matches any name containing stat.
				params.put("sEnumName", "%" + StringUtil.toString(map.get("sEnumName")) + "%");
			}
			if (StringUtil.checkObj(map.get("sEnumCNName"))) {
				sql.append(" and r.SEnumCNName like :sEnumCNName");
				params.put("sEnumCNName", "%" + StringUtil.toString(map.get("sEnumCNName")) + "%");
			}
			if(StringUtil.checkObj(map.get("name"))) {
				// The :name placeholder appears twice but one binding serves both, so a row
				// matches when either its Chinese name or its name contains the text.
				sql.append(" and (r.SEnumCNName like :name or r.SEnumName like :name)");
				params.put("name", "%" + StringUtil.toString(map.get("name")) + "%");
			}
			sql.append(" order by r.SEnumTblName asc,r.SEnumColName asc,r.IEnumValue asc");
			// Each result row is an array of the fifteen selected values in select order; the name
			// item joins the two names with "--", e.g. "Status--ACTIVE".
			Query query = entityManager.createQuery(StringUtil.toString(sql)).setFlushMode(FlushModeType.COMMIT);
			for (Map.Entry<String, Object> param : params.entrySet()) {
				query.setParameter(param.getKey(), param.getValue());
			}
			list = query.getResultList();
		} catch (Exception e) {
			e.printStackTrace();
			// The try body throws only unchecked exceptions, so rethrowing needs no throws clause.
			throw e;
		}
		return list;
	}

	/**
	 * Lists distinct enum columns (table, column, Chinese name, module) for a menu, optionally
	 * paged; exceptions are printed and thrown on.
	 */
	@Override
	public List<TWhsEnum> findModuleEnumMenuList(Map map) {
		List<TWhsEnum> list = null;
		StringBuffer sql = new StringBuffer();
		// bound query parameters, keyed by parameter name
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			// Both keys are unboxed to int, so a missing pageNo or pageSize throws.
			int pageNo = MapUtils.getInteger(map,"pageNo");
			int pageSize = MapUtils.getInteger(map,"pageSize");
			// Distinct applies to the five selected values together, giving one row per enum
			// column rather than one per enum value.
			sql.append(" select distinct r.SEnumTblName,r.SEnumColName,r.SEnumCNName,r.isEnabled,r.iModuleId from TWhsEnum r ");
			sql.append(" where 1=1 and r.isEnabled=1 ");
			if (StringUtil.checkObj(map.get("iModuleId"))) {
				sql.append(" and r.iModuleId.id = " + MapUtils.getInteger(map, "iModuleId") + "");
			}
			if (StringUtil.checkObj(map.get("sEnumName"))) {
				sql.append(" and r.SEnumName like :sEnumName");
				params.put("sEnumName", "%" + StringUtil.toString(map.get("sEnumName")) + "%");
			}
			if (StringUtil.checkObj(map.get("sEnumCNName"))) {
				sql.append(" and r.SEnumCNName like :sEnumCNName");
				params.put("sEnumCNName", "%" + StringUtil.toString(map.get("sEnumCNName")) + "%");
			}
			if(StringUtil.checkObj(map.get("name"))) {
				sql.append(" and (r.SEnumCNName like :name or r.SEnumName like :name)");
				params.put("name", "%" + StringUtil.toString(map.get("name")) + "%");
			}
			if (StringUtil.checkObj(map.get("sEnumTblName"))) {
				sql.append(" and r.SEnumTblName = :sEnumTblName");
				params.put("sEnumTblName", StringUtil.toString(map.get("sEnumTblName")));
			}
			if (StringUtil.checkObj(map.get("sEnumColName"))) {
				sql.append(" and r.SEnumColName = :sEnumColName");
				params.put("sEnumColName", StringUtil.toString(map.get("sEnumColName")));
			}
			sql.append(" order by r.SEnumCNName asc");
			// Unlike the other two queries, this one keeps the default flush mode.
			Query query = entityManager.createQuery(StringUtil.toString(sql));
			for (Map.Entry<String, Object> param : params.entrySet()) {
				query.setParameter(param.getKey(), param.getValue());
			}
			// a page size of -1 means no paging
			if(pageSize!=-1){
				// Pages are 1-based: pageNo 3 with pageSize 20 skips 40 rows and returns up to 20;
				// a pageNo below 1 gives a negative offset, which JPA rejects with
				// IllegalArgumentException.
				query.setFirstResult((pageNo-1)*pageSize);
				query.setMaxResults(pageSize);
			}
			list = query.getResultList();
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return list;
	}
	
	/**
	 * Returns value and name pairs, built through an EnumBean constructor taking those two fields,
	 * for enums of tblName and colName whose IRelEnumId points at a related row of relTblName and
	 * relColName holding one of relValue.
	 */
	@Override
	public List<EnumBean> getRelEnum(String tblName, String colName,String relTblName, String relColName,
			Integer[] relValue) {
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		//创建查询条件
		CriteriaQuery<EnumBean> criteriaQuery = criteriaBuilder.createQuery(EnumBean.class);
		//fromClass查询出来后放在此类里面
		Root<TWhsEnum> root = criteriaQuery.from(TWhsEnum.class);
		//通过CriteriaBuilder来创建Predicate
		Predicate restrictions = criteriaBuilder.conjunction();
		//select
		criteriaQuery.select(criteriaBuilder.construct(EnumBean.class,
				root.get("IEnumValue"),root.get("SEnumName")));
		restrictions = criteriaBuilder.equal(root.get("SEnumTblName"),tblName);
		restrictions = criteriaBuilder.and(restrictions, criteriaBuilder.equal(root.get("SEnumColName"),colName));

		// The subquery selects ids of the related rows, e.g. relValue {1, 2} keeps the ids of the
		// related column's rows whose values are 1 or 2.
		Subquery<Integer> subQuery = criteriaQuery.subquery(Integer.class);
		Root<TWhsEnum> subRoot = subQuery.from(TWhsEnum.class);
		subQuery.select((Expression) subRoot.get("id"));
		subQuery.where(criteriaBuilder.and(
				criteriaBuilder.equal(subRoot.get("SEnumTblName"),relTblName),
				criteriaBuilder.equal(subRoot.get("SEnumColName"),relColName),
				subRoot.get("IEnumValue").in((Object[]) relValue)));
		// Outer rows are kept only when their IRelEnumId is among those ids, so each returned enum
		// is linked to one of the requested related values.
		restrictions = criteriaBuilder.and(restrictions, criteriaBuilder.in(root.get("IRelEnumId")).value(subQuery));
		//将查询添加到criteriaQuery中
		criteriaQuery.where(restrictions);
		TypedQuery<EnumBean> query = entityManager.createQuery(criteriaQuery).setFlushMode(FlushModeType.COMMIT);
		return query.getResultList();
	}
}
