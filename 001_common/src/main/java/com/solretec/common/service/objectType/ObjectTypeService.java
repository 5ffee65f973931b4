/*
 * Declares the service contract for TObjectType entities with Long ids, adding one paged listing
 * operation to the generic base service operations.
 */
package com.solretec.common.service.objectType;

import com.solretec.common.data.search.Page;
import com.solretec.common.data.search.Pageable;
import com.solretec.common.orm.entity.TObjectType;
import com.solretec.common.service.BaseService;

public interface ObjectTypeService extends BaseService<TObjectType, Long> {

	/**
	 * 获得objectType分页数据
	 *
	 * @param pageable
	 * @return
	 */
	public Page<TObjectType> loadObjectTypeList(Pageable pageable);

}
