/*
 * Serves paged TObjectType listings by passing the request to the inherited findPage of the
 * generic base service, which works against the DAO bean registered through setBaseDao.
 */
package com.solretec.common.service.objectType.impl;

import com.solretec.common.dao.objectType.ObjectTypeDao;
import com.solretec.common.dao.objectType.impl.ObjectTypeDaoImpl;
import com.solretec.common.data.search.Page;
import com.solretec.common.data.search.Pageable;
import com.solretec.common.orm.entity.TObjectType;
import com.solretec.common.service.impl.BaseServiceImpl;
import com.solretec.common.service.objectType.ObjectTypeService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service(value="objectTypeServiceImpl")
public class ObjectTypeServiceImpl extends BaseServiceImpl<TObjectType, Long> implements ObjectTypeService {
	@Resource(name = "objectTypeDaoImpl")
	private ObjectTypeDao objectTypeDao;

	/**
	 * Registers the named DAO bean with the base class, which serves the inherited generic
	 * operations such as findPage.
	 */
	@Resource(name = "objectTypeDaoImpl")
	public void setBaseDao(ObjectTypeDaoImpl objectTypeDaoImpl) {
		super.setBaseDao(objectTypeDaoImpl);
	}

	@Override
	@Transactional(readOnly = true)
	public Page<TObjectType> loadObjectTypeList(Pageable pageable) {
		Page<TObjectType> objectTypeList = super.findPage(pageable);
		return objectTypeList;
	}
}
