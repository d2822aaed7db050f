/*
 * Hospital check report detail, at the top of a three-level tree. The report holds
 * SCCheckClassNameModel categories, and each category holds SCCheckProjectNameModel items. The
 * report also carries SCBasicAttachModel attachments. Everything is read-only, and each list
 * getter may return null.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;
import java.util.List;

/**
 * 医院检查报告详情
 */
public class SCCheckSecondModel extends SCBaseModel {

    private String checkId;
    private String checkTime;
    private String hospital;
    private List<SCCheckClassNameModel> checkSecondDTOs;
    private List<SCBasicAttachModel> attachFiles;

    public String getCheckId() {
        return checkId;
    }

    public String getCheckTime() {
        return checkTime;
    }

    public String getHospital() {
        return hospital;
    }

    public List<SCCheckClassNameModel> getCheckSecondDTOs() {
        return checkSecondDTOs;
    }

    public List<SCBasicAttachModel> getAttachFiles() {
        return attachFiles;
    }
}
