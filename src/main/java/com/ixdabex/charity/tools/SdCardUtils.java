/*
 * Finds and creates the app's folders in public external storage. Both path methods call isMounted
 * first and return null when storage is unavailable. Otherwise they create "charity" or
 * "charity/homepage" with mkdirs if it is missing.
 */
package com.ixdabex.charity.tools;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;

public class SdCardUtils {

	public static boolean isMounted(){
		 if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
			return true;
		}
		return false;
	}
	
	/**
	 * 返回sd卡中本APP的主路径
	 * @return 主路径，sd卡未挂载时返回null
	 */
	@SuppressLint("NewApi")
	public static String getSdcardRootPath(){
		if(isMounted()){
			File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory("charity");
			if(!externalStoragePublicDirectory.exists()){
				externalStoragePublicDirectory.mkdirs();
			}
			return externalStoragePublicDirectory.getAbsolutePath();
		}
		return null;
		
	}
	
	/**
	 * 返回sd卡中首页的存储路径
	 * @return 首页存储目录，sd卡未挂载时返回null
	 */
	@SuppressLint("NewApi")
	public static File getSdcardRootPathHomepage(){
		if(isMounted()){
			// The nested path means mkdirs also creates the parent "charity" folder when needed.
			File externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory("charity/homepage");
			if(!externalStoragePublicDirectory.exists()){
				externalStoragePublicDirectory.mkdirs();
			}
			return externalStoragePublicDirectory;
		}
		return null;
		
	}
}
