package com.valredor.sdk.model.dietandsport;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 饮食/运动话题详情
 */
public class SCDietOrSportDetailModel extends SCBaseModel {

}
