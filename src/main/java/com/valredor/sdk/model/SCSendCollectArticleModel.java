/*
 * Carries an article id together with referee and referral text as a plain bean, with a getter and
 * setter for each field and no checks.
 */
package com.valredor.sdk.model;

public class SCSendCollectArticleModel {
	
	private String articleId;
	
	private String referee;
	
	private String referral;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getReferee() {
		return referee;
	}

	public void setReferee(String referee) {
		this.referee = referee;
	}

	public String getReferral() {
		return referral;
	}

	public void setReferral(String referral) {
		this.referral = referral;
	}
}
