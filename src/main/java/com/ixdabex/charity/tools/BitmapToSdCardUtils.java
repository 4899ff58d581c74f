/*
 * Static helpers that move image bytes between memory and external storage and decode or reshape
 * bitmaps. writeToExternalStorage places files in the homepage folder from SdCardUtils,
 * compressImageToDisk writes PNGs into the app's root folder from the same class, and
 * readFromExternalStorage accepts any full path. Both decode methods run BitmapFactory twice. A
 * bounds-only pass fills in the source size, calculateInSampleSize turns that into a sampling
 * factor, and a second pass decodes the pixels. Caught exceptions are printed rather than
 * rethrown.
 */
package com.ixdabex.charity.tools;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap 写入和读出 SD卡的操作<br/>
 * 获取的Bitmap有字节的读取和二进制流两种操作
 *
 *
 */
public class BitmapToSdCardUtils {

    /**
     * 将文件写入sd卡<br/>
     * <br/>
     * 需要添加 <strong><uses-permission
     * android:name="android.permission.WRITE_EXTERNAL_STORAGE"/></strong> <br />
     *
     * @param fileName  保存的文件名
     * @param buffer    要写入的数据
     * @return 是否写入成功
     */
    public static boolean writeToExternalStorage(String fileName, byte[] buffer) {
        BufferedOutputStream outputStream = null;
        boolean isSuccess = false;
        // The file is created inside the homepage folder, which SdCardUtils creates on demand.
        File rootPath = SdCardUtils.getSdcardRootPathHomepage();

        // When external storage is not mounted nothing is opened and the method returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                outputStream = new BufferedOutputStream(new FileOutputStream(new File(rootPath, fileName)));
                // A null buffer becomes an empty array, so the call still creates a zero-length
                // file and reports success.
                if (buffer == null) {
                    buffer = new byte[0];
                }
                outputStream.write(buffer, 0, buffer.length);// 将数组中从0到buffer.length的数据写入
                // Reached only after the write returns, so an exception while opening or writing
                // leaves the result false.
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        // Closing the buffered stream flushes its remaining bytes to the file.
                        outputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return isSuccess;
        }

        return isSuccess;
    }

    /**
     * 将文件从sd卡中读出
     *
     * @param path 伴随数据存放的文件路径
     * @return 读出的数据，失败时为null
     */
    public static byte[] readFromExternalStorage(String path) {
        BufferedInputStream inputStream = null;
        // The whole file is collected in memory, growing by up to 1024 bytes per read.
        ByteArrayOutputStream results = new ByteArrayOutputStream();
        byte[] bytes = null;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(new File(path)));
            byte[] result = new byte[1024];
            int len = 0;
            // read returns -1 at end of file; each pass copies only the len bytes actually read,
            // so a short last chunk is not padded.
            while ((len = inputStream.read(result)) != -1) {
                results.write(result, 0, len);
            }
            // Set only after the whole file has been read, so any exception, including a missing
            // file, leaves the result null.
            bytes = results.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }


    /**
     * 传入bitmap画出带圆角的图片。<br/>
     * 例，<code>getRoundedCornerBitmap(bitmap, 16.0f)</code><br>
     *
     * @param bitmap 源图片
     * @param pixels 圆角
     * @return 带圆角的图片，bitmap为null时返回null
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
        Bitmap newBitmap = null;
        if (bitmap != null) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            //大小和源一样的图片
            newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            //画图
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint();
            //创建一个矩形
            Rect rect = new Rect(0, 0, w, h);
            RectF rectf = new RectF(rect);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 5, 6, 5);
            paint.setColor(0xff424242);
            // The opaque rounded rectangle acts as a mask, with pixels used as the corner radius
            // on both axes. Once SRC_IN is set, the source is kept only where this shape was
            // painted, so the cut-off corners stay transparent.
            canvas.drawRoundRect(rectf, pixels, pixels, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The same rect is used as source and destination, so the bitmap is copied 1:1 without
            // scaling.
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }
        return newBitmap;
    }


    /**
     * 将图片写到sd卡
     *
     * @param bitmap   图片
     * @param fileName 文件名
     * @return 返回文件的路径
     */
    @SuppressLint({"NewApi", "SimpleDateFormat"})
    public static String compressImageToDisk(Bitmap bitmap, String fileName) {
        OutputStream outputStream = null;
        String filePath = "";
        // A null or empty bitmap skips all work and the method returns "".
        if (bitmap != null && bitmap.getByteCount() > 0) {
            try {
                String sdcardPath = SdCardUtils.getSdcardRootPath();
                if (SdCardUtils.getSdcardRootPath() != null) {
                    filePath = new StringBuilder().append(sdcardPath).append(File.separator).append(fileName).toString();
                    outputStream = new FileOutputStream(filePath);
                    // PNG is lossless, so the quality value 100 has no effect here.
                    bitmap.compress(CompressFormat.PNG, 100, outputStream);
                }
                System.out.println("*******************end");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (null != outputStream) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return filePath;
    }

    /**
     * 加载图片,按照指定宽高读取缩放比(从网络获取)
     *
     * @param data   图片数据
     * @param width  目标宽度，为0时不缩放
     * @param height 目标高度，为0时不缩放
     * @return 解码后的图片，data为null时返回null
     */
    public static Bitmap decodeSampledBitmapFromWeb(byte[] data, int width, int height) {
        if (data == null)
            return null;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 将inJustDecodeBounds设置为true避免内存分配
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass allocates no pixels and only fills outWidth and
        // outHeight, which calculateInSampleSize reads.
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);

        // A zero width or height means no target was given, so the image is decoded at full size.
        if (width != 0 && height != 0)
            opts.inSampleSize = calculateInSampleSize(opts, width, height);
        else
            opts.inSampleSize = 1;

        opts.inJustDecodeBounds = false;
        opts.inDither = false;
        // 内存不够时系统可以回收掉为图片分配的内存
        opts.inPurgeable = true;
        // 允许图片共享输入数据的引用，而不是深拷贝
        opts.inInputShareable = true;
        // RGB_565 stores two bytes per pixel instead of four but drops the alpha channel.
        opts.inPreferredConfig = Config.RGB_565;

        // This second pass decodes the pixels, reducing each side by the factor in inSampleSize.
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    /**
     * 加载图片,按照指定宽高读取缩放比(从资源Res)
     *
     * @param res    资源
     * @param id     资源id
     * @param width  目标宽度，为0时不缩放
     * @param height 目标高度，为0时不缩放
     * @return 解码后的图片
     */
    public static Bitmap decodeSampledBitmapFromWeb(Resources res, int id, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Same bounds-only pass as the byte-array version, read from a resource id instead.
        BitmapFactory.decodeResource(res, id, opts);

        if (width != 0 && height != 0)
            opts.inSampleSize = calculateInSampleSize(opts, width, height);
        else
            opts.inSampleSize = 1;

        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Config.RGB_565;
        // 内存不够时系统可以回收掉为图片分配的内存
        opts.inPurgeable = true;
        // 允许图片共享输入数据的引用，而不是深拷贝
        opts.inInputShareable = true;

        return BitmapFactory.decodeResource(res, id, opts);
    }

    public static int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
        final int height = opts.outHeight;
        final int width = opts.outWidth;

        int inSampleSize = 1;

        // Example: a 1000 wide by 800 high source with a 200 by 200 request gives heightRatio
        // round(4.0) = 4 and widthRatio round(5.0) = 5. The smaller value, 4, is chosen, so the
        // image decodes at about 250 by 200. A source no larger than the request keeps the factor
        // at 1.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽度和目标宽度的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择最小的比率作为inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }
}
