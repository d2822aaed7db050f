/*
 * One check category in a report: a class name with its list of project results, both read-only;
 * the list getter returns the stored reference, which may be null.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

import java.util.List;

/**
 * 检查报告的检查分类
 */
public class SCCheckClassNameModel extends SCBaseModel {

    private String className;
    private List<SCCheckProjectNameModel> checkProjectDTOs;

    public String getClassName() {
        return className;
    }

    public List<SCCheckProjectNameModel> getCheckProjectDTOs() {
        return checkProjectDTOs;
    }
}
