/*
 * Holds one service pack record together with its order details. Fields can be filled through any
 * of three constructors or set later through setters. Nothing is validated or derived, and each
 * getter returns the stored value. Every field other than id is a String, including the times and
 * the order status, so no date parsing or range checking happens here.
 */
package com.valredor.sdk.model;

public class SCServicePackageModel {
	/**
	 * A boxed Long, so it may be null; unboxing getId() into a long while it is unset throws
	 * NullPointerException.
	 */
	private Long id;
	private String servicePackId;
	private String servicePackCode;
	private String servicePackName;
	private String description;
	private String buyUrl;
	private String servicePackUrl;
	private String orderId;
	private String comcode;
	private String userId;
	private String orderStatus;
	/**
	 * The time fields are kept as the text given; comparing two of them as Strings orders them
	 * correctly only when both use one fixed-width format.
	 */
	private String purchaseTime;
	private String comcodeName;
	private String startTime;
	private String endTime;
	private String servicePackPicture;

	/**
	 * Leaves every field null; the super() call here runs Object's constructor.
	 */
	public SCServicePackageModel() {
		super();
	}

	/**
	 * Sets only id and leaves the other fifteen fields null.
	 */
	public SCServicePackageModel(Long id) {
		this.id = id;
	}

	/**
	 * The arguments are positional and follow the field order. Because all but the first are
	 * Strings, swapping two of them still compiles and quietly stores each value in the other's
	 * field, so callers must match this exact order.
	 */
	public SCServicePackageModel(Long id, String servicePackId, String servicePackCode, String servicePackName, String description, String buyUrl, String servicePackUrl, String orderId, String comcode, String userId, String orderStatus, String purchaseTime, String comcodeName, String startTime, String endTime, String servicePackPicture) {
		this.id = id;
		this.servicePackId = servicePackId;
		this.servicePackCode = servicePackCode;
		this.servicePackName = servicePackName;
		this.description = description;
		this.buyUrl = buyUrl;
		this.servicePackUrl = servicePackUrl;
		this.orderId = orderId;
		this.comcode = comcode;
		this.userId = userId;
		this.orderStatus = orderStatus;
		this.purchaseTime = purchaseTime;
		this.comcodeName = comcodeName;
		this.startTime = startTime;
		this.endTime = endTime;
		this.servicePackPicture = servicePackPicture;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getServicePackId() {
		return this.servicePackId;
	}

	public void setServicePackId(String servicePackId) {
		this.servicePackId = servicePackId;
	}

	public String getServicePackCode() {
		return this.servicePackCode;
	}

	public void setServicePackCode(String servicePackCode) {
		this.servicePackCode = servicePackCode;
	}

	public String getServicePackName() {
		return this.servicePackName;
	}

	public void setServicePackName(String servicePackName) {
		this.servicePackName = servicePackName;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBuyUrl() {
		return this.buyUrl;
	}

	public void setBuyUrl(String buyUrl) {
		this.buyUrl = buyUrl;
	}

	public String getServicePackUrl() {
		return this.servicePackUrl;
	}

	public void setServicePackUrl(String servicePackUrl) {
		this.servicePackUrl = servicePackUrl;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getComcode() {
		return this.comcode;
	}

	public void setComcode(String comcode) {
		this.comcode = comcode;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrderStatus() {
		return this.orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getPurchaseTime() {
		return this.purchaseTime;
	}

	public void setPurchaseTime(String purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	public String getComcodeName() {
		return this.comcodeName;
	}

	public void setComcodeName(String comcodeName) {
		this.comcodeName = comcodeName;
	}

	public String getStartTime() {
		return this.startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return this.endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getServicePackPicture() {
		return this.servicePackPicture;
	}

	public void setServicePackPicture(String servicePackPicture) {
		this.servicePackPicture = servicePackPicture;
	}
}
