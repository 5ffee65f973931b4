package com.solretec.common.service.exception.impl;

import com.solretec.common.data.exception.BaseException;
import com.solretec.common.data.search.Filter;
import com.solretec.common.data.search.Order;
import com.solretec.common.data.search.Page;
import com.solretec.common.data.search.Pageable;
import com.solretec.common.orm.entity.exception.ExceptionInfoCfg;
import com.solretec.common.service.exception.ExceptionInfoCfgService;
import com.solretec.common.util.json.JsonUtils;
import com.solretec.common.util.lang.StringUtil;
import com.solretec.common.util.spring.SpringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.stereotype.Service;
import org.springframework.util.FileCopyUtils;

@Service("webExceptionInfoCfgServiceImpl")
public class WebExceptionInfoCfgServiceImpl implements ExceptionInfoCfgService{
	
	/**
	 * Resolved by name on each call; this wrapper keeps no state of its own.
	 */
	private ExceptionInfoCfgService getExceptionInfoCfgService(){
		return (ExceptionInfoCfgService) SpringUtils.getBean("exceptionInfoCfgServiceImpl");
	}
	
	@Override
	@Cacheable(value="exceptionInfoCfgCache")
	public List<ExceptionInfoCfg> getAllExceptionData() {
		List<ExceptionInfoCfg> all = new ArrayList<ExceptionInfoCfg>();			
		List<ExceptionInfoCfg> allDb =getDbExceptionData();
		List<ExceptionInfoCfg> allFile = this.getFileExceptionData();
		// No null check is needed here, because getFileExceptionData returns an empty list rather
		// than null when reading fails.
		all.addAll(allDb);
		// File entries whose errKey already appears among database entries are dropped. File
		// entries that share an errKey with each other are all kept, in file order.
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
		return getExceptionInfoCfgService().getDbExceptionData();
	}	
	
	@Override
	public List getFileExceptionData() {

		List<ExceptionInfoCfg> exceptionInfoCfgs = new ArrayList<ExceptionInfoCfg>();
		ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();
		try {
			// classpath*: searches every classpath root, including jars. So
			// exception/exceptionInfoCfg.json in one jar and exception/otherexceptionInfoCfg.json
			// in another are both read, and their entries are appended in the order the resolver
			// returns them.
			Resource[] resources = resourcePatternResolver.getResources( "classpath*:exception/*exceptionInfoCfg.json");
			for (Resource r : resources) {
				// Each resource is read fully as UTF-8 text, and a blank file is skipped, so
				// JsonUtils.toList never gets empty input.
				String json = new String(FileCopyUtils.copyToByteArray(r.getInputStream()), "UTF-8");
				if (StringUtil.isNotBlank(json)) {	
					exceptionInfoCfgs.addAll(JsonUtils.toList(json, ExceptionInfoCfg.class));

				}
				
			}			
		} catch (IOException e) {
			// The catch sits outside the loop, so an IOException on one resource stops the scan.
			// Entries read before it stay in the returned list.
			e.printStackTrace();
		}
		return exceptionInfoCfgs;
		
	}
	
	@Override
	public ExceptionInfoCfg getByException(Throwable throwable) {
		ExceptionInfoCfg infoCfg = null;
		if (throwable instanceof BaseException) {
			BaseException exception = (BaseException)throwable;
			// A blank errKey is written back onto the caller's exception as EXP.UNKNOWN before the
			// lookup.
			if (StringUtil.isBlank(exception.getErrKey())) {
				exception.setErrKey("EXP.UNKNOWN");
			}
			infoCfg = this.getByErrKey(exception.getErrKey());
			// These overrides go on a copy, so the cached instance stays as configured.
			if (infoCfg != null) {
				ExceptionInfoCfg cfg = new ExceptionInfoCfg();
				BeanUtils.copyProperties(infoCfg, cfg);
				infoCfg = cfg;
				infoCfg.setParams(exception.getArgs());
				// A non-null exception type replaces the configured level, and a non-blank errInfo
				// replaces the configured text. E.g. with type null and errInfo "x", the
				// configured level stays and the text becomes "x".
				if (exception.getType() != null) {
					infoCfg.setErrLevel(exception.getType());
				}
				if (StringUtil.isNotBlank(exception.getErrInfo())) {
					infoCfg.setErrInfo(exception.getErrInfo());
				}
			}
		} else {
			// Non-BaseException throwables are matched by fully qualified class name.
			infoCfg = this.getByErrKey(throwable.getClass().getName());
		}
		
		if (infoCfg == null) {
			infoCfg = this.getByErrKey("EXP.UNKNOWN");
		}
		return infoCfg;
	}
	
	@Override
	public ExceptionInfoCfg getByErrKey(String errKey) {
		// Going through the context bean instead of this makes the call pass the Spring proxy, so
		// the cached list is used.
		ExceptionInfoCfgService service = (ExceptionInfoCfgService)SpringUtils.getBean("webExceptionInfoCfgServiceImpl");
		
		List<ExceptionInfoCfg> list = service.getAllExceptionData();
		ExceptionInfoCfg cfg = null;
		for(ExceptionInfoCfg exceptionInfoCfg : list) {
			if(exceptionInfoCfg.getErrKey().equals(errKey)) {
				cfg = exceptionInfoCfg;
				break;
			}
		}
		// Unmatched keys fall back to EXP.UNKNOWN; with that entry missing too, null is returned.
		if(cfg == null && !"EXP.UNKNOWN".equals(errKey)){
			cfg = getByErrKey("EXP.UNKNOWN");
		}
		return cfg;
	}

	/**
	 * This method carries no cache annotation. Eviction of exceptionInfoCfgCache happens through
	 * clearCache on the exceptionInfoCfgServiceImpl bean.
	 */
	@Override
	public void clearCache() {
		
	}

	/**
	 * From here on, each BaseService call is passed unchanged to the exceptionInfoCfgServiceImpl
	 * bean. Writes through these methods do not evict the cached merged list.
	 */
	@Override
	public Class<ExceptionInfoCfg> getEntityClass() {
		return getExceptionInfoCfgService().getEntityClass();
	}

	@Override
	public ExceptionInfoCfg find(Long id) {
		return getExceptionInfoCfgService().find(id);
	}

	@Override
	public List<ExceptionInfoCfg> findAll() {
		return getExceptionInfoCfgService().findAll();
	}

	@Override
	public List<ExceptionInfoCfg> findList(Long... ids) {
		return getExceptionInfoCfgService().findList(ids);
	}

	@Override
	public List<ExceptionInfoCfg> findList(Integer count, List<Filter> filters, List<Order> orders) {
		return getExceptionInfoCfgService().findList(count, filters, orders);
	}

	@Override
	public List<ExceptionInfoCfg> findList(Integer first, Integer count, List<Filter> filters, List<Order> orders) {
		return getExceptionInfoCfgService().findList(first, count, filters, orders);
	}

	@Override
	public Page<ExceptionInfoCfg> findPage(Pageable pageable) {
		return getExceptionInfoCfgService().findPage(pageable);
	}

	@Override
	public long count() {
		return getExceptionInfoCfgService().count();
	}

	@Override
	public long count(Filter... filters) {
		return getExceptionInfoCfgService().count(filters);
	}

	@Override
	public boolean exists(Long id) {
		return getExceptionInfoCfgService().exists(id);
	}

	@Override
	public boolean exists(Filter... filters) {
		return getExceptionInfoCfgService().exists(filters);
	}

	@Override
	public void save(ExceptionInfoCfg entity) {
		getExceptionInfoCfgService().save(entity);
	}

	@Override
	public void saveOrUpdate(List<ExceptionInfoCfg> entitys) {
		getExceptionInfoCfgService().saveOrUpdate(entitys);
	}

	@Override
	public void saveOrUpdate(ExceptionInfoCfg entity) {
		getExceptionInfoCfgService().saveOrUpdate(entity);
	}

	@Override
	public ExceptionInfoCfg update(ExceptionInfoCfg entity) {
		return getExceptionInfoCfgService().update(entity);
	}

	@Override
	public ExceptionInfoCfg update(ExceptionInfoCfg entity, String... ignoreProperties) {
		return getExceptionInfoCfgService().update(entity, ignoreProperties);
	}

	@Override
	public void delete(Long id) {
		getExceptionInfoCfgService().delete(id);
	}

	@Override
	public void delete(Long... ids) {
		getExceptionInfoCfgService().delete(ids);
	}

	@Override
	public void delete(ExceptionInfoCfg entity) {
		getExceptionInfoCfgService().delete(entity);
	}

	@Override
	public void deleteAll() {
		getExceptionInfoCfgService().deleteAll();
	}

}
