/*
 * Describes one staff member offered for booking: id, name, avatar, job title, organisation name,
 * expertise and available time, all as unparsed strings with plain getters and setters.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 可预约的服务人员
 */
public class SCStaffServiceModel extends SCBaseModel {

    /**
     * Named servicePeopleId, not personId or personID as in the staff models, so name-based
     * mapping needs this exact key.
     */
    private String servicePeopleId;
    private String servicePeopleName;
    private String avatar;
    private String jobTitle;
    private String comCName;
    private String areasExpertise;
    /**
     * availableTime is one string; any slot list or time range inside it is parsed by the caller,
     * and the field is null until set.
     */
    private String availableTime;

    public String getServicePeopleId() {
        return servicePeopleId;
    }

    public void setServicePeopleId(String servicePeopleId) {
        this.servicePeopleId = servicePeopleId;
    }

    public String getServicePeopleName() {
        return servicePeopleName;
    }

    public void setServicePeopleName(String servicePeopleName) {
        this.servicePeopleName = servicePeopleName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getComCName() {
        return comCName;
    }

    public void setComCName(String comCName) {
        this.comCName = comCName;
    }

    public String getAreasExpertise() {
        return areasExpertise;
    }

    public void setAreasExpertise(String areasExpertise) {
        this.areasExpertise = areasExpertise;
    }

    public String getAvailableTime() {
        return availableTime;
    }

    public void setAvailableTime(String availableTime) {
        this.availableTime = availableTime;
    }
}
