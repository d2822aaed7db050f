package com.valredor.sdk.model.dietandsport;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 发布话题
 */
public class SCSubmitDietOrSportModel extends SCBaseModel {

}
