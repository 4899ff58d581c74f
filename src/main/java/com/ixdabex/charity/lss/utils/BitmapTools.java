package com.ixdabex.charity.lss.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapTools {
    /**
     * Writes the bitmap as a PNG named by the current millisecond to the external storage root and
     * returns that path. Returns "" for a null or empty bitmap, when storage is not mounted, or when
     * the file cannot be written.
     */
    public static String compressImageToDisk(Bitmap bmp){
        OutputStream os = null;
        String bitmapFilePath = "";
        try{
            if(bmp != null && bmp.getByteCount() > 0){
                String rootPathString = SDCardTools.getSDcardRootPath();
                if(rootPathString != null){
                    bitmapFilePath = rootPathString + File.separator +
                            System.currentTimeMillis() +".png";
                    os = new FileOutputStream(bitmapFilePath);
                    // PNG is lossless, so the quality value 50 has no effect.
                    if(!bmp.compress(Bitmap.CompressFormat.PNG, 50, os)){
                        bitmapFilePath = "";
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            bitmapFilePath = "";
        }finally{
            if(os != null){
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmapFilePath;
    }
}
