package com.solretec.common;

import com.solretec.common.base.repository.dao.impl.BaseDaoImpl;
import com.solretec.common.orm.entity.TPubFileInfo;

import org.springframework.stereotype.Repository;

/** Test DAO over an entity of the build. */
@Repository("fileInfoDao")
public class FileInfoDao extends BaseDaoImpl<TPubFileInfo, Long> {
}
