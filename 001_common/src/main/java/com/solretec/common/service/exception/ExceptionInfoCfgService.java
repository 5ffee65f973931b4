/*
 * Declares the lookup contract for ExceptionInfoCfg entries: the merged list, its database and
 * file parts, a match by throwable or error key, and a cache reset.
 */
package com.solretec.common.service.exception;

import com.solretec.common.orm.entity.exception.ExceptionInfoCfg;
import com.solretec.common.service.BaseService;

import java.util.List;

public interface ExceptionInfoCfgService extends BaseService<ExceptionInfoCfg, Long> {
	List<ExceptionInfoCfg> getAllExceptionData();
	List<ExceptionInfoCfg> getDbExceptionData();
	List getFileExceptionData();
	ExceptionInfoCfg getByException(Throwable throwable);
	ExceptionInfoCfg getByErrKey(String errKey);
	
	/**
	 * 清除缓存
	 */
	void clearCache();
}
