/*
 * Maintains the tree of enum modules. findAllList flattens modules into maps with string id, pId
 * and name keys. addEditModule saves or edits a module and stores a slash-separated path built
 * from its parent's path. deleteModule removes a module only when no other module names it as its
 * parent. The inherited save, update, delete and find run on the same DAO bean that
 * enumModuleMgrDao holds.
 */
package com.solretec.common.module.enumMgr.service.impl;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.service.impl.BaseServiceImpl;
import com.solretec.common.module.enumMgr.repository.dao.EnumModuleMgrDao;
import com.solretec.common.module.enumMgr.repository.dao.impl.EnumModuleMgrDaoImpl;
import com.solretec.common.module.enumMgr.repository.entity.TWhsEnumModule;
import com.solretec.common.module.enumMgr.service.EnumModuleMgrService;
import com.solretec.common.util.BaseRuntimeException;
import com.solretec.common.util.collections.MapUtil;
import com.solretec.common.util.lang.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.stereotype.Service;

@Service("enumModuleMgrServiceImpl")
public class EnumModuleMgrServiceImpl extends BaseServiceImpl<TWhsEnumModule, Long> implements EnumModuleMgrService {
	
	@SuppressWarnings("rawtypes")
	@Resource(name = "enumModuleMgrDaoImpl")
	private EnumModuleMgrDao enumModuleMgrDao;

	@SuppressWarnings("rawtypes")
	@Resource(name = "enumModuleMgrDaoImpl")
	public void setBaseDao(EnumModuleMgrDaoImpl enumModuleMgrDaoImpl) {
		super.setBaseDao(enumModuleMgrDaoImpl);
	}

	public List<Map<String, String>> findAllList(Map map) {
		List<Map<String, String>> tWhsEnumModuleList = new ArrayList<Map<String, String>>();
		try {
			List<Filter> filters = new ArrayList<>();
			// The module name is read from the "name" key; when it is empty, no filter is added
			// and all modules are returned.
			String sModuleName = StringUtil.toString(map.get("name"));
			if (!StringUtils.isEmpty(sModuleName)) {
				filters.add(Filter.like("SModuleName", sModuleName));
			}
			List<TWhsEnumModule> list = enumModuleMgrDao.findList(null, null, filters, null);

			if (list != null) {
				Map tWhsEnumModuleMap = null;
				TWhsEnumModule tWhsEnumModule = null;
				for (int i = 0; i < list.size(); i++) {
					tWhsEnumModule = list.get(i);
					// After bean conversion, id, pId and name are overwritten as strings, so id 5
					// with parent 2 becomes "5" and "2".
					tWhsEnumModuleMap = MapUtil.convertBean(tWhsEnumModule);
					tWhsEnumModuleMap.put("id", StringUtil.toString(tWhsEnumModule.getId()));
					tWhsEnumModuleMap.put("pId", StringUtil.toString(tWhsEnumModule.getIParentId()));
					tWhsEnumModuleMap.put("name", StringUtil.toString(tWhsEnumModule.getSModuleName()));
					tWhsEnumModuleList.add(tWhsEnumModuleMap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return tWhsEnumModuleList;
	}

	@SuppressWarnings("rawtypes")
	public long addEditModule(Map map) {
		Long iModuleId = 0L;
		TWhsEnumModule tWhsEnumModule = new TWhsEnumModule();
		try {
			String sModuleId = StringUtil.toString(map.get("id"));
			tWhsEnumModule.setSModuleName(MapUtils.getString(map, "sModuleName"));
			tWhsEnumModule.setIParentId(MapUtils.getInteger(map, "iParentId"));
			
			// An existing id only sets the id on a map-built entity. A new module is saved first
			// so that its generated id exists before the path is built.
			if (StringUtil.checkObj(sModuleId)){
				iModuleId = NumberUtils.toLong(sModuleId);
				tWhsEnumModule.setId(iModuleId);
			} else{
				save(tWhsEnumModule);
			}
			// 设置modulePath值
			String sModulePath = "";
			// The parent's path prefixes the new path: parent "/1/3" and id 7 give "/1/3/7". With
			// no parent found, the path is "/7". The update then persists the path, which is a
			// second write for a new module.
			TWhsEnumModule tWhsSelEnumModule = find(MapUtils.getLong(map, "iParentId"));

			if(tWhsSelEnumModule != null){
				String pSModulePath = StringUtil.toString(tWhsSelEnumModule.getSPath());
				sModulePath = pSModulePath + "/" + tWhsEnumModule.getId();
			}else{
				sModulePath = "/" + tWhsEnumModule.getId();
			}
			
			tWhsEnumModule.setSPath(sModulePath);
			update(tWhsEnumModule);
			if (tWhsEnumModule == null){
				throw new BaseRuntimeException(new RuntimeException("保存枚举模块数据失败！"),null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return tWhsEnumModule.getId();
	}

	public int deleteModule(Map map) {
		int flagI = -1;
		try {
			// The id is read from "iModuleId", and a non-numeric value becomes 0 through
			// NumberUtils.toLong.
			String sModuleId = StringUtil.toString(map.get("iModuleId"));
			long iParentId = NumberUtils.toLong(sModuleId);
			long iModuleId = iParentId;
			//查询子节点
			List<Filter> filters = new ArrayList<>();
			filters.add(Filter.eq("IParentId", iParentId));
			List<TWhsEnumModule> moduleList = enumModuleMgrDao.findList(null, null, filters, null);
			// Returns 2 when direct children exist and nothing is deleted, 1 after deletion, and
			// -1 when an exception is printed and swallowed.
			if (moduleList != null && moduleList.size() > 0){
				flagI = 2;
			} else{
				// 无子节点时删除该节点
				delete(iModuleId);
				flagI = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flagI;
	}

	public TWhsEnumModule viewModule(long iModuleId) {
		TWhsEnumModule tWhsEnumModule = new TWhsEnumModule();
		try {
			tWhsEnumModule = find(iModuleId);
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return tWhsEnumModule;
	}
	
	
}
