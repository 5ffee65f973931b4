package com.solretec.common.dao.exception.impl;

import com.solretec.common.dao.exception.ExceptionInfoCfgDao;
import com.solretec.common.dao.impl.BaseDaoImpl;
import com.solretec.common.orm.entity.exception.ExceptionInfoCfg;

import org.springframework.stereotype.Repository;

/**
 * 
 * <p>描述:  异常关联信息dao接口实现类</p>
 */
@Repository("exceptionInfoCfgDaoImpl")
public class ExceptionInfoCfgDaoImpl extends BaseDaoImpl<ExceptionInfoCfg, Long> implements ExceptionInfoCfgDao{

}
