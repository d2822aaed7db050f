/*
 * Pairs an id with a task count and inherits whatever SCBaseModel declares. The count is held as a
 * String, so callers must parse it before doing any arithmetic, and id is a boxed Long that may be
 * null.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

public class SCTaskCountModel extends SCBaseModel {
	private Long id;
	private String taskCount;

	public SCTaskCountModel() {
		super();
	}

	public SCTaskCountModel(Long id) {
		this.id = id;
	}

	public SCTaskCountModel(Long id, String taskCount) {
		this.id = id;
		this.taskCount = taskCount;
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTaskCount() {
		return this.taskCount;
	}

	public void setTaskCount(String taskCount) {
		this.taskCount = taskCount;
	}
}
