/*
 * Builds the exception configuration list from database rows plus entries in
 * exceptionInfoCfg.json, and caches the merged list in exceptionInfoCfgCache. Database entries win
 * when both sources share an errKey. Key lookups go through this bean's Spring proxy so the cache
 * applies, and they fall back to the EXP.UNKNOWN entry. clearCache evicts the whole cache so the
 * next lookup rebuilds the list.
 */
package com.solretec.common.service.exception.impl;

import com.solretec.common.dao.exception.ExceptionInfoCfgDao;
import com.solretec.common.data.exception.BaseException;
import com.solretec.common.orm.entity.exception.ExceptionInfoCfg;
import com.solretec.common.service.exception.ExceptionInfoCfgService;
import com.solretec.common.service.impl.BaseServiceImpl;
import com.solretec.common.util.io.FileUtil;
import com.solretec.common.util.json.JsonUtils;
import com.solretec.common.util.lang.StringUtil;
import com.solretec.common.util.spring.SpringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service("exceptionInfoCfgServiceImpl")
public class ExceptionInfoCfgServiceImpl extends BaseServiceImpl<ExceptionInfoCfg, Long> implements ExceptionInfoCfgService{
	@Resource(name = "exceptionInfoCfgDaoImpl")
	private ExceptionInfoCfgDao exceptionInfoCfgDao;
	
	/**
	 * Hands the DAO to BaseServiceImpl, so inherited methods such as findAll read through it.
	 */
	@Resource
	public void setBaseDao(ExceptionInfoCfgDao exceptionInfoCfgDao) {
		super.setBaseDao(exceptionInfoCfgDao);
	}
	
	@Override
	@Cacheable(value="exceptionInfoCfgCache")
	public List<ExceptionInfoCfg> getAllExceptionData() {
		List<ExceptionInfoCfg> all = new ArrayList<ExceptionInfoCfg>();			
		List<ExceptionInfoCfg> allDb =getDbExceptionData();
		List<ExceptionInfoCfg> allFile = this.getFileExceptionData();
		all.addAll(allDb);
		// the file data is null when the file could not be read
		if (allFile == null) {
			return all;
		}
		// A file entry is kept only when no database entry has its errKey; e.g. database {A,B} and
		// file {B,C} give [A,B,C], with B taken from the database.
		List<ExceptionInfoCfg> temp = new ArrayList<ExceptionInfoCfg>();
		for (ExceptionInfoCfg exceptionInfoCfg : allFile) {
			boolean isExists = false;
			for (ExceptionInfoCfg infoCfg : allDb) {
				if (infoCfg.getErrKey().equals(exceptionInfoCfg.getErrKey())) {
					isExists = true;
					break;
				}
			}
			if (!isExists) {
				temp.add(exceptionInfoCfg);
			}
		}
		all.addAll(temp);
		return all;
	}
	
	@Override
	public List<ExceptionInfoCfg> getDbExceptionData() {
		return findAll();
	}	
	
	/* 
	 * 此方法需要重写，不能保证File存在
	 */
	
	@Override
	public List<ExceptionInfoCfg> getFileExceptionData() {
		try {
			// The path is built from FileUtil.getClassPath(); a missing or unreadable file lands
			// in the catch, which returns null, not an empty list.
			String path = FileUtil.getClassPath() + File.separator + "exceptionInfoCfg.json";
			String json = FileUtils.readFileToString(new File(path));
			
			return  JsonUtils.toList(json, ExceptionInfoCfg.class);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public ExceptionInfoCfg getByException(Throwable throwable) {
		ExceptionInfoCfg infoCfg = null;
		// A blank errKey is written back onto the caller's exception as EXP.UNKNOWN, so the thrown
		// object itself is changed.
		if (throwable instanceof BaseException) {
			BaseException exception = (BaseException)throwable;
			if (StringUtil.isBlank(exception.getErrKey())) {
				exception.setErrKey("EXP.UNKNOWN");
			}
			infoCfg = this.getByErrKey(exception.getErrKey());
			// The params go on a copy, so the cached instance stays as configured.
			if (infoCfg != null) {
				ExceptionInfoCfg cfg = new ExceptionInfoCfg();
				BeanUtils.copyProperties(infoCfg, cfg);
				infoCfg = cfg;
				infoCfg.setParams(exception.getArgs());
			}
		} else {
			// Other throwables are matched by fully qualified class name, e.g.
			// java.lang.IllegalStateException.
			infoCfg = this.getByErrKey(throwable.getClass().getName());
		}
		
		if (infoCfg == null) {
			infoCfg = this.getByErrKey("EXP.UNKNOWN");
		}
		return infoCfg;
	}
	
	@Override
	public ExceptionInfoCfg getByErrKey(String errKey) {
		// The bean is taken from the context instead of calling this.getAllExceptionData(), since
		// a self-call would bypass the Spring proxy and thus the cache.
		ExceptionInfoCfgService service = (ExceptionInfoCfgService)SpringUtils.getBean("exceptionInfoCfgServiceImpl");
		
		List<ExceptionInfoCfg> list = service.getAllExceptionData();
		ExceptionInfoCfg cfg = null;
		for(ExceptionInfoCfg exceptionInfoCfg : list) {
			if(exceptionInfoCfg.getErrKey().equals(errKey)) {
				cfg = exceptionInfoCfg;
				break;
			}
		}
		// An unmatched key falls back to EXP.UNKNOWN; with that entry missing too, null is returned.
		if(cfg == null && !"EXP.UNKNOWN".equals(errKey)){
			cfg = getByErrKey("EXP.UNKNOWN");
		}
		return cfg;
	}

	/**
	 * The body is empty; on each call the annotation evicts every entry of exceptionInfoCfgCache.
	 */
	@Override
	@CacheEvict(value="exceptionInfoCfgCache", allEntries=true)
	public void clearCache() {

	}
}
