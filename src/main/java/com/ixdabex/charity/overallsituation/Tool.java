/*
 * Static helpers for an Android app: network and device-id checks, dp/px conversion, MD5 hex
 * hashing, URL query building, a login prompt, bitmap downsampling and recompression into files,
 * zipping a byte array, and string storage in the private "App_Info" preferences file. The shared
 * state is the cached IMEI and that preferences file, which getStringShared, setStringShared,
 * saveUserInfo and clearUserInfo all read or write. compressFile chains
 * createNewBitmapAndCompressByFile and then compressBmpToFile. getShareImage derives a cache file
 * path by combining getSDPath with convertUrlToFileName.
 */
package com.ixdabex.charity.overallsituation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixdabex.charity.activity.LoginActivity;
import com.ixdabex.charity.activity.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Tool {

    /**
     * Relative directory that getSDPath appends to the external storage root.
     */
    private static final String CACHDIR = "charity/imagecache";
    /**
     * Cached after the first read; while it is null, each getIMEI call queries the telephony
     * service again.
     */
    private static String IMEI = null;//设备识别码
	
	/** 检测网络状态
	 * @param context
	 * @return true 正常 ， false 不正常
	 */
	public static boolean getNetworkState(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context  
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Only isAvailable is tested, not whether the network is connected; having no active
		// network at all also gives false.
		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
			return false;
		}
		return true;
	}
	
	/** 获取设备识别码
	 *  需要添加<uses-permission android:name="android.permission.READ_PHONE_STATE"></uses-permission> 权限
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		// The device id is read at most once per process when the read succeeds; a null result or
		// a SecurityException leaves the cache empty, so the next call retries.
		if (IMEI == null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(android.content.Context.TELEPHONY_SERVICE);
			try {
				IMEI = tm.getDeviceId();
			} catch (SecurityException e) {
				// without the phone permission no id is read: null, as when there is none
				e.printStackTrace();
			}
		}
		return IMEI;
	}
	
	/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
    public static int dip2px(Context context, float dpValue) {
    	float scale = context.getResources().getDisplayMetrics().density;
    	// Adding 0.5 before truncation rounds positive results to the nearest pixel: 7dp at
    	// density 1.5 gives 10.5 + 0.5 = 11.
    	return (int) (dpValue * scale + 0.5f);
    }

    /** 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
    public static int px2dip(Context context, float pxValue) {
    	float scale = context.getResources().getDisplayMetrics().density;
    	// The inverse rounding: 16px at density 3 gives 5.33 + 0.5 = 5.83, truncated to 5dp.
    	return (int) (pxValue / scale + 0.5f);
    }
	
	/** MD5 加密 
	 * @param s
	 * @return
	 */
	public static String MD5(String s) {
        // Stays null if the string is null (the NullPointerException is caught) or if UTF-8 or MD5
        // is unavailable, so callers must handle a null hash.
        String result = null;
        try {
            byte[] btInput = s.getBytes("UTF-8");
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' } ;
            int j = md.length;
            // Each digest byte becomes two lowercase hex characters, so the 16-byte MD5 digest
            // yields 32 characters.
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) { // 把每个字节转成两位16进制字符
                byte byte0 = md[i];
                // The byte is sign-extended to int before >>>, and the mask keeps only the high
                // nibble: byte 0xA7 gives 0xA ('a') here and 7 ('7') on the next line.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            result = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
	
	/** 获取时间
	 * @param date
	 * @return
	 */
	public static String formatDay_now(Date date) {
		// A new formatter is made on each call, in the default time zone; the output is 14 digits
		// of year, month, day, hour, minute and second.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(date);
	}
	
	/**  把参数拼接到 url 后面，返回完整的请求地址
	 * @param url
	 * @param maps
	 * @return
	 */
	public static String getUrl(String url , Map<String, String> maps){
		String temp = "";
		if(maps != null){
			// Pairs follow the map's own iteration order, and keys and values are joined through
			// their string forms exactly as given.
			Iterator<?> iter = maps.entrySet().iterator(); 
			while (iter.hasNext()) { 
			    Map.Entry entry = (Map.Entry) iter.next(); 
			    Object key = entry.getKey(); 
			    Object val = entry.getValue(); 
			    temp += "&"+ key +"="+ val;
			}
		}
		// Only when the url has no '?' is the first '&' turned into '?': "a/b" with {x=1,y=2}
		// becomes "a/b?x=1&y=2", while "a?z=0" becomes "a?z=0&x=1&y=2".
		if(temp!="" && !temp.equals("") && url != null && url.indexOf("?") < 0){
			temp = temp.replaceFirst("&", "?");
		}
		url += temp;
		MyLog.i("LOG","url : " + url );
		return url;
	}
	
	/**
	 * Needs an Activity rather than a plain Context because it calls overridePendingTransition and
	 * needs a window to host the dialog.
	 */
	public static void loginDialog(final Activity context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);  
        builder.setTitle("操作提示");  
        builder.setMessage("您还没有登录，是否登录？"); 
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                dialog.dismiss();   //关闭dialog  
                Intent intent = new Intent(context, 
        				LoginActivity.class);
        		context.startActivity(intent);    
				// Called right after startActivity so the custom enter and exit animations apply
				// to that launch.
				context.overridePendingTransition(
						R.anim.anim_enter, R.anim.anim_exit);
            }  
        });  
  
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                dialog.dismiss();   //关闭dialog  
            }  
        }); 
        // Returns at once; the user's choice is handled only in the two listeners.
        builder.show();  
	}
	
	 public static Drawable getBitmapByWidth(String localImagePath, int width, int height, int addedScaling){  
	        Bitmap temBitmap = null;   
	        // A null or empty path returns null before any decoding, unlike a failed decode, which
	        // returns a drawable.
	        if(TextUtils.isEmpty(localImagePath)) return null;  
	        try {     
	            BitmapFactory.Options outOptions = new BitmapFactory.Options();
	            //这个isjustdecodebounds很重要，我们设置为true，这里就不会加载图片了，而是把图片的一些信息解析出来，这样就不会导致内存不足
	            //我们可以获取到outwidth，outheight和mimetype
	            //对应的就是Bitmap的宽，高和图片的类型
	            outOptions.inJustDecodeBounds = true;
	            // With inJustDecodeBounds set, only the image size is read into outOptions and no
	            // pixel memory is allocated.
	            BitmapFactory.decodeFile(localImagePath, outOptions);

	            int height_x = outOptions.outHeight;
	            int width_x = outOptions.outWidth;
	            // Both ratios use int division: a 1000x800 image with height 300 and width 300
	            // gives heightRatio 3 and widthRatio 2; a zero height or width throws
	            // ArithmeticException, which the Throwable catch absorbs.
	            int heightRatio=(int)Math.ceil(height_x/height);
	            int widthRatio=(int)Math.ceil(width_x/width);	         
	            // Subsampling happens only when both ratios exceed 1, and the larger one is taken
	            // so that both sides fit; the example above decodes with inSampleSize 3.
	            if(heightRatio>1 && widthRatio>1){
	                    if(heightRatio>widthRatio)
	                            outOptions.inSampleSize=heightRatio;
	                    else
	                     outOptions.inSampleSize=widthRatio;
	            }
	            outOptions.inJustDecodeBounds = false;
	            outOptions.inPurgeable = true;
	            // RGB_565 stores two bytes per pixel and drops alpha, which halves memory compared
	            // with ARGB_8888.
	            outOptions.inPreferredConfig=Bitmap.Config.RGB_565;
	            outOptions.inInputShareable = true;
	            temBitmap = BitmapFactory.decodeFile(localImagePath, outOptions);
	        } catch (Throwable e) {
	            e.printStackTrace();
	        }  
	        // If decoding failed, temBitmap is still null and the returned drawable wraps null.
	        return new BitmapDrawable(temBitmap);  
	    }  

	
	/** 判断字符串是否为整数 
	 * @param str
	 * @return
	 */
		public static boolean isInteger(String str) {
	        boolean result = false;
	        try{
	        	// parseInt accepts an optional sign and rejects null, blanks and values outside
	        	// int range: "-12" is true, while "2147483648" and "abc" are false.
	        	Integer.parseInt(str);
	    		result = true;
	        }catch(NumberFormatException  e){
	        	// 不是整数，返回 false
	        }
			return result;
		}


	/** 验证输入的手机号码
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles){
		// Three whole-string alternatives: an optional 3-digit prefix and dash followed by 8
		// digits, an optional 4-digit prefix and dash followed by 7 digits, or 11 digits starting
		// with 13, 15 or 18; "010-12345678" and "13812345678" match, "17012345678" does not.
		Pattern p= Pattern.compile("(^(\\d{3}-)?\\d{8})$|(^(\\d{4}-)?\\d{7})$|^(13|15|18)\\d{9}$");
		Matcher m = p.matcher(mobiles);
		System.out.println("电话号码匹配"+m.matches());
		return m.matches();
	}
	
	/**  压缩图片文件
	 * @param file
	 * @return
	 */
	public static File compressFile(File file){
		String filepath = file.getAbsolutePath();
		Bitmap bitmap = null;
		try {
			// Bounds used for sampling: width 480, height 800.
			int size[] = {480 , 800};	 //480为图片的宽度  800为图片的高度
			bitmap =   createNewBitmapAndCompressByFile(filepath, size);
			// If decoding returned null, compress on the null bitmap throws inside
			// compressBmpToFile, which catches it, so the file is left unchanged.
			compressBmpToFile(bitmap, file);
		} catch (Exception e) {
			e.printStackTrace();
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}
		
		// Frees the pixel memory; the same File object is returned whether or not it was
		// rewritten, so the caller cannot tell if compression happened.
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		}
		return file;
	}
	
	/** 
	 * 传递指定的宽与高，若原图的宽或高超过了指定的宽和高，会按比例采样缩小，这样做的目的为了避免OOM错误，
	 * <br>文件较大时再按质量系数压缩一次，压缩后更小则使用压缩后的图片
	 * @param filePath     文件路径
	 * @param wh 输出新图的宽高，比如需要生成一个2000*2000以下的Bitmap,那么
	 * <br>传入int[]{2000,2000}
	 * @return 返回新的Bitmap
	 */
	public static Bitmap createNewBitmapAndCompressByFile(String filePath,int[] wh)
	{
		int quality=100;
		File file=new File(filePath);
		long length = file.length();
		// Quality is chosen from the file size: up to 204800 bytes keeps 100 and skips
		// recompression, up to 1 MiB uses 90, above that 85; a 500,000-byte file gets 90.
		if(204800<length && length<=1024 * 1024){ //200-1000 压缩系数90%
			quality=90;
		}else if(1024 * 1024<length){       //>1000大于压缩系数85%
			quality=85;
		}
		/* 这个isjustdecodebounds很重要，我们设置为true，这里就不会加载图片了，而是把图片的一些信息解析出来，
			这样就不会导致内存不足 */
		
			BitmapFactory.Options opts = new BitmapFactory.Options();  
	        opts.inJustDecodeBounds = true;
	        opts.inPreferredConfig=Bitmap.Config.RGB_565;
	        opts.inDither=false;
	        BitmapFactory.decodeFile(filePath,opts);  
	        int bmpheight=opts.outHeight;
	        int bmpWidth=opts.outWidth;
	        int n=0;
	        // Per-axis int ratios, with the larger one taken: 1920x2560 with {480,800} gives
	        // 2560/800 = 3 and 1920/480 = 4, so n = 4; a zero in wh throws ArithmeticException out
	        // of this method.
	        if(bmpheight/wh[1]>bmpWidth/wh[0]){
	        	n = bmpheight/wh[1];
	        }else{
	        	n = bmpWidth/wh[0];
	        }
	        // A ratio of 0 or 1 leaves the default sample size, so the image is decoded at full
	        // size.
	        if(n>1){
	        	opts.inSampleSize = n;
	        }	       
	        opts.inJustDecodeBounds = false;  
	        
	        Bitmap newBitMap = null;
			FileInputStream in=null;
			try {
				in = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				
				// A missing file returns null before any decode is tried.
				return newBitMap;
			}
			try {
				// An OutOfMemoryError during decoding leaves the result null rather than
				// propagating.
				newBitMap = BitmapFactory.decodeStream(in,null,opts);
			} catch (OutOfMemoryError e) {
				// 内存不足时保持为 null
			} finally {
				try {
					// Runs on every path once the stream is open, including after an
					// OutOfMemoryError.
					in.close();
				} catch (IOException e) {
				}
			}
			
			// Recompression is tried only for files over 204800 bytes that decoded successfully.
			if(quality != 100 && newBitMap != null){
				ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
				
				newBitMap.compress(Bitmap.CompressFormat.PNG, quality, baos);
				byte []b = baos.toByteArray();
				
				// The encoded bytes are compared with the original file length; only a smaller
				// result replaces the sampled bitmap with one decoded from those bytes, otherwise
				// the sampled bitmap is returned.
				if(b.length<length){
					newBitMap =BitmapFactory.decodeByteArray(b, 0, b.length);
				}
			}
			return newBitMap;
	        
	}
	
	public static byte[] getBytes(File f) 
	  { 
	    try 
	    { 
	      // Reads the whole file in 1000-byte chunks; a missing or unreadable file returns null
	      // instead of throwing.
	      FileInputStream fis = new FileInputStream(f); 
	      ByteArrayOutputStream bos = new ByteArrayOutputStream(1000); 
	      byte[] b = new byte[1000]; 
	      int n; 
	      while ((n = fis.read(b)) != -1) 
	      bos.write(b, 0, n); 
	      fis.close(); 
	      bos.close(); 
	      b = bos.toByteArray(); 
	      return b; 
	    } 
	    catch(FileNotFoundException fne) 
	    { 
	    	fne.printStackTrace();
	      return null; 
	    } 
	    catch(IOException ie) 
	    { 
	    	ie.printStackTrace();
	      return null; 
	    } 
	  } 	
	  /**
	   * Wraps the content in a single entry named "zip" in an in-memory archive; any failure,
	   * including null input, is caught and returns null even though IOException is declared.
	   */
	  public static byte[] zip(byte[] bContent) throws IOException 
	  { 
	    byte[] bZip = null;
	    try { 
	      ByteArrayOutputStream bos = new ByteArrayOutputStream(); 
	      ZipOutputStream zip = new ZipOutputStream(bos); 
	      ZipEntry entry = new ZipEntry("zip"); 
	      entry.setSize(bContent.length); 
	      zip.putNextEntry(entry); 
	      zip.write(bContent); 
	      zip.closeEntry(); 
	      zip.close(); 
	      // Taken only after zip.close(), because close writes the archive's trailing directory
	      // into bos.
	      bZip = bos.toByteArray(); 
	      bos.close(); 
	    }catch (Exception ex) { 
	    	ex.printStackTrace();
	    } 
		return bZip; 
	  }
	  
	  
	  /**
	 * 把bitmap压缩到file中去，压缩成功返回这个文件
	 * @param bmp
	 * @param file
	 * @return
	 */
	public static File compressBmpToFile(Bitmap bmp,File file){
	    ByteArrayOutputStream baos = null;
		try {
			int quality = 80;
			baos = new ByteArrayOutputStream();
			// First pass at quality 80; the loop below recompresses with 10 points less each time
			// while the result is still over 100 KiB.
			bmp.compress(Bitmap.CompressFormat.PNG, 80, baos);
			// Because of int division, the loop continues only from 103424 bytes upward, and it
			// stops after at most eight more passes (qualities 70 down to 0).
			while(baos.toByteArray().length / 1024>100 && quality > 0) {  //判断如果图片大于100k,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
				baos.reset();//重置baos即清空baos
				quality -= 10;//每次减少10
				bmp.compress(Bitmap.CompressFormat.PNG, quality, baos);//将压缩后的图片保存到baos中
			}
			
			// Opening the stream truncates the file, and the finally block closes it even when the
			// write fails.
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(baos.toByteArray());
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			
		}catch(OutOfMemoryError e){
			
		}
		
		if(bmp != null && bmp.isRecycled()){
    		bmp.recycle();
    	}
	    return file;
	}
	
	/** 从缓存中读取信息
	 * @param context
	 * @param key 从缓存中读取 key 对应的 value
	 * @return 返回已经保存的String值 否则返回空
	 */
	public static String getStringShared(Context context , String key){
		// All preference helpers share the private "App_Info" file; a missing key reads as "".
		SharedPreferences sp = context.getSharedPreferences("App_Info", Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	/** 添加 缓存信息
	 * @param context
	 * @param key 添加的键
	 * @param value 添加的值
	 */
	public static void setStringShared(Context context , String key , String value){
		SharedPreferences sp = context.getSharedPreferences("App_Info", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		// commit writes synchronously and returns a success flag, which is ignored here.
		edit.commit();
	}
	
	/** 用户登录后保存用户个人信息  此处只需要调用登录后的 个人信息
	 * @param context
	 * @param userInfo
	 */
	public static void saveUserInfo(Context context , String userInfo){
		SharedPreferences sp = context.getSharedPreferences("App_Info", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		System.out.println("userInfo=="+userInfo);
		JSONObject jsonA;
		try {
			// Expects an object whose "data" field holds the user object; getString yields its
			// JSON text, which is parsed again. A missing "data" field throws JSONException, so
			// nothing is saved.
			jsonA = new JSONObject(userInfo);
			JSONObject jsonB =  new JSONObject(jsonA.getString("data"));
			// Each field is copied only when present and non-empty, so absent or blank fields keep
			// their previously stored values.
			if(jsonB.has("userAddress") && !TextUtils.isEmpty(jsonB.getString("userAddress"))){
				edit.putString("userAddress",jsonB.getString("userAddress"));
			}
			if(jsonB.has("personalSex") && !TextUtils.isEmpty(jsonB.getString("personalSex"))){
				edit.putString("personalSex",jsonB.getString("personalSex"));
			}
			if(jsonB.has("loveNo") && !TextUtils.isEmpty(jsonB.getString("loveNo"))){
				edit.putString("loveNo",jsonB.getString("loveNo"));
			}
			if(jsonB.has("userIntegration") && !TextUtils.isEmpty(jsonB.getString("userIntegration"))){
				edit.putString("loveInteger",jsonB.getString("userIntegration"));
			}
			if(jsonB.has("userName") && !TextUtils.isEmpty(jsonB.getString("userName"))){
				edit.putString("userName",jsonB.getString("userName"));
			}
			// The later check overwrites the same editor key, so "username" wins over "userName"
			// when both are present; the same holds for userZipcode and personalDeclaration below.
			if(jsonB.has("username") && !TextUtils.isEmpty(jsonB.getString("username"))){
				edit.putString("userName",jsonB.getString("username"));
			}
			if(jsonB.has("userTimeCount") && !TextUtils.isEmpty(jsonB.getString("userTimeCount"))){
				edit.putString("userTimeCount",jsonB.getString("userTimeCount"));
			}
			if(jsonB.has("userLogo") && !TextUtils.isEmpty(jsonB.getString("userLogo"))){
				edit.putString("userLogo",jsonB.getString("userLogo"));
			}
			if(jsonB.has("userId") && !TextUtils.isEmpty(jsonB.getString("userId"))){
				edit.putString("userId",jsonB.getString("userId"));
			}
			if(jsonB.has("userZipCode") && !TextUtils.isEmpty(jsonB.getString("userZipCode"))){
				edit.putString("userZipCode",jsonB.getString("userZipCode"));
			}
			if(jsonB.has("userZipcode") && !TextUtils.isEmpty(jsonB.getString("userZipcode"))){
				edit.putString("userZipCode",jsonB.getString("userZipcode"));
			}
			if(jsonB.has("userphone") && !TextUtils.isEmpty(jsonB.getString("userphone"))){
				edit.putString("userTel",jsonB.getString("userphone"));
			}
			if(jsonB.has("userEmail") && !TextUtils.isEmpty(jsonB.getString("userEmail"))){
				edit.putString("userEmail",jsonB.getString("userEmail"));
			}
			if(jsonB.has("gongyicoin") && !TextUtils.isEmpty(jsonB.getString("gongyicoin"))){
				edit.putString("gongyicoin",jsonB.getString("gongyicoin"));
			}
			if(jsonB.has("userLoveDeclartion") && !TextUtils.isEmpty(jsonB.getString("userLoveDeclartion"))){
				edit.putString("userLoveDeclartion",jsonB.getString("userLoveDeclartion"));
			}
			if(jsonB.has("personalDeclaration") && !TextUtils.isEmpty(jsonB.getString("personalDeclaration"))){
				edit.putString("userLoveDeclartion",jsonB.getString("personalDeclaration"));
			}
			
			if(jsonB.has("userTrueName") && !TextUtils.isEmpty(jsonB.getString("userTrueName"))){
				edit.putString("userTrueName",jsonB.getString("userTrueName"));
			}
			if(jsonB.has("provinceName") && !TextUtils.isEmpty(jsonB.getString("provinceName"))){
				edit.putString("userProvince",jsonB.getString("provinceName"));
			}
			if(jsonB.has("cityName") && !TextUtils.isEmpty(jsonB.getString("cityName"))){
				edit.putString("userCity",jsonB.getString("cityName"));
			}
			if(jsonB.has("districtName") && !TextUtils.isEmpty(jsonB.getString("districtName"))){
				edit.putString("userCountry",jsonB.getString("districtName"));
			}
			if(jsonB.has("provinceCode") && !TextUtils.isEmpty(jsonB.getString("provinceCode"))){
				edit.putString("userProvinceCode",jsonB.getString("provinceCode"));
			}
			if(jsonB.has("cityCode") && !TextUtils.isEmpty(jsonB.getString("cityCode"))){
				edit.putString("userCityCode",jsonB.getString("cityCode"));
			}
			if(jsonB.has("districtCode") && !TextUtils.isEmpty(jsonB.getString("districtCode"))){
				edit.putString("userCountryCode",jsonB.getString("districtCode"));
			}
			if(jsonB.has("isvolunteer")){
				// Unlike the other fields, this one is stored whenever the key exists, even if its
				// value is empty.
				edit.putString("userMember",jsonB.getString("isvolunteer"));
			}
			
			// Reached only if no JSONException was thrown, so an error partway through discards
			// every edit made so far.
			edit.commit();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/** 清除已保存的用户信息
	 * @param context
	 */
	public static void clearUserInfo(Context context){
		SharedPreferences sp = context.getSharedPreferences("App_Info", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Keys are set to "" rather than removed, which getStringShared reports the same as
		// absent. loveInteger, userMember and the province/city/district keys written by
		// saveUserInfo are reset here as well.
		edit.putString("userAddress","");
		edit.putString("personalSex","");
		edit.putString("loveNo","");
		edit.putString("userName","");
		edit.putString("userTimeCount","");
		edit.putString("userLogo","");
		edit.putString("userId","");
		edit.putString("userZipCode","");
		edit.putString("gongyicoin","");
		edit.putString("userEmail","");
		edit.putString("userTel","");
		edit.putString("userLoveDeclartion","");
		edit.putString("userTrueName","");
		// userArea is cleared here but never written by saveUserInfo.
		edit.putString("userArea","");
		edit.putString("loveInteger","");
		edit.putString("userMember","");
		edit.putString("userProvince","");
		edit.putString("userCity","");
		edit.putString("userCountry","");
		edit.putString("userProvinceCode","");
		edit.putString("userCityCode","");
		edit.putString("userCountryCode","");
		// All resets go out in one synchronous commit.
		edit.commit();
	}
	
	
	/** 获得缩放图片的临时地址
	 * @param width
	 * @param height
	 * @param url
	 * @return
	 */
	public static String getShareImage(int width, int height, String url) {
		// Inserts "width-height-" before the last path segment: url "a/b/c.jpg" with 100 and 200
		// gives "a/b/100-200-c.jpg". split drops trailing empty strings, so "a/b/" becomes
		// "a/100-200-b".
		String fileUrl = "";
		if(url.indexOf("/") != -1){
			String[] urlArray = url.split("/");
			for(int i = 0 ; i < urlArray.length ; i++){
				
				if(i == 0){
					fileUrl = urlArray[i];
				}else{
					if(i==urlArray.length-1){
						fileUrl += "/"+width+"-"+height+"-"+urlArray[i];
					}else{
						fileUrl += "/"+urlArray[i];
					}
				}
			}
		}else {
			// A url without '/' gets the prefix directly, for example "100-200-c.jpg".
			fileUrl = width+"-"+height+"-"+url;
		}
		String fileDirectory = getSDPath();
		// Only the last segment is kept, so the example above resolves to the cache directory plus
		// "/100-200-c.jpg".
		String fileName = convertUrlToFileName(fileUrl);
		return fileDirectory + "/" + fileName;
	}

	/**
	 * 获取图片缓存文件夹路径
	 * 
	 * @return
	 */
	public static String getSDPath() {
		// 得到当前外部存储设备的目录
		File sdcardDir = Environment.getExternalStorageDirectory();
		// 获取SD卡路径
		String path = sdcardDir.getParent() + "/" + sdcardDir.getName();
		// Only builds the path; it does not check whether the directory exists or create it.
		String fileDirectory = path + "/" + CACHDIR;
		return fileDirectory;
	}

	private static String convertUrlToFileName(String url) {
		String[] strs = url.split("/");
		// Keeps the text after the last '/', or the whole string if there is none.
		String fileName = strs[strs.length - 1];
		return fileName;
	}

}
