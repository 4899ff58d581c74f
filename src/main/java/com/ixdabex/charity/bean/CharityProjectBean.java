/*
 * Wraps a SparseArray of ProjectBean lists; the getter returns the very array given to the setter,
 * or null before any set.
 */
package com.ixdabex.charity.bean;

import android.util.SparseArray;
import java.util.List;

/**
 * 分组的项目列表：键 0 求助、1 项目、2 基金（FastJsonUtils.parseProjectBean）
 */
public class CharityProjectBean {
	private SparseArray<List<ProjectBean>> sparseArray;

	public SparseArray<List<ProjectBean>> getSparseArray() {
		return sparseArray;
	}

	public void setSparseArray(SparseArray<List<ProjectBean>> sparseArray) {
		this.sparseArray = sparseArray;
	}
}
