package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 检查报告分类下的检查项目
 */
public class SCCheckProjectNameModel extends SCBaseModel {

    private String checkProjectName;// 检查项目名称
    private String checkResult;// 检查结果

    public String getCheckProjectName() {
        return checkProjectName;
    }

    public String getCheckResult() {
        return checkResult;
    }
}
