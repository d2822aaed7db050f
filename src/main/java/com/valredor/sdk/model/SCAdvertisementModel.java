package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 广告
 */
public class SCAdvertisementModel extends SCBaseModel {
}
