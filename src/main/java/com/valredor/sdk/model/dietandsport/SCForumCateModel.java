package com.valredor.sdk.model.dietandsport;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 论坛分类
 */
public class SCForumCateModel extends SCBaseModel {

}
