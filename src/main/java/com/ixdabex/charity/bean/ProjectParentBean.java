/*
 * Wraps a map from string keys to Project lists; the getter returns the stored map itself, or null
 * until setMap runs.
 */
package com.ixdabex.charity.bean;

import java.util.List;
import java.util.Map;

/**
 * 按分类分组的项目：键 "0"、"1"… 对应 data 下的同名数组（FastJsonUtils.parseJsonToData）
 */
public class ProjectParentBean {
	private Map<String, List<Project>> map;

	public Map<String, List<Project>> getMap() {
		return map;
	}

	public void setMap(Map<String, List<Project>> map) {
		this.map = map;
	}
}
