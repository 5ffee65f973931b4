/*
 * Stores an uploaded multipart file through every enabled storage plugin and reads files back by
 * id through the first enabled plugin. Each upload is copied to a temporary file, handed to the
 * plugin under a month-grouped random path, and the returned id and URL fill one FileInfo.
 */
package com.solretec.common.module.attachment.service.impl;

import com.solretec.common.module.attachment.base.StoragePlugin;
import com.solretec.common.module.attachment.pojo.FileInfo;
import com.solretec.common.module.attachment.service.AttachmentService;
import com.solretec.common.module.attachment.service.StoragePluginService;
import com.solretec.common.util.lang.DateUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * 附件
 */
@Service(value = "attachmentServiceImpl")
public class AttachmentServiceImpl implements AttachmentService {

	@Resource(name = "storagePluginServiceImpl")
	private StoragePluginService storagePluginService;

	/**
	 * 上传
	 * 
	 * @param multipartFile 上传表单
	 * @return 文件
	 */
	@Override
	public FileInfo fileUpload(MultipartFile multipartFile) {
		// Null or empty uploads yield null rather than a FileInfo.
		if (multipartFile == null || multipartFile.isEmpty()) {
			return null;
		}
		FileInfo fileInfo = new FileInfo();
		try {
			// Each enabled plugin stores its own copy, and fileInfo is overwritten on every pass,
			// so the caller gets the last plugin's id and URL. With no enabled plugins, a FileInfo
			// with no fields set is returned.
			for (StoragePlugin storagePlugin : storagePluginService.getStoragePlugins(true)) {
				fileInfo.setName(multipartFile.getOriginalFilename());
				fileInfo.setSize(multipartFile.getSize());
				// 随机文件目录
				String relativePath = File.separator + "other" + File.separator + DateUtil.format(new Date(), "yyyyMM")
						+ File.separator + UUID.randomUUID() + "." + FilenameUtils.getExtension(fileInfo.getName());
				// The extension is kept on the temp file, so a.png becomes upload_<random id>.png.
				File tempFile = new File(
						System.getProperty("java.io.tmpdir"), "upload_" + UUID.randomUUID() + "." + FilenameUtils.getExtension(fileInfo.getName()));
				if (!tempFile.getParentFile().exists()) {
					// If the temp directory cannot be created, this plugin is skipped.
					if (!tempFile.getParentFile().mkdirs()) {
						continue;
					}
				}
				multipartFile.transferTo(tempFile);
				try {
					String fileId = storagePlugin.upload(relativePath, tempFile, multipartFile.getContentType());
					fileInfo.setFileId(fileId);
					fileInfo.setUrl(storagePlugin.getUrl(fileId));
					fileInfo.setPreview(getFilePreview(tempFile));
				} finally {
					// Runs even when the plugin throws, so no temp file is left behind.
					FileUtils.deleteQuietly(tempFile);
				}
			}
		} catch (Throwable e) {
			// Any failure, checked or not, aborts the whole upload as an unchecked exception.
			throw new RuntimeException(e);
		}
		return fileInfo;
	}
	/**
	 * Shared by all instances and filled on first use by getPreviewMap.
	 */
	private static Map<String, String> previewMap = new HashMap<String, String>();

	public Map<String, String> getPreviewMap() {
		if (previewMap.isEmpty()) {
			previewMap.put("(([a-zA-Z]:)|(\\\\))((\\\\)[^\\\\*?|/:<>]{1,255})+.(([j,J][p,P][g,G])|([g,G][i,I][f,F]))", "");
		}
		return previewMap;
	}

	/**
	 * 根据不同的类型返回不同的图样
	 * 
	 * @param file 文件
	 * @return 图样
	 */
	private String getFilePreview(File file) {
		String preview = "";
		String extName = FilenameUtils.getExtension(file.getName());
		Set<String> regArr = getPreviewMap().keySet();
		for (String reg : regArr) {
			// The whole extension must match the key; the first match wins, otherwise the empty
			// default stays.
			if (extName.matches(reg)) {
				preview = getPreviewMap().get(reg);
				break;
			}
		}
		return preview;
	}

	/**
	 * 根据文件id下载文件
	 * 
	 * @param fileId
	 * @return 字节码
	 */
	@Override
	public byte[] fileDownload(String fileId) {
		if (fileId == null) {
			return null;
		}
		// Only the first enabled plugin is asked; null when none is enabled.
		for (StoragePlugin storagePlugin : storagePluginService.getStoragePlugins(true)) {
			return storagePlugin.download(fileId);
		}
		return null;
	}

}
