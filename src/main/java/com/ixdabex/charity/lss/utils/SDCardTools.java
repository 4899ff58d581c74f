/*
 * Reports whether external storage is mounted and gives its root path; getSDcardRootPath returns
 * null when storage is not mounted, so callers must check for null before building file paths.
 */
package com.ixdabex.charity.lss.utils;

import android.os.Environment;

public class SDCardTools{
    /**
     * 是否有SD卡
     */
    public static boolean isMounted(){
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static String getSDcardRootPath(){
        if(isMounted()){
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }else{
            return null;
        }

    }
}
