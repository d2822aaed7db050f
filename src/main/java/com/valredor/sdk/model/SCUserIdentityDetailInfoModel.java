/*
 * Holds one user's identity and bank details on top of SCBaseModel, as a bean whose getters and
 * setters only store and return values. Every field is a String except bankStatus, an int that
 * reads 0 until it is set, so an unset status cannot be told apart from a real 0. The accessors
 * appear in a different order from the fields, so look up a member by its name rather than by its
 * position.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

public class SCUserIdentityDetailInfoModel extends SCBaseModel {
	
	private String                     authenticationCode;
	/**
	 * Stored as text with no parsing, so any comparison against the current time is left to
	 * callers.
	 */
	private String                     authenticationCodeTime;
	private String                     bankInfo;
	private String                     bankLocation;
	private String                     bankName;
	/**
	 * A primitive int, so it can never be null; there is no value here that means no status has
	 * been set yet.
	 */
	private int                        bankStatus;
	private String                     bankSubbranch;
	private String                     cardNumber;
	/**
	 * Each image field is set and read on its own, and nothing here ties the two together or
	 * requires both to be present.
	 */
	private String                     identifyImage1;
	private String                     identifyImage2;
	private String                     identifyNumber;
	private String					   leftSha;
	private String					   mobile;
	private String                     realname;
	private String					   rightSha;
	private String					   staffId;
	private String                     transPwd;
	
	
	public String getLeftSha() {
		return leftSha;
	}

	public void setLeftSha(String leftSha) {
		this.leftSha = leftSha;
	}

	public String getRightSha() {
		return rightSha;
	}

	public void setRightSha(String rightSha) {
		this.rightSha = rightSha;
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getIdentifyNumber() {
		return identifyNumber;
	}

	public void setIdentifyNumber(String identifyNumber) {
		this.identifyNumber = identifyNumber;
	}

	public String getIdentifyImage1() {
		return identifyImage1;
	}

	public void setIdentifyImage1(String identifyImage1) {
		this.identifyImage1 = identifyImage1;
	}

	public String getIdentifyImage2() {
		return identifyImage2;
	}

	public void setIdentifyImage2(String identifyImage2) {
		this.identifyImage2 = identifyImage2;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankLocation() {
		return bankLocation;
	}

	public void setBankLocation(String bankLocation) {
		this.bankLocation = bankLocation;
	}

	public String getBankSubbranch() {
		return bankSubbranch;
	}

	public void setBankSubbranch(String bankSubbranch) {
		this.bankSubbranch = bankSubbranch;
	}

	public String getTransPwd() {
		return transPwd;
	}

	public void setTransPwd(String transPwd) {
		this.transPwd = transPwd;
	}

	public String getAuthenticationCode() {
		return authenticationCode;
	}

	public void setAuthenticationCode(String authenticationCode) {
		this.authenticationCode = authenticationCode;
	}

	public String getAuthenticationCodeTime() {
		return authenticationCodeTime;
	}

	public void setAuthenticationCodeTime(String authenticationCodeTime) {
		this.authenticationCodeTime = authenticationCodeTime;
	}

	public int getBankStatus() {
		return bankStatus;
	}

	public void setBankStatus(int bankStatus) {
		this.bankStatus = bankStatus;
	}

	public String getBankInfo() {
		return bankInfo;
	}

	public void setBankInfo(String bankInfo) {
		this.bankInfo = bankInfo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
