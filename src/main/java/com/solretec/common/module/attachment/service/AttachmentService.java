package com.solretec.common.module.attachment.service;

import com.solretec.common.module.attachment.pojo.FileInfo;

import org.springframework.web.multipart.MultipartFile;

/**
 * 附件Service接口: 经启用的存储插件上传、下载
 */
public interface AttachmentService {

	/**
	 * 上传, 空文件为 null
	 */
	FileInfo fileUpload(MultipartFile multipartFile);

	/**
	 * 按文件 id 下载
	 */
	byte[] fileDownload(String fileId);
}
