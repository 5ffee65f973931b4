/*
 * Filters the StoragePlugin beans that Spring injects by their enabled flag, so a caller gets
 * either the enabled plugins or the disabled ones.
 */
package com.solretec.common.module.attachment.service.impl;

import com.solretec.common.module.attachment.base.StoragePlugin;
import com.solretec.common.module.attachment.service.StoragePluginService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 存储插件: 容器中的 StoragePlugin bean
 */
@Service("storagePluginServiceImpl")
public class StoragePluginServiceImpl implements StoragePluginService {

	@Resource
	private List<StoragePlugin> storagePlugins;

	@Override
	public List<StoragePlugin> getStoragePlugins(boolean isEnabled) {
		// A new list is built on each call, so the injected list is left unchanged. An empty
		// result means no plugin matched.
		List<StoragePlugin> plugins = new ArrayList<StoragePlugin>();
		for (StoragePlugin storagePlugin : storagePlugins) {
			if (storagePlugin.getIsEnabled() == isEnabled) {
				plugins.add(storagePlugin);
			}
		}
		return plugins;
	}
}
