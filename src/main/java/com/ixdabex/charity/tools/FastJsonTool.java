/*
 * Thin wrappers over fastjson's parseObject and parseArray that print a JSONException's stack
 * trace and return null instead of throwing.
 */
package com.ixdabex.charity.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.List;

/**
 * fastjson 解析：JSON 键按 bean 的属性名匹配（不区分大小写），格式不符时返回 null
 */
public class FastJsonTool {

	public static <T> T getBean(String jsonString, Class<T> cls) {
		try {
			return JSON.parseObject(jsonString, cls);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Callers get null, not an empty list, when parsing fails.
	 */
	public static <T> List<T> getBeans(String jsonString, Class<T> cls) {
		try {
			return JSON.parseArray(jsonString, cls);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
