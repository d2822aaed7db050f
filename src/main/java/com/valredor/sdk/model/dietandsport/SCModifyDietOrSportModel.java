package com.valredor.sdk.model.dietandsport;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 修改话题
 */
public class SCModifyDietOrSportModel extends SCBaseModel {

}
