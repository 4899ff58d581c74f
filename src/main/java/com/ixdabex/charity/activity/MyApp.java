package com.ixdabex.charity.activity;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * 老版地图界面共用的 Application 部分：持有百度地图管理器及其 key。
 * 地图和定位界面把 getApplication() 转成 MyApp，打开时换上新的 mBMapMan（摇一摇的商家地图沿用已有的那个），关闭时停掉它。
 * 清单里的 Application 是继承本类的 application.MyApplication。
 */
public class MyApp extends Application {
	/** 百度地图 key，初始化 BMapManager 时传入 */
	public String mStrKey = "BAIDU_MAP_KEY_PLACEHOLDER";
	public BMapManager mBMapMan = null;

	/** 地图引擎的状态监听 */
	public static class MyGeneralListener implements MKGeneralListener {
	}
}
