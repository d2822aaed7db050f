package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 检查报告的检查分类
 */
public class SCCheckClassNameModel extends SCBaseModel {
}
