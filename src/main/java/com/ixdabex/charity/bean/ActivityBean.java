/*
 * Holds one activity record as plain String fields with getters and setters. Nothing is validated
 * or converted, so times, click rate and status keep whatever text was set, and any field never
 * set reads back as null.
 */
package com.ixdabex.charity.bean;

public class ActivityBean {
    /**
     * ActivityID and ActivityId below are separate fields that differ only in the case of the last
     * letter. Each has its own accessor pair, and setting one leaves the other unchanged.
     */
    private String ActivityID;
    /**
     * Nothing here derives ActivityStatusName from ActivityStatus; callers must keep the two in
     * step.
     */
    private String ActivityStatusName;

    private String ActivityId;
    private String ActivityName;
    private String ActivityStartTime;
    /**
     * Start and end times are kept as text, and no check ensures the end comes after the start.
     */
    private String ActivityEndTime;
    private String Organizer;
    private String ActivityDesc;
    private String ClickRate;
    private String ActivityStatus;
    private String ActivityImg;
    private String ActivityAddress;

    public String getActivityID() {
        return ActivityID;
    }

    public void setActivityID(String activityID) {
        // No "this." is needed because the lower-case parameter doesn't shadow the capitalised
        // field.
        ActivityID = activityID;
    }

    public String getActivityStatusName() {
        return ActivityStatusName;
    }

    public void setActivityStatusName(String activityStatusName) {
        ActivityStatusName = activityStatusName;
    }

    /**
     * Reads only the field ending in a lower-case d; getActivityID returns the other one.
     */
    public String getActivityId() {
        return ActivityId;
    }

    public void setActivityId(String activityId) {
        ActivityId = activityId;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public void setActivityName(String activityName) {
        ActivityName = activityName;
    }

    public String getActivityStartTime() {
        return ActivityStartTime;
    }

    public void setActivityStartTime(String activityStartTime) {
        ActivityStartTime = activityStartTime;
    }

    public String getActivityEndTime() {
        return ActivityEndTime;
    }

    public void setActivityEndTime(String activityEndTime) {
        ActivityEndTime = activityEndTime;
    }

    public String getOrganizer() {
        return Organizer;
    }

    public void setOrganizer(String organizer) {
        Organizer = organizer;
    }

    public String getActivityDesc() {
        return ActivityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        ActivityDesc = activityDesc;
    }

    public String getClickRate() {
        return ClickRate;
    }

    public void setClickRate(String clickRate) {
        ClickRate = clickRate;
    }

    public String getActivityStatus() {
        return ActivityStatus;
    }

    public void setActivityStatus(String activityStatus) {
        ActivityStatus = activityStatus;
    }

    public String getActivityImg() {
        return ActivityImg;
    }

    public void setActivityImg(String activityImg) {
        ActivityImg = activityImg;
    }

    public String getActivityAddress() {
        return ActivityAddress;
    }

    public void setActivityAddress(String activityAddress) {
        ActivityAddress = activityAddress;
    }

}
