/*
 * Gets an APK file through the readApkFile step that each subclass supplies, remembers it, and
 * asks the system to install it with a VIEW intent. The constructor derives a default TempFilePath
 * from the file name. The shown subclasses read TempFilePath inside readApkFile, so
 * setTempFilePath must be called before setupApk for a new path to take effect.
 */
package com.caltetro.birdge.setup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 桥接安装帮助接口，提供多种安装assets和raw中预装程序的解决方案
 */
public abstract class AbsSetupHelper {
	
	public static final String APK_FILE_INTENT_TYPE = "application/vnd.android.package-archive";
	
	/**
	 * 文件名
	 */
	String FileName;
	/**
	 * 临时文件路径
	 */
	String TempFilePath;
	
	/**
	 * 安装包文件
	 */
	File ApkFile;
	
	public AbsSetupHelper(String fileName) {
		FileName = fileName;
		TempFilePath = ResourceFileUtils.getDefaultTempFilePath(FileName);
	}
	
	/**
	 * 安装包获取函数
	 * @param context 上下文
	 * @return 获取成功的apk包文件，获取失败返回null
	 */
	protected abstract File readApkFile(Context context);
	
	/**
	 * 安装安装包
	 * @param context 上下文
	 */
	public boolean setupApk(Context context) {
		File apkFile = readApkFile(context);
		// A null from readApkFile ends the attempt with false and leaves any earlier ApkFile in
		// place.
		if(apkFile == null) return false;
		ApkFile = apkFile;

        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an Activity.
        intent .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent .setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile),APK_FILE_INTENT_TYPE);
        context.startActivity(intent);
        
        return true;
	}
	
	/**
	 * 获取安装包文件
	 * @return
	 */
	public File getApkFile() {
		return ApkFile;
	}
	
	/**
	 * 设置临时文件保存路径
	 * @param path
	 */
	public void setTempFilePath(String path) {
		TempFilePath = path;
	}
	
}
