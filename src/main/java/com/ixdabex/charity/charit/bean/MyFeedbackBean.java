/*
 * Holds one project feedback entry as six string fields plus a list of image strings, each read
 * and written through a plain getter and setter with no checks.
 */
package com.ixdabex.charity.charit.bean;

import java.util.List;

/**
 * 项目反馈（data.feedbacks[]）
 * feedbackcontent ← feedbackContent，duration ← suggestion，imgs ← imgs[].url
 */
public class MyFeedbackBean {
	private String id;
	private String projectid;
	private String title;
	private String feedbackcontent;
	/**
	 * addtime is kept as text; no date parsing or formatting happens in this class.
	 */
	private String addtime;
	private String duration;
	/**
	 * The list is stored as passed and returned as is, so a caller that changes the returned list
	 * also changes this bean's list. It stays null until it is set.
	 */
	private List<String> imgs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProjectid() {
		return projectid;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFeedbackcontent() {
		return feedbackcontent;
	}

	public void setFeedbackcontent(String feedbackcontent) {
		this.feedbackcontent = feedbackcontent;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}
}
