/*
 * Holds one help-application record as nine separate text fields, each written by its setter and
 * read back by its getter with no checks or conversion. Nothing here derives month or day from
 * StartTime, EndTime or ApplyTime; each is set on its own. toString lists every field in
 * declaration order.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 我的求助申请记录bean
 *
 */
public class MyApplyRecordBean {
	/**
	 * The field names start with a capital letter, so each setter's lower-case parameter has a
	 * different name and the plain assignment reaches the field without needing this.
	 */
	private String HelpID;
	private String HelpTitle;
	private String StartTime;
	private String EndTime;
	private String ApplicantName;
	private String HelpStatus;
	private String ApplyTime;
	private String month;
	private String day;
	
	public String getHelpID() {
		return HelpID;
	}
	public void setHelpID(String helpID) {
		HelpID = helpID;
	}
	public String getHelpTitle() {
		return HelpTitle;
	}
	public void setHelpTitle(String helpTitle) {
		HelpTitle = helpTitle;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getApplicantName() {
		return ApplicantName;
	}
	public void setApplicantName(String applicantName) {
		ApplicantName = applicantName;
	}
	public String getHelpStatus() {
		return HelpStatus;
	}
	public void setHelpStatus(String helpStatus) {
		HelpStatus = helpStatus;
	}
	public String getApplyTime() {
		return ApplyTime;
	}
	public void setApplyTime(String applyTime) {
		ApplyTime = applyTime;
	}
	
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	@Override
	public String toString() {
		// Unset fields print as null; for example, with only HelpID set to 7 the result is
		// MyApplyRecordBean [HelpID=7, HelpTitle=null, ... day=null].
		return "MyApplyRecordBean [HelpID=" + HelpID + ", HelpTitle=" + HelpTitle + ", StartTime=" + StartTime
				+ ", EndTime=" + EndTime + ", ApplicantName=" + ApplicantName + ", HelpStatus=" + HelpStatus
				+ ", ApplyTime=" + ApplyTime + ", month=" + month + ", day=" + day + "]";
	}
	
	
	
}
