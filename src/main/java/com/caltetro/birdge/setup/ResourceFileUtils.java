/*
 * Builds a temporary file path on external storage and copies an input stream into a file there,
 * returning null when writing fails.
 */
package com.caltetro.birdge.setup;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 安装包临时文件的路径与拷贝
 */
class ResourceFileUtils {

	/**
	 * 默认临时文件放在外部存储根目录，安装程序可以读取
	 */
	static String getDefaultTempFilePath(String fileName) {
		return new File(Environment.getExternalStorageDirectory(), fileName).getAbsolutePath();
	}

	/**
	 * 把输入流拷贝到path，拷贝完关闭输入流
	 * @return 拷贝成功的文件，失败返回null
	 */
	static File copyFileFromFileStream(Context context, InputStream is, String path) {
		File file = new File(path);
		OutputStream os = null;
		try {
			File parent = file.getParentFile();
			// Missing parent folders are created first so FileOutputStream can open the file.
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at end of stream; only len bytes of each chunk are written.
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// This finally block runs after the return in either branch, so the input stream is
			// closed on success and on failure.
			try {
				is.close();
				if (os != null) os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
