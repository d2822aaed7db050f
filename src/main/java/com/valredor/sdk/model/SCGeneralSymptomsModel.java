package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 患者一般症状记录
 */
public class SCGeneralSymptomsModel extends SCBaseModel {

}
