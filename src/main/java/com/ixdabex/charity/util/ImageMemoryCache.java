/*
 * Caches decoded bitmaps in two levels. The first is a per-instance, access-ordered map that holds
 * up to 40 strong references. The second is a static soft-reference map, shared by every instance,
 * that receives entries evicted from the first. Lookups try the strong map and then the soft map,
 * and a soft hit is promoted back into the strong map. The strong map is guarded by locking on
 * itself, while the soft map relies on its concurrent implementation.
 */
package com.ixdabex.charity.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageMemoryCache {
	private static final int HARD_CACHE_CAPACITY = 40;
	/**
	 * 这个cache是用来把第一级缓存图片从硬引用到软引用图片
	 */
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			HARD_CACHE_CAPACITY / 2);

	/**
	 * 按访问顺序排列的第一级缓存map，超出容量时把最久未使用的图片移到软引用缓存
	 */
	@SuppressWarnings("serial")
    private HashMap<String, Bitmap> hashMap = new LinkedHashMap<String, Bitmap>(
			HARD_CACHE_CAPACITY / 2, 0.75f, true) {

		// Called by put after each insert; once the size reaches 41, the least recently accessed
		// entry is moved to the soft map and dropped here, which keeps the strong map at 40.
		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, Bitmap> eldest) {
			if (size() > HARD_CACHE_CAPACITY) {
				mSoftBitmapCache.put(eldest.getKey(),
						new SoftReference<Bitmap>(eldest.getValue()));;
				return true;
			}
			return false;
		}
	};
	
	/**
	 * 从缓存中取图片，先查第一级缓存map，再查软引用缓存
	 * 
	 * @param imageKey
	 *            图片的key
	 * @return 找到的bitmap，没有则返回null
	 */
	public Bitmap getBitmapFromCache(String imageKey) {

		Bitmap bitmap = null;
		if (hashMap != null && hashMap.size() > 0) {
			synchronized (hashMap) {
				try {
					// Because the map is access-ordered, this get already moves the entry to the
					// newest position; the remove and put repeat that.
					bitmap = hashMap.get(imageKey);
					if (bitmap != null) {
						// Move element to the most recent position, so that
						// it is removed last
						hashMap.remove(imageKey);
						hashMap.put(imageKey, bitmap);
						return bitmap;
					}
				} catch (OutOfMemoryError oom) {
					oom.printStackTrace();
				}
			}
		}
		
		// A null or empty key skips the soft map entirely.
		if( mSoftBitmapCache != null && !TextUtils.isEmpty(imageKey) )
		{
			final SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(imageKey);
			if (bitmapReference != null) {
				try {
					bitmap = bitmapReference.get();
					if (bitmap != null) {
						// Bitmap found in soft cache
						synchronized (hashMap) {
							// Promoting may itself push the oldest strong entry down into the soft
							// map; removing the key afterwards keeps the bitmap in only one level.
							hashMap.put(imageKey, bitmap);
						}
						mSoftBitmapCache.remove(imageKey);
						return bitmap;
					} else {
						// Soft reference has been Garbage Collected
						mSoftBitmapCache.remove(imageKey);
					}
				} catch (OutOfMemoryError oom) {
					oom.printStackTrace();
				}
			}
		}
		
		return null;
	}

	/**
	 * 向第一级缓存中添加图片
	 * 
	 * @param imageKey
	 *            图片名称
	 * @param bitmap
	 *            图片的bitmap
	 */
	public void addBitmapToCache(String imageKey, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (hashMap) {
				hashMap.put(imageKey, bitmap);
			}
		}
	}
	
	/**
	 * 清除image缓存
	 * @param imageKey
	 *            图片的key
	 */
	public void deleteBitmapFromCache(String imageKey)
	{
		synchronized (hashMap) {
			if( hashMap.containsKey(imageKey) )
			{
				hashMap.remove(imageKey);
			}
		}
		
		if(mSoftBitmapCache.containsKey(imageKey) )
		{
			mSoftBitmapCache.remove(imageKey);
		}
	}
}
