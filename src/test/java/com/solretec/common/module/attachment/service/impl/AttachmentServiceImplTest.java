/*
 * Uploads a small UTF-8 text file through the attachment service, checks the returned metadata,
 * and reads the bytes back both from the file at the returned URL and through fileDownload. Empty,
 * unknown and path-climbing inputs are then expected to give null.
 */
package com.solretec.common.module.attachment.service.impl;

import static org.assertj.core.api.Assertions.assertThat;

import com.solretec.common.SpringContextTest;
import com.solretec.common.module.attachment.pojo.FileInfo;
import com.solretec.common.module.attachment.service.AttachmentService;

import java.io.File;
import java.net.URI;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Attachments stored and read back through the enabled (local) storage plug-in.
 */
public class AttachmentServiceImplTest extends SpringContextTest {

	@Resource(name = "attachmentServiceImpl")
	private AttachmentService attachmentService;

	@Test
	public void uploadsAndDownloadsThroughTheStoragePlugin() throws Exception {
		byte[] bytes = "年度报告 2026".getBytes("UTF-8");
		FileInfo info = attachmentService.fileUpload(new MockMultipartFile("file", "report.txt", "text/plain", bytes));

		assertThat(info.getName()).isEqualTo("report.txt");
		// Size counts bytes, not characters: each Chinese character takes three bytes in UTF-8.
		assertThat(info.getSize()).isEqualTo(bytes.length);
		assertThat(info.getFileId()).startsWith("/other/").endsWith(".txt");
		assertThat(info.getPreview()).isEmpty();
		assertThat(FileUtils.readFileToByteArray(new File(URI.create(info.getUrl())))).isEqualTo(bytes);
		assertThat(attachmentService.fileDownload(info.getFileId())).isEqualTo(bytes);

		assertThat(attachmentService.fileUpload(new MockMultipartFile("file", "empty.txt", "text/plain", new byte[0]))).isNull();
		assertThat(attachmentService.fileDownload("/other/none.txt")).isNull();
		// An id made of .. segments returns null, the same as a missing file.
		assertThat(attachmentService.fileDownload("/../../../../etc/hostname")).isNull();
	}
}
