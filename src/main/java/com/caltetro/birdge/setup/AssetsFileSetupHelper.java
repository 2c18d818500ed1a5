/*
 * Supplies the APK for AbsSetupHelper by opening the asset named FileName and copying it to
 * TempFilePath.
 */
package com.caltetro.birdge.setup;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 桥接安装帮助类，从assets文件夹拷贝apk文件，并执行安装
 * @see com.caltetro.birdge.setup.AbsSetupHelper
 */
public class AssetsFileSetupHelper extends AbsSetupHelper{
	
	public AssetsFileSetupHelper(String fileName) {
		super(fileName);
	}

	@Override
	protected File readApkFile(Context context) {
		File apkFile;
		try {
			// An IOException raised here is printed and becomes a null result, so setupApk returns
			// false.
			InputStream is = context.getAssets().open(FileName);
			apkFile = ResourceFileUtils.copyFileFromFileStream(context, is, TempFilePath);
		} catch (IOException e) {
			apkFile = null;
			e.printStackTrace();
		}
		return apkFile;
	}

}
