/*
 * Stores attachments as files under a configured base directory. upload copies the file to the
 * base directory plus the relative path and returns that path, with forward slashes, as its id.
 * getUrl and download resolve the id against the same base directory.
 */
package com.solretec.common.module.attachment.plugin;

import com.solretec.common.module.attachment.base.StoragePlugin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 本地存储: 文件保存在配置的目录下, 文件 id 为其相对路径
 */
@Component("localStoragePlugin")
public class LocalStoragePlugin extends StoragePlugin {

	/**
	 * Enabled unless the property is set to false.
	 */
	@Value("${config.common.module.attachment.local.enabled:true}")
	private boolean isEnabled;

	@Value("${config.common.module.attachment.local.path}")
	private String path;

	@Override
	public boolean getIsEnabled() {
		return isEnabled;
	}

	@Override
	public String upload(String path, File file, String contentType) {
		String fileId = FilenameUtils.separatorsToUnix(path);
		try {
			// copyFile creates missing parent directories and overwrites an existing file at that
			// path.
			FileUtils.copyFile(file, getFile(fileId));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return fileId;
	}

	@Override
	public String getUrl(String fileId) {
		// Returns a local file: URI, not an HTTP address.
		return getFile(fileId).toURI().toString();
	}

	@Override
	public byte[] download(String fileId) {
		File file = getFile(fileId);
		try {
			// Reads only a regular file whose canonical path lies inside the canonical base
			// directory. An id such as ../x resolves outside it and returns null, as does a
			// missing file.
			return file.isFile() && file.getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator)
					? FileUtils.readFileToByteArray(file) : null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private File getFile(String fileId) {
		return new File(path, fileId);
	}
}
