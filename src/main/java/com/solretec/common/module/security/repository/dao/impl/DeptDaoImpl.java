/*
 * Soft-deletes departments by setting their isDel flag with bulk JPQL updates, either one
 * department by id or every department of a domain; the rows are kept.
 */
package com.solretec.common.module.security.repository.dao.impl;

import com.solretec.common.base.repository.dao.impl.BaseDaoImpl;
import com.solretec.common.module.security.repository.dao.DeptDao;
import com.solretec.common.module.security.repository.entity.Dept;

import javax.persistence.FlushModeType;

import org.springframework.stereotype.Repository;

@Repository("deptDaoImpl")
public class DeptDaoImpl extends BaseDaoImpl<Dept, Long> implements DeptDao {

    @Override
    @SuppressWarnings("Duplicates")
    public void setDeptDel(Long id) {

        // A bulk update bypasses the persistence context, so Dept objects already loaded keep
        // their old isDel value until refreshed, and it must run inside a transaction.
        String jpql = "update Dept dept set dept.isDel = true where id = :deptId";
        this.entityManager.createQuery(jpql)
            .setFlushMode(FlushModeType.COMMIT)
            .setParameter("deptId", id)
            .executeUpdate();
    }

    @Override
    @SuppressWarnings("Duplicates")
    public void setDeptDelByDomain(Long domainId) {

        String jpql = "update Dept dept set dept.isDel = true where dept.domain.id = :domainId";
        this.entityManager.createQuery(jpql)
            .setFlushMode(FlushModeType.COMMIT)
            .setParameter("domainId", domainId)
            .executeUpdate();
    }
}
