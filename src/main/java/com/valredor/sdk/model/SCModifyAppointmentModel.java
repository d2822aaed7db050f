/*
 * Holds a booking id, a booking time and a remark as strings; the setters store values as given
 * and never check the time's format.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 修改预约
 */
public class SCModifyAppointmentModel extends SCBaseModel {

    private String bookingId;
    private String bookingTime;
    private String remark;

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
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
}
