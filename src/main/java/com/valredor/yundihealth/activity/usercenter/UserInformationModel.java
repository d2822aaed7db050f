/*
 * Plain holder for one label and value pair in the personal information list, read and written
 * only through its getters and setters.
 */
package com.valredor.yundihealth.activity.usercenter;

/**
 * 个人信息列表的一项：标签和值
 */
public class UserInformationModel {

    private String title;// 标签
    private String value;// 值

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
