/*
 * Request body naming an article, a collector and a status for collecting or uncollecting; it
 * exposes setters only, with no getters.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 收藏/取消收藏文章请求体
 */
public class SCCollectArticleModel extends SCBaseModel {

    private String articleId;
    private String collector;
    private String status;

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setCollector(String collector) {
        this.collector = collector;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
