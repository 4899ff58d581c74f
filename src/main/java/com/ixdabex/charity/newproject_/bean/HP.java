/*
 * Holds one hot-project entry: its ID, name, photo address, description and two integer counts.
 * Each field is set and read through a plain setter and getter. MyData keeps two lists of this
 * type, one for hot projects and one for hot activities, so the same shape serves both. Counts
 * that are never set stay at 0 because they are primitive ints, while unset strings stay null.
 */
package com.ixdabex.charity.newproject_.bean;

/** 
 * 
 * content: 热门项目bean
 */ 

public class HP {
	
	private String ProjectID;
	private String ProjectName;
	private String ProjectPhoto;
	private String	ProjectDesc;
	/**
	 * Primitive ints, so a missing value cannot be told apart from a real 0.
	 */
	private int ProjectDonateNumber;
	private int DonateNumber;
	
	
	public String getProjectID() {
		return ProjectID;
	}

	public void setProjectID(String projectID) {
		ProjectID = projectID;
	}

	public String getProjectName() {
		return ProjectName;
	}

	public void setProjectName(String projectName) {
		ProjectName = projectName;
	}

	public String getProjectPhoto() {
		return ProjectPhoto;
	}

	public void setProjectPhoto(String projectPhoto) {
		ProjectPhoto = projectPhoto;
	}

	public String getProjectDesc() {
		return ProjectDesc;
	}

	public void setProjectDesc(String projectDesc) {
		ProjectDesc = projectDesc;
	}

	public int getProjectDonateNumber() {
		return ProjectDonateNumber;
	}

	public void setProjectDonateNumber(int projectDonateNumber) {
		ProjectDonateNumber = projectDonateNumber;
	}

	public int getDonateNumber() {
		return DonateNumber;
	}

	public void setDonateNumber(int donateNumber) {
		DonateNumber = donateNumber;
	}

	/**
	 * Lists every field, including both counts, for logging.
	 */
	@Override
	public String toString() {
		return "HP [ProjectID=" + ProjectID + ", ProjectName=" + ProjectName
				+ ", ProjectPhoto=" + ProjectPhoto + ", ProjectDesc="
				+ ProjectDesc + ", ProjectDonateNumber=" + ProjectDonateNumber
				+ ", DonateNumber=" + DonateNumber + "]";
	}

	
}
