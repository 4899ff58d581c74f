/*
 * Three string fields with getters and setters. The flags are kept as text, so callers compare
 * strings rather than reading booleans or numbers.
 */
package com.ixdabex.charity.newproject_.bean;

/**
 * 签到（api/Home.ashx sign 的 data）
 * issign "1" 表示已签到；result "true" 表示签到成功，reason 为提示
 */
public class SignInfo {
	private String issign;
	private String result;
	private String reason;

	public String getIssign() {
		return issign;
	}

	public void setIssign(String issign) {
		this.issign = issign;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
