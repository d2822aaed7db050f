package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 新增档案记录请求体
 */
public class SCAddFileRecordModel extends SCBaseModel {
}
