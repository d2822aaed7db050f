/*
 * Read-only holder for a collected article's id and title; both start null and this class offers
 * no way to set them.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 已收藏的文章
 */
public class SCCollectedArticleModel extends SCBaseModel {

    private String articleId;
    private String title;

    public String getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }
}
