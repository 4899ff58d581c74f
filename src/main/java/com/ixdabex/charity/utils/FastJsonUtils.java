/*
 * Both parsers go through getData, which yields the data object only when success reads "true".
 * They then copy the arrays found there into a SparseArray or a string-keyed map on a new bean.
 */
package com.ixdabex.charity.utils;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.bean.CharityProjectBean;
import com.ixdabex.charity.bean.Project;
import com.ixdabex.charity.bean.ProjectBean;
import com.ixdabex.charity.bean.ProjectParentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * fastjson 解析分组的项目列表；空串、格式错误或 success 不为 "true" 时返回 null
 */
public class FastJsonUtils {

	/** 分组顺序：0 求助、1 项目、2 基金 */
	private static final String[] SECTIONS = { "helpList", "projectList", "fundList" };

	/**
	 * Only JSONException is caught; other runtime errors from fastjson still propagate.
	 */
	public static <T> T getObject(String jsonString, Class<T> cls) {
		try {
			return JSON.parseObject(jsonString, cls);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** data 下的 helpList、projectList、fundList 依次为键 0、1、2，缺少的数组为空列表 */
	public static CharityProjectBean parseProjectBean(String jsonString) {
		JSONObject data = getData(jsonString);
		if (data == null) {
			return null;
		}
		SparseArray<List<ProjectBean>> sparseArray = new SparseArray<List<ProjectBean>>();
		for (int i = 0; i < SECTIONS.length; i++) {
			// getJSONArray gives null for a missing key.
			JSONArray array = data.getJSONArray(SECTIONS[i]);
			// Section index i becomes the SparseArray key, so key 1 always holds projectList.
			sparseArray.put(i, array == null ? new ArrayList<ProjectBean>() : array.toJavaList(ProjectBean.class));
		}
		CharityProjectBean bean = new CharityProjectBean();
		bean.setSparseArray(sparseArray);
		return bean;
	}

	/** data 下的数组 "0"、"1"… 按顺序编号，跳过空数组（分组标题读每组的第一项） */
	public static ProjectParentBean parseJsonToData(String jsonString) {
		JSONObject data = getData(jsonString);
		if (data == null) {
			return null;
		}
		Map<String, List<Project>> map = new HashMap<String, List<Project>>();
		// Stops at the first index that is missing or not an array, so any keys after a gap are
		// ignored.
		for (int i = 0; data.get(String.valueOf(i)) instanceof JSONArray; i++) {
			List<Project> list = data.getJSONArray(String.valueOf(i)).toJavaList(Project.class);
			if (!list.isEmpty()) {
				// Keys are renumbered without gaps: "0":[a], "1":[], "2":[b] becomes {"0":[a],
				// "1":[b]}.
				map.put(String.valueOf(map.size()), list);
			}
		}
		ProjectParentBean bean = new ProjectParentBean();
		bean.setMap(map);
		return bean;
	}

	private static JSONObject getData(String jsonString) {
		try {
			JSONObject json = JSON.parseObject(jsonString);
			// success is compared as text, and a missing data key also leads the callers to return
			// null.
			if (json == null || !"true".equals(json.getString("success"))) {
				return null;
			}
			return json.getJSONObject("data");
		} catch (RuntimeException e) {
			// 格式错误（JSONException）或 data 不是对象（ClassCastException 等）
			e.printStackTrace();
			return null;
		}
	}
}
