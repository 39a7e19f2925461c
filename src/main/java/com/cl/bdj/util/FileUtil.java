package com.cl.bdj.util;

import java.io.File;
import java.io.IOException;

public final class FileUtil {

	/**
	 * Deletes a directory with everything below it.
	 */
	public static boolean deleteDirectory(String dir) {
		return delete(new File(dir));
	}

	/**
	 * @return true if file is root or lies below it (canonical paths); false
	 *         for a null file
	 */
	public static boolean isSubFileorDirectory(File root, File file) {
		if (null == file) {
			return false;
		}
		try {
			String rootPath = root.getCanonicalPath();
			String path = file.getCanonicalPath();
			if (!rootPath.endsWith(File.separator)) {
				rootPath += File.separator;
			}
			return (path + File.separator).startsWith(rootPath);
		} catch (IOException e) {
			BDJTrace.printStack(e.getStackTrace());
			return false;
		}
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (null != children) {
			for (int i = 0; i < children.length; i++) {
				delete(children[i]);
			}
		}
		return file.delete();
	}

	private FileUtil() {
	}
}
