/*
 * Stores any Serializable object in a file with Java object streams and reads it back. toFile maps
 * every path, so save, read and delete always agree on the same file. Failures are logged and
 * reported as false or null instead of being thrown.
 */
package com.selverio.android.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象序列化到文件；相对路径放在外部存储根目录下
 */
public class FeaturesUtils {

	/**
	 * Absolute paths are used as given; a relative path such as "cache/user.dat" becomes that path
	 * under Environment.getExternalStorageDirectory().
	 */
	private static File toFile(String path) {
		File file = new File(path);
		if (!file.isAbsolute()) {
			file = new File(Environment.getExternalStorageDirectory(), path);
		}
		return file;
	}

	public static boolean saveSerializable(String path, Serializable obj) {
		File file = toFile(path);
		// Creates any missing parent folders. The result of mkdirs is ignored, so a folder that
		// cannot be made shows up as the stream's exception below and yields false.
		file.getParentFile().mkdirs();
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(obj);
			} finally {
				// Closing in finally releases the file even when writeObject throws; the exception
				// still reaches the catch and the method returns false.
				out.close();
			}
			return true;
		} catch (Exception e) {
			LogCat.e("FeaturesUtils", "saveSerializable " + path, e);
			return false;
		}
	}

	/**
	 * 文件不存在或读失败时返回null；deleteAfterRead为true时读完删除
	 */
	public static Object readSerializable(String path, boolean deleteAfterRead) {
		File file = toFile(path);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
				// Runs after closing, also when readObject failed, so an unreadable object is
				// removed as well; if the stream header itself cannot be read, this block is never
				// entered and the file stays.
				if (deleteAfterRead) {
					file.delete();
				}
			}
		} catch (Exception e) {
			LogCat.e("FeaturesUtils", "readSerializable " + path, e);
			return null;
		}
	}

	public static boolean deleteFile(String path) {
		return toFile(path).delete();
	}
}
