package com.valredor.sdk.model.dietandsport;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 积分查询结果
 */
public class SCReadPointModel extends SCBaseModel {

}
