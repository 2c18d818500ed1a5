/*
 * Supplies the APK for AbsSetupHelper by copying the raw resource ApkRawResourceId to
 * TempFilePath; FileName only shapes the default temp path.
 */
package com.caltetro.birdge.setup;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

/**
 * 桥接安装帮助类，从raw文件夹拷贝apk文件，并执行安装
 * @see com.caltetro.birdge.setup.AbsSetupHelper
 */
public class RawFileSetupHelper extends AbsSetupHelper {

	int ApkRawResourceId;
	
	public RawFileSetupHelper(String fileName, int rawApkId) {
		super(fileName);
		ApkRawResourceId = rawApkId;
	}

	@Override
	protected File readApkFile(Context context) {
		// Nothing is caught here, so an unknown resource id throws out of setupApk instead of
		// returning false.
		InputStream is = context.getResources().openRawResource(ApkRawResourceId);
		return ResourceFileUtils.copyFileFromFileStream(context, is, TempFilePath);
	}

}
