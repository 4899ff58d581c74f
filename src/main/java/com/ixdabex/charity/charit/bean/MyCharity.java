/*
 * Carries three totals for a user's charity profile as text, set and read through plain accessors;
 * toString shows all three and prints null for any field that was never set.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 爱心银行 我的公益档案
 *
 */
public class MyCharity {
	/**
	 * All three totals are Strings, so callers must parse them before doing any arithmetic.
	 */
	private String userIntegration;//个人积分
	private String gongyicoin;//累计捐款币
	private String userTimeCount;//志愿时长总计  
	public String getUserIntegration() {
		return userIntegration;
	}
	public void setUserIntegration(String userIntegration) {
		this.userIntegration = userIntegration;
	}
	public String getGongyicoin() {
		return gongyicoin;
	}
	public void setGongyicoin(String gongyicoin) {
		this.gongyicoin = gongyicoin;
	}
	public String getUserTimeCount() {
		return userTimeCount;
	}
	public void setUserTimeCount(String userTimeCount) {
		this.userTimeCount = userTimeCount;
	}
	@Override
	public String toString() {
		return "MyCharity [userIntegration=" + userIntegration + ", gongyicoin=" + gongyicoin + ", userTimeCount="
				+ userTimeCount + "]";
	}
	
}
