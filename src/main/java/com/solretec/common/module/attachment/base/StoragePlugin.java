package com.solretec.common.module.attachment.base;

import java.io.File;

/**
 * 存储插件: 保存附件并按文件 id 取回
 */
public abstract class StoragePlugin {

	/**
	 * 是否启用
	 */
	public abstract boolean getIsEnabled();

	/**
	 * 保存文件
	 * @param path 相对路径, 如 /other/202401/uuid.txt
	 * @param file 文件
	 * @param contentType 文件类型
	 * @return 文件 id
	 */
	public abstract String upload(String path, File file, String contentType);

	/**
	 * 文件的访问地址
	 */
	public abstract String getUrl(String fileId);

	/**
	 * 文件内容, 文件不存在时为 null
	 */
	public abstract byte[] download(String fileId);
}
