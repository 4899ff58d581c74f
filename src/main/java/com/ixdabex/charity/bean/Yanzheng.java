/*
 * Holds two strings, code and sort, with plain accessors; both stay null until set, and nothing
 * here checks the code.
 */
package com.ixdabex.charity.bean;

/**
 * 短信验证码（sms/smsapi.ashx 的 data）
 * sort 在校验、绑定时原样传回
 */
public class Yanzheng {
	private String code;
	private String sort;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
}
