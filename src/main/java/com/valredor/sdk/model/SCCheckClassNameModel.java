package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

import java.util.List;

/**
 * 检查报告的检查分类
 */
public class SCCheckClassNameModel extends SCBaseModel {

    private String checkClassName;// 检查分类名称
    private List<SCCheckProjectNameModel> checkProjectDTOs;// 该分类下的检查项目

    public String getCheckClassName() {
        return checkClassName;
    }

    public List<SCCheckProjectNameModel> getCheckProjectDTOs() {
        return checkProjectDTOs;
    }
}
