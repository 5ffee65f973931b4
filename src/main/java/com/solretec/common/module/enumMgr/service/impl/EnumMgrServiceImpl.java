/*
 * Manages enum records grouped into modules and translates enum values on arbitrary beans. Menu
 * queries take module, table and column groups from the DAO and attach counts or enum lists to
 * each. findEnumList returns a page cached in "enumCache" under the caller's key, and every write
 * here evicts the whole cache. For translation, a public transformEnum entry point builds an
 * EnumTransformCallBack filter, and getEnumDataByAnnotation reads EnumTrans annotations from the
 * target, or from its first element. getEnumMap then loads value-to-name maps once per call, and
 * setEnumNameByVal fills the name from the value, or the value from the name, on each bean.
 */
package com.solretec.common.module.enumMgr.service.impl;

import com.solretec.common.base.pojo.search.Filter;
import com.solretec.common.base.pojo.search.Order;
import com.solretec.common.base.pojo.search.Page;
import com.solretec.common.base.pojo.search.Pageable;
import com.solretec.common.base.service.impl.BaseServiceImpl;
import com.solretec.common.module.enumMgr.pojo.EnumTrans;
import com.solretec.common.module.enumMgr.pojo.EnumTransformData;
import com.solretec.common.module.enumMgr.repository.dao.EnumMgrDao;
import com.solretec.common.module.enumMgr.repository.dao.impl.EnumMgrDaoImpl;
import com.solretec.common.module.enumMgr.repository.entity.TWhsEnum;
import com.solretec.common.module.enumMgr.repository.entity.TWhsEnumModule;
import com.solretec.common.module.enumMgr.service.EnumMgrService;
import com.solretec.common.util.bean.BeanUtil;
import com.solretec.common.util.collections.CollectionUtil;
import com.solretec.common.util.collections.MapUtil;
import com.solretec.common.util.lang.ArrayUtil;
import com.solretec.common.util.lang.StringUtil;
import com.solretec.common.util.pojo.EnumBean;
import com.solretec.common.util.spring.SpringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Service("enumMgrServiceImpl")
public class EnumMgrServiceImpl extends BaseServiceImpl<TWhsEnum, Long>
		implements EnumMgrService {

	/**
	 * Used only by setEnumNameByVal to log per-field failures and by transformEnum to warn when no
	 * annotation is found.
	 */
	private Logger logger = LoggerFactory.getLogger(EnumMgrServiceImpl.class);

	/**
	 * Same bean that setBaseDao hands to the base class, kept typed as EnumMgrDao for the menu,
	 * relation and SQL paging queries.
	 */
	@SuppressWarnings("rawtypes")
	@Resource(name = "enumMgrDaoImpl")
	private EnumMgrDao enumDao;
	
	/**
	 * Wires the inherited save, update, saveOrUpdate, delete and find to the enum DAO; the
	 * overrides below call them through super.
	 */
	@SuppressWarnings("rawtypes")
	@Resource(name = "enumMgrDaoImpl")
	public void setBaseDao(EnumMgrDaoImpl enumMgrDaoImpl) {
		super.setBaseDao(enumMgrDaoImpl);
	}
 
	/**
	 * 1、菜单方式枚举：按枚举模块、枚举表名、枚举列名查找响应枚举
	 */
	@Transactional(readOnly = true)
	public List findModuleEnumMenuList(Map map) {
		Map moduleEnumMap = null;
		List<TWhsEnum> enumList = null;
		List<Object[]> moduleEnumList = null;
		List<Map> newModuleEnumList = new ArrayList<Map>();
		try {
 		  long iModuleId = 0L;
		  String sEnumName = "";
		  //枚举菜单查询
		  moduleEnumList = this.enumDao.findModuleEnumMenuList(map);
		  // Each DAO row is an Object[] read as [0] table name, [1] column name, [2] Chinese name
		  // and [4] the owning module entity.
		  for(int i = 0; i < moduleEnumList.size(); i ++){
			  moduleEnumMap = new HashMap();
			  Object[] object = moduleEnumList.get(i);
			  // The search name comes from the request and is the same for every row; it is echoed
			  // into each result map and reused as the like filter.
			  sEnumName = StringUtil.toString(map.get("sEnumName"));
			  TWhsEnumModule tWhsEnumModule = (TWhsEnumModule) object[4];
			  iModuleId = tWhsEnumModule.getId();
			  
			  moduleEnumMap.put("SEnumTblName", StringUtil.toString(object[0]));
			  moduleEnumMap.put("SEnumColName", StringUtil.toString(object[1]));
			  moduleEnumMap.put("SEnumCNName", StringUtil.toString(object[2]));
			  moduleEnumMap.put("SEnumName", sEnumName);
			  moduleEnumMap.put("iModuleId", iModuleId);
			  moduleEnumMap.put("SModuleName", tWhsEnumModule.getSModuleName());
			  // 查询 totalEnumCount list
			  List<Filter> enumFilters = new ArrayList<Filter>();
			  // The count is the size of the full unpaged list that matches this row's module,
			  // table and column, narrowed by a like on the English name when one was given;
			  // twelve matches give totalEnumCount 12.
			  enumFilters.add(Filter.eq("iModuleId", iModuleId));
			  enumFilters.add(Filter.eq("SEnumTblName", StringUtil.toString(object[0])));
			  enumFilters.add(Filter.eq("SEnumColName", StringUtil.toString(object[1])));
			  if(StringUtil.checkObj(sEnumName)){
				  enumFilters.add(Filter.like("SEnumName", sEnumName));
			  }
			  List<Order> orders = new ArrayList<Order>();
			  enumList = this.enumDao.findList(null, null, enumFilters, orders);
			  moduleEnumMap.put("totalEnumCount", enumList.size());
			  newModuleEnumList.add(moduleEnumMap);
		  }
		  
		} catch (Exception ex) {
			// Errors are printed and then rethrown, so callers still see the failure.
			ex.printStackTrace();
			throw ex;
		}

		return newModuleEnumList;
	}
	
	/**
	 * 2、菜单方式枚举：按枚举表名、枚举列名分页查找列表枚举
	 */
	@Override
	@Transactional(readOnly = true)
	@Cacheable(value = "enumCache", key = "#key")
	public Page<TWhsEnum> findEnumList(Map e,String key) {
		// Spring caches the result under the caller-supplied key alone, so a second call with the
		// same key returns the cached page even if the filter map differs; getEnumMap passes
		// "table_column" as the key.
		Page<TWhsEnum> list = null;
		try {
			// Only enabled enums are returned. Pageable keeps its default page settings; only
			// filters and orders are set on it.
			Pageable pageable = new Pageable();
			ArrayList<Filter> filters = new ArrayList<Filter>();
			// enum status
			filters.add(Filter.eq("isEnabled", 1));
			// Each optional filter is added only when StringUtil.checkObj accepts the map value.
			// Module, table, column and value use equality; the English and Chinese names use
			// like.
			if(StringUtil.checkObj(e.get("iModuleId"))){//模块id
				filters.add(Filter.eq("iModuleId", e.get("iModuleId")));
			}
			if(StringUtil.checkObj(e.get("sEnumTblName"))){//枚举表名
				filters.add(Filter.eq("SEnumTblName", e.get("sEnumTblName")));
			}
			if (StringUtil.checkObj(e.get("sEnumColName"))) {//枚举列名
				filters.add(Filter.eq("SEnumColName", e.get("sEnumColName")));
			}
			if (StringUtil.checkObj(e.get("iEnumValue"))) {//枚举值
				filters.add(Filter.eq("IEnumValue", e.get("iEnumValue")));
			}
			if (StringUtil.checkObj(e.get("sEnumName"))) {//枚举英文名称
				filters.add(Filter.like("sEnumName", e.get("sEnumName")));
			}
			if (StringUtil.checkObj(e.get("sEnumCNName"))) {//枚举中文名称
				filters.add(Filter.like("sEnumCNName", e.get("sEnumCNName")));
			}
			pageable.setFilters(filters);
			// 排序
			List<Order> orders = new ArrayList<Order>();
			// The ordering groups each table and column together, with enum values ascending
			// inside each group.
			orders.add(Order.asc("SEnumTblName"));
			orders.add(Order.asc("SEnumColName"));
			orders.add(Order.asc("IEnumValue"));
			pageable.setOrders(orders);
			list = this.enumDao.findPage(pageable);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		return list;
	}
	
	/**
	 * 重置缓存
	 */
	@Transactional
	@CacheEvict(value="enumCache", allEntries=true,key = "#key")
	public int cleanEnum(String key) {
		// The cache clearing is done by CacheEvict with allEntries, which empties every enumCache
		// entry whatever key is passed; the body only returns 1.
		int flag = 0;
		try {
			flag = 1;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 3、菜单方式枚举：按枚举表名、枚举列名按模块查找所有枚举
	 * 1、找出所有枚举模块下的枚举内容
	 */
	@Transactional(readOnly = true)
	public List viewModuleEnum(Map map) {
		List<TWhsEnum> enumList = null;
		List<Object[]> moduleEnumList = null;
		Map paramEnumMap = new HashMap();
		List<Map> newModuleEnumList = new ArrayList<Map>();
		try {
			Long iModuleId = 0L;
			String sEnumCNName = "";
			Map moduleEnumMap = new HashMap();
			TWhsEnumModule tWhsEnumModule = null;
			//查找所有枚举模块
			moduleEnumList = enumDao.findModuleEnumMenuList(map);
			
			// Rows come in the same layout as in findModuleEnumMenuList, but here each module
			// group also gets its enum list.
			for(int i = 0; i < moduleEnumList.size(); i ++){
				moduleEnumMap = new HashMap();
				Object[] object = moduleEnumList.get(i);
				tWhsEnumModule = (TWhsEnumModule) object[4];
				iModuleId = tWhsEnumModule.getId();
				sEnumCNName = StringUtil.toString(object[2]);
				moduleEnumMap.put("SModuleName", StringUtil.toString(tWhsEnumModule.getSModuleName()));
				moduleEnumMap.put("SEnumTblName", StringUtil.toString(object[0]));
				moduleEnumMap.put("SEnumColName", StringUtil.toString(object[1]));
				moduleEnumMap.put("SEnumCNName", sEnumCNName);
				//查询对应枚举列表
				paramEnumMap.put("iModuleId", iModuleId);
				paramEnumMap.put("sEnumCNName", sEnumCNName);
				enumList = this.enumDao.findEnumList(paramEnumMap);
				// totalCount is the size of the same list that is stored under enumList.
				moduleEnumMap.put("totalCount", enumList.size());
				//放入map
				moduleEnumMap.put("enumList", enumList);
				newModuleEnumList.add(moduleEnumMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return newModuleEnumList;
	}
	
	
	/**
	 * Every write path, including both deletes, evicts all of enumCache, so findEnumList pages
	 * cannot outlive a change to enum data.
	 */
	@Override
	@Transactional
	@CacheEvict(value="enumCache", allEntries=true)
	public TWhsEnum save(TWhsEnum tWhsEnum) {
		return super.save(tWhsEnum);
	}

	@Override
	@Transactional
	@CacheEvict(value="enumCache", allEntries=true)
	public TWhsEnum update(TWhsEnum tWhsEnum) {
		return super.update(tWhsEnum);
	}

	@Override
	@Transactional
	@CacheEvict(value="enumCache", allEntries=true)
	public void saveOrUpdate(TWhsEnum tWhsEnum) {
		super.saveOrUpdate(tWhsEnum);
	}

	@Override
	@Transactional
	@CacheEvict(value="enumCache", allEntries=true)
	public void delete(Long id) {
		super.delete(id);
	}

	@Override
	@Transactional
	@CacheEvict(value="enumCache", allEntries=true)
	public void delete(Long... ids) {
		super.delete(ids);
	}

	public List<EnumBean> getRelEnum(String key,String relKey, Integer[] relValue) {
		// Keys split at the last underscore: "T_ORDER_status" gives table "T_ORDER" and column
		// "status". A key with no underscore makes lastIndexOf return -1, and substring then
		// throws StringIndexOutOfBoundsException.
		Assert.notNull(key);
		Assert.notNull(relKey);
		Assert.notNull(relValue);
		String tblName = key.substring(0,key.lastIndexOf("_"));
		String colName = key.substring(key.lastIndexOf("_")+1);
		String relTblName = relKey.substring(0,relKey.lastIndexOf("_"));
		String relColName = relKey.substring(relKey.lastIndexOf("_")+1);
		return enumDao.getRelEnum(tblName,colName,relTblName,relColName,relValue);
	}

	private Map<String, Map> getEnumMap(List<EnumTransformData> enumDatas) {
		// The result maps "table_column" to an inner map from the enum value as a string to the
		// English enum name.
		Map<String, Map> enumMap = new HashMap<>();

		// 通过Spring代理调用，使缓存注解生效
		EnumMgrService service = (EnumMgrService) SpringUtils.getBean("enumMgrServiceImpl");
		for(EnumTransformData enumData : enumDatas){

			// The cache key equals the outer map key, so two configs for the same table and column
			// read one cached page, and the later put replaces an equal map.
			final String key = (enumData.getTableName() + "_" +enumData.getColName());

			// Only table and column are filtered here, plus the enabled filter that findEnumList
			// always adds.
			Page<TWhsEnum> enumPage = service.findEnumList(new HashMap<String, String>(){{
				put("sEnumTblName",enumData.getTableName());
				put("sEnumColName",enumData.getColName());
			}},key);

			List<TWhsEnum> whsEnums = enumPage.getContent();

			Map<String, String> map = new HashMap<>();
			enumMap.put(enumData.getTableName() + "_" +enumData.getColName(),map);
			for(TWhsEnum whsEnum:whsEnums){
				// The value is turned into a string so that it matches the comma-split strings
				// that setEnumNameByVal looks up.
				map.put(whsEnum.getIEnumValue() + "", whsEnum.getSEnumName());
			}
		}
		return enumMap;
	}

	/**
	 * 按枚举数据设置目标对象的字段
	 * 2.1.1 正向转换：按枚举值设置枚举名称
	 * 2.1.2 反向转换：按枚举名称设置枚举值
	 * @param target 目标对象
	 * @param enumMap 枚举映射(表名_列名 -> 枚举值:枚举名称)
	 * @param enumDatas 枚举转换配置
	 */
	private void setEnumNameByVal(Object target, Map<String, Map> enumMap, List<EnumTransformData> enumDatas) {

		for (EnumTransformData enumData : enumDatas) {
			try {
				// Both fields are read as strings. A bean with neither set is skipped without
				// changes.
				String val =  BeanUtil.getProperty(target, enumData.getValField());
				String nameVal = BeanUtil.getProperty(target, enumData.getNameField());

				if(StringUtil.isBlank(val) && StringUtil.isBlank(nameVal)){
					continue;
				}

				String tempMapKey = (enumData.getTableName() + "_" + enumData.getColName());
				// A missing table_column entry yields an empty map, so every lookup then gives "".
				Map tempMap = MapUtil.getMap(enumMap, tempMapKey,new HashMap<>());


				// 2.1.1 正向转换
				if(StringUtil.isNotBlank(val)){
					String name = "";

					// Comma-separated values are translated one by one and joined in order.
					// Unknown values become empty segments: "1,9" with only 1 mapped to "A" gives
					// "A,".
					String[] aVal = val.split(",");
					for(int i=0,len=aVal.length;i<len;i++){
						String tempNameVal = MapUtil.getString(tempMap, aVal[i], "");
						if(i == 0){
							name += tempNameVal;
						}else {
							name += "," + tempNameVal;
						}
					}

					// A result that is entirely blank, such as one unknown value, leaves the name
					// field untouched. However, "9,9" gives "," and is written.
					if(StringUtil.isBlank(name)){
						continue;
					}
					BeanUtil.setProperty(target, enumData.getNameField(), name);
					// When a value is present, forward translation wins and the reverse branch is
					// never tried.
					continue;
				}

				// 2.1.2 反向转换
				if(StringUtil.isNotBlank(nameVal) && tempMap.containsValue(nameVal) && StringUtil.isBlank(val)){
					// Every key whose name equals nameVal is written in HashMap iteration order.
					// If several values share a name, whichever is visited last stays.
					tempMap.forEach((key,mapVal)->{
						if(Objects.equals(mapVal,nameVal) && key != null){
							BeanUtil.setProperty(target, enumData.getValField(), key);
						}
					});
				}

			}catch (Exception e){
				// A failure on one config is logged, and the loop moves on to the next config.
				logger.error("setEnumNameByVal",e);
			}
		}
	}

	public Object transformEnum(Object target) {
		
		// With no exclusions, every annotated property is translated.
		return transformEnumExclude(target);
	}
    
    /**
	  * @description: 转换字段指定场景才转换，场景由EnumTrans注解的scenes配置
      * @param target
      * @param scenes 
	  * @return java.lang.Object
	  */
	public Object transformEnumScenes(Object target, String... scenes) {
		return transformEnum(target,new EnumTransformCallBack(){
			@Override
			public Boolean isValid(EnumTransformData transformData) {
				// A config applies when the caller passes no scenes or the annotation declares
				// none; otherwise at least one scene must match. Caller "list" against
				// {"list","detail"} is kept, and caller "edit" is dropped.
				if(ArrayUtil.isEmpty(scenes) || ArrayUtil.isEmpty(transformData.getScenes())){
					return true;
				}
				for (String scene : transformData.getScenes()) {
					if(ArrayUtil.contains(scenes,scene)){
						return true;
					};
				}
				return false;
			}
			
		});
	}
	
	/**
	  * @description:根据EnumTrans字段注解参数转换 
	  * @param target
      * @param excludeValFieldNames 要排除的字段名称集合
	  * @return java.lang.Object
	  */
	public Object transformEnumExclude(Object target, String... excludeValFieldNames) {
		return transformEnum(target,new EnumTransformCallBack(){
			@Override
			public Boolean isValid(EnumTransformData transformData) {
				// Exclusion compares the value field only, not the name field.
				if(ArrayUtil.isEmpty(excludeValFieldNames)){
					return true;
				}
				if(ArrayUtil.contains(excludeValFieldNames,transformData.getValField())){
					return false;
				};
				return true;
			}
		});
	}
	
	private Object transformEnum(Object target,EnumTransformCallBack callBack) {
		if(target == null){
			return null;
		}
		List<EnumTransformData> enumDatas = getEnumDataByAnnotation(target, callBack);
		// getEnumDataByAnnotation returns null for an empty list or a null first element, and no
		// configs can also remain after filtering. In both cases the target is returned unchanged.
		if(CollectionUtil.isEmpty(enumDatas)){
			logger.warn("target 对象中的属性方法未配置EnumTrans注解");
			return target;
		}
		return transformEnum(target, enumDatas);
	}

	/**
	 * @description: 根据EnumTrans字段注解参数转换
	 * @param target
	 * @param includeValFieldNames 要包含的字段名称集合
	 * @return java.lang.Object
	 */
	public Object transformEnumInclude(Object target, String... includeValFieldNames) {
		return transformEnum(target,new EnumTransformCallBack(){
			@Override
			public Boolean isValid(EnumTransformData transformData) {
				// An empty include list rejects every config, so the target comes back
				// untranslated.
				if(ArrayUtil.isEmpty(includeValFieldNames)){
					return false;
				}
				if(ArrayUtil.contains(includeValFieldNames,transformData.getValField())){
					return true;
				};
				return false;
			}
		});
	}
	
    /**
	  * @description:枚举互转
      * target是Page、List、普通实体类都适用 
	  * @return java.lang.Object
	  */
	public Object transformEnum(Object target,List<EnumTransformData> enumDatas){
		if(target == null){
			return null;
		}

		// Maps are loaded once per call before iterating, so there is one cached lookup per config
		// however many items the target holds.
		Map<String, Map> enumMap = this.getEnumMap(enumDatas);

		// 1 枚举转换
		if(target instanceof Page){
			// Beans are changed in place, and the same target object is returned.
			for(Object o: ((Page)target).getContent()){
				setEnumNameByVal(o, enumMap, enumDatas);
			}
		}else if(target instanceof List){
			for(Object o: (List)target){
				setEnumNameByVal(o, enumMap, enumDatas);
			}
		}else{
			setEnumNameByVal(target, enumMap, enumDatas);
		}

		return target;
	}

	/** 
	 * @description:获取枚举转换实体类的所有的字段
	 * @param target
     * @param callBack 过滤条件
	 * @return java.util.List<com.solretec.common.module.enumMgr.pojo.EnumTransformData>
	 */ 
	private List<EnumTransformData> getEnumDataByAnnotation(Object target,EnumTransformCallBack callBack){
		List<EnumTransformData> enumDatas = new ArrayList<>();
		// Annotations are read from the first element only, so every element of a Page or List is
		// expected to share its class.
		Object tempTarget = target;
		// 1 target 类型验证
        if(target instanceof Page){
    		tempTarget = ((Page)target).getContent();
    	}
        if(tempTarget instanceof List){
    		tempTarget = CollectionUtil.getFirst((List)tempTarget);
    		if(tempTarget == null){
    			return null;
    		}
    	}

		// 2 获取类中声明的所有方法,读取方法上的EnumTrans注解
        Method[] fields = tempTarget.getClass().getDeclaredMethods();
        // getDeclaredMethods covers only methods declared on the runtime class itself, so an
        // annotation on an inherited method that is not overridden is not found. An annotated
        // getter and setter of one property each add a config.
        for (Method f : fields){
        	EnumTrans enumTrans = AnnotationUtils.findAnnotation(f, EnumTrans.class);
			if(enumTrans!=null){
				String tableName = enumTrans.tableName();
				String colName = enumTrans.colName();
				String nameField = enumTrans.nameField();
				String valField = enumTrans.valueField();
				String[] scenes = enumTrans.scenes();
	        	
	        	// A blank valueField or nameField falls back to the annotated property's name. An
	        	// annotation on getStatus with nameField "statusName" gives valField "status". If
	        	// both are blank, it throws.
	        	String name = BeanUtils.findPropertyForMethod(f).getName();
	        	if(StringUtil.isBlank(valField) && StringUtil.isBlank(nameField)){
	        		throw new RuntimeException("枚举翻译配置不正确");
	        	}
	        	if(StringUtil.isBlank(valField)){
	        		valField = name;
	        	}
	        	if(StringUtil.isBlank(nameField)){
	        		nameField = name;
	        	}
	        	EnumTransformData enumTransformData = new EnumTransformData(tableName, colName, valField, nameField, scenes);
	        	
	        	// A null callback accepts every config.
	        	if(callBack==null || callBack.isValid(enumTransformData)){
	        		enumDatas.add(enumTransformData);
	        	}
			}
		}
		
		return enumDatas;
	}

	public Page<TWhsEnum> findGroupPage(Pageable pageable, String option) {

		// The option string is inserted verbatim between FROM and GROUP BY, so it must carry its
		// own WHERE and end with a space, as in "WHERE a.x = 1 ". The quoted aliases map the
		// grouped columns onto TWhsEnum properties.
		String sql = "SELECT  a.sEnumTblName as \"sEnumTblName\", a.sEnumColName as \"sEnumColName\" FROM T_WHS_ENUM_TBL a "
				+ option + "GROUP BY a.sEnumTblName, a.sEnumColName ";
		
		return enumDao.findPageBySql(sql, null, pageable, TWhsEnum.class);
	}

	public Page<TWhsEnum> findGroup2Page(Pageable pageable, String option) {
		
		
		// Unlike findGroupPage, this query also groups by Chinese name, so one table and column
		// with two different Chinese names yields two rows.
		String sql = "SELECT  a.S_ENUM_TBL_NAME as \"sEnumTblName\", a.S_ENUM_COL_NAME as \"sEnumColName\", a.S_ENUM_CN_NAME as \"sEnumCNName\" FROM T_WHS_ENUM_TBL a "
				+ option + "GROUP BY a.S_ENUM_TBL_NAME, a.S_ENUM_COL_NAME, a.S_ENUM_CN_NAME ";
		
		return enumDao.findPageBySql(sql, null, pageable, TWhsEnum.class);
	}
	
}
