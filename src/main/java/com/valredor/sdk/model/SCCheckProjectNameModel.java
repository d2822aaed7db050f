package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 检查报告分类下的检查项目
 */
public class SCCheckProjectNameModel extends SCBaseModel {
}
