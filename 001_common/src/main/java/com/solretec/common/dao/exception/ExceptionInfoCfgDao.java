package com.solretec.common.dao.exception;

import com.solretec.common.dao.BaseDao;
import com.solretec.common.orm.entity.exception.ExceptionInfoCfg;

/**
 * 
 * <p>描述:  异常关联信息dao</p>
 */
public interface ExceptionInfoCfgDao extends BaseDao<ExceptionInfoCfg, Long>{

}
