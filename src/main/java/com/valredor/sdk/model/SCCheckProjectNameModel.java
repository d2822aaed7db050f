/*
 * Single check project result with a name, a result and a unit, all read-only strings, so callers
 * must parse any numeric result themselves.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 检查报告分类下的检查项目
 */
public class SCCheckProjectNameModel extends SCBaseModel {

    private String projectName;
    private String result;
    private String unit;

    public String getProjectName() {
        return projectName;
    }

    public String getResult() {
        return result;
    }

    public String getUnit() {
        return unit;
    }
}
