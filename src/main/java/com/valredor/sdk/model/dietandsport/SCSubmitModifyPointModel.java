package com.valredor.sdk.model.dietandsport;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 增加积分
 */
public class SCSubmitModifyPointModel extends SCBaseModel {

}
