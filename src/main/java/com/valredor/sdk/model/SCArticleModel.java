/*
 * Read-only view of a study article: id, title, summary, photo, post date and collected value. The
 * category id can be set but not read.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 学习文章
 */
public class SCArticleModel extends SCBaseModel {

    private String articleId;
    private String title;
    private String summary;
    /**
     * Raw value; SCNetUrl.getARTICLE_GET() accepts both relative paths and full http(s) URLs.
     */
    private String photo;
    private String postdate;
    /**
     * A string, not a boolean.
     */
    private String collected;
    private String cateId;

    public String getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPostdate() {
        return postdate;
    }

    public String getCollected() {
        return collected;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }
}
