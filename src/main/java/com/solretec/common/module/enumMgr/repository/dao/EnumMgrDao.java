/*
 * Long-keyed data access for TWhsEnum rows, adding to BaseDao a map-filtered enum list, a module
 * enum menu list, and a lookup of enums linked to related enum values.
 */
package com.solretec.common.module.enumMgr.repository.dao;

import com.solretec.common.base.repository.dao.BaseDao;
import com.solretec.common.util.pojo.EnumBean;
import com.solretec.common.module.enumMgr.repository.entity.TWhsEnum;

import java.util.List;
import java.util.Map;

public interface EnumMgrDao extends BaseDao<TWhsEnum, Long>{

	public List findEnumList(Map map);
	public List findModuleEnumMenuList(Map map);
	
	public List<EnumBean> getRelEnum(String tblName,String colName,String relTblName,String relColName,Integer[] relValue);

}
