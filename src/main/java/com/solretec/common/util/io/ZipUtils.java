/*
 * Writes a flat zip archive from an array of files, one entry per file, each named by its file
 * name alone.
 */
package com.solretec.common.util.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * zip 打包工具
 */
public class ZipUtils {

	private ZipUtils() {
	}

	/**
	 * 将文件(以文件名为条目名)打包到 zip 文件
	 */
	public static void packEntries(File[] files, File zipFile) throws IOException {
		// Try-with-resources closes the stream even on failure, but a partly written archive may
		// remain on disk.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
			for (File file : files) {
				// Folder paths are dropped, so two files with the same name produce a duplicate
				// entry and ZipOutputStream throws ZipException.
				out.putNextEntry(new ZipEntry(file.getName()));
				Files.copy(file.toPath(), out);
				out.closeEntry();
			}
		}
	}
}
