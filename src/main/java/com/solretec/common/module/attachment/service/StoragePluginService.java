package com.solretec.common.module.attachment.service;

import com.solretec.common.module.attachment.base.StoragePlugin;

import java.util.List;

/**
 * 存储插件Service接口
 */
public interface StoragePluginService {

	/**
	 * 启用(或未启用)的存储插件
	 */
	List<StoragePlugin> getStoragePlugins(boolean isEnabled);
}
