/*
 * Holder for one appointment record. It carries ids for the booking, user, person, order and order
 * service, plus booking and service times, address, status and display text such as names, phone
 * and avatar. Only the fields up to bookingStatus have both a getter and a setter. closeType can
 * only be set, and every field from basicProductCode onward can only be read.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 预约（服务预约/电话咨询/图文咨询）
 */
public class SCAppointmentModel extends SCBaseModel {

    private String bookingId;
    private String userId;
    /**
     * Spelled personid in lower case, unlike userId; its getter and setter follow that spelling.
     */
    private String personid;
    private String orderId;
    private String orderServiceId;
    /**
     * Times are strings; no format is enforced anywhere in this class.
     */
    private String bookingTime;
    private String remark;
    private String createTime;
    private String address;
    /**
     * Boxed Integer, so an absent status stays null.
     */
    private Integer bookingStatus;
    /**
     * Boxed like bookingStatus, and it has no getter.
     */
    private Integer closeType;
    private String basicProductCode;
    private String bookingDetailsUrl;
    /**
     * A string, not a boolean, so callers must compare its text.
     */
    private String canModify;
    private String comName;
    private String consultingContent;
    private String personDuty;
    private String personName;
    private String phone;
    private String purchasedTime;
    private String serviceEndTime;
    private String serviceName;
    private String servicePeopleName;
    private String serviceStartTime;
    private String serviceUnit;
    private String userAvatar;
    private String userName;

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPersonid() {
        return personid;
    }

    public void setPersonid(String personid) {
        this.personid = personid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderServiceId() {
        return orderServiceId;
    }

    public void setOrderServiceId(String orderServiceId) {
        this.orderServiceId = orderServiceId;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * May return null; unboxing it straight into an int throws NullPointerException.
     */
    public Integer getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(Integer bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    /**
     * No getter pairs with this setter, so closeType can be written but never read back.
     */
    public void setCloseType(Integer closeType) {
        this.closeType = closeType;
    }

    public String getBasicProductCode() {
        return basicProductCode;
    }

    public String getBookingDetailsUrl() {
        return bookingDetailsUrl;
    }

    public String getCanModify() {
        return canModify;
    }

    public String getComName() {
        return comName;
    }

    public String getConsultingContent() {
        return consultingContent;
    }

    public String getPersonDuty() {
        return personDuty;
    }

    public String getPersonName() {
        return personName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPurchasedTime() {
        return purchasedTime;
    }

    public String getServiceEndTime() {
        return serviceEndTime;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServicePeopleName() {
        return servicePeopleName;
    }

    public String getServiceStartTime() {
        return serviceStartTime;
    }

    public String getServiceUnit() {
        return serviceUnit;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserName() {
        return userName;
    }
}
