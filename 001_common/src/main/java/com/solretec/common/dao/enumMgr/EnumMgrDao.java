package com.solretec.common.dao.enumMgr;

import com.solretec.common.dao.BaseDao;
import com.solretec.common.data.EnumBean;
import com.solretec.common.orm.entity.enumMgr.TWhsEnum;

import java.util.List;
import java.util.Map;

/**
 * DAO for TWhsEnum rows, keyed by Long id; adds enum lookups beyond the BaseDao operations.
 */
public interface EnumMgrDao extends BaseDao<TWhsEnum, Long>{

	public List findEnumList(Map map);
	public List findModuleEnumMenuList(Map map);
	
	/**
	 * Returns value/name pairs of one enum column whose rows relate to given values of another
	 * enum column.
	 */
	public List<EnumBean> getRelEnum(String tblName,String colName,String relTblName,String relColName,Integer[] relValue);

}
