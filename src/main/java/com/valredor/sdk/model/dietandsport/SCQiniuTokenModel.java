package com.valredor.sdk.model.dietandsport;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 七牛上传凭证
 */
public class SCQiniuTokenModel extends SCBaseModel {

}
