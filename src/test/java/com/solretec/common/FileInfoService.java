package com.solretec.common;

import com.solretec.common.base.service.impl.BaseServiceImpl;
import com.solretec.common.orm.entity.TPubFileInfo;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/** Test service over {@link FileInfoDao}, joined the way the program's services are. */
@Service("fileInfoService")
public class FileInfoService extends BaseServiceImpl<TPubFileInfo, Long> {

	@Resource(name = "fileInfoDao")
	public void setBaseDao(FileInfoDao fileInfoDao) {
		super.setBaseDao(fileInfoDao);
	}
}
