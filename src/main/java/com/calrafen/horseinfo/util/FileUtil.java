/*
 * Deletes a file or a whole directory tree, removing children before their directory, because a
 * non-empty directory cannot be deleted.
 */
package com.calrafen.horseinfo.util;

import java.io.File;

public class FileUtil {

	/**
	 * 删除文件（目录则连同其内容），不存在时什么也不做
	 */
	public static void deleteFile(String path) {
		if (path == null) {
			return;
		}
		delete(new File(path));
	}

	private static void delete(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			// listFiles returns null on an I/O error; the directory delete below then fails.
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		if (file.exists()) {
			// The result is ignored, so a failed delete is silent.
			file.delete();
		}
	}
}
