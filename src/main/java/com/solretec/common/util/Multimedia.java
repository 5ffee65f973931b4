/*
 * Static helpers for media files: an extension check for images and a reader for image dimensions.
 */
package com.solretec.common.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.FilenameUtils;

/**
 * 多媒体文件工具
 */
public class Multimedia {

	private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp");

	private Multimedia() {
	}

	/**
	 * 按扩展名判断是否为图片
	 */
	public static boolean isImageFile(String path) {
		// The extension is lower-cased first, so "a/photo.JPG" gives "jpg" and true. A name
		// without an extension gives "" and false.
		return IMAGE_EXTENSIONS.contains(FilenameUtils.getExtension(path).toLowerCase());
	}

	/**
	 * 图片的宽和高; 无法读取时为 0
	 */
	public static int[] getImageSize(File file) throws IOException {
		// ImageIO.read returns null when no installed reader accepts the file, which yields {0,
		// 0}. A file that cannot be read at all throws IOException instead.
		BufferedImage image = ImageIO.read(file);
		return image == null ? new int[] {0, 0} : new int[] {image.getWidth(), image.getHeight()};
	}
}
