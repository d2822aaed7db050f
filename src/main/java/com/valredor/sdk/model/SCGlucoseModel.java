/*
 * Holds one blood glucose reading with its value, status, measure time, device serial, upload
 * status and data source, plus an evaluation result with a message and advice. The class only
 * stores these values, and toString renders them all on one line.
 */
package com.valredor.sdk.model;

import com.valredor.sdk.base.SCBaseModel;

/**
 * 血糖<br/>
 *     
 */
public class SCGlucoseModel  extends SCBaseModel {

    private Long  id;
    /**
     * The reading is a String, so any numeric check needs parsing by the caller.
     */
    private String  value;
    private String  status;
    private String  measureTime;
    private String  remark;
    private String  userId;
    private String  deviceSn;
    private String  stampTime;
    private String  glucoseId;
    /**
     * Boxed Integer: it is null until set, and unboxing it into an int then throws
     * NullPointerException.
     */
    private Integer uploadStatus;
    private String  datasource;
    
    //血糖智能评估结果
    private Integer evaluation;
    
	/**
	 * Free text stored as given; toString prints it inside single quotes.
	 */
	private String message;
	//建议
	private String optComment;
	
    public SCGlucoseModel() {
    }
    
    public SCGlucoseModel(Long id) {
      this.id = id;
    }

    /**
     * Takes fourteen arguments in field order. The String parameters share one type, so a swapped
     * pair compiles and lands in the wrong fields, while uploadStatus and evaluation must be
     * passed as Integer.
     */
    public SCGlucoseModel(Long id,String value, String status, String measureTime,
                          String remark, String userId, String deviceSn, String stampTime,
                          String glucoseId, Integer uploadStatus,String datasource,Integer evaluation,String message,String optComment) {
        this.id = id;
        this.value = value;
        this.status = status;
        this.measureTime = measureTime;
        this.remark = remark;
        this.userId = userId;
        this.deviceSn = deviceSn;
        this.stampTime = stampTime;
        this.glucoseId = glucoseId;
        this.uploadStatus = uploadStatus;
        this.datasource = datasource;
        this.evaluation = evaluation;
        this.message = message;
        this.optComment = optComment;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getStampTime() {
        return stampTime;
    }

    public void setStampTime(String stampTime) {
        this.stampTime = stampTime;
    }

    public String getGlucoseId() {
        return glucoseId;
    }

    public void setGlucoseId(String glucoseId) {
        this.glucoseId = glucoseId;
    }

    public Integer getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(Integer uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getDatasource() {
        return datasource;
    }

    public void setDatasource(String datasource) {
        this.datasource = datasource;
    }

	/**
	 * Returns null when no evaluation was set, for example on objects built with the no-argument
	 * or id-only constructor.
	 */
	public Integer getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(Integer evaluation) {
		this.evaluation = evaluation;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getOptComment() {
		return optComment;
	}

	public void setOptComment(String optComment) {
		this.optComment = optComment;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes while id, uploadStatus and evaluation are
		// not, and a null String still prints quoted as the text null. For example, id 1 and value
		// "5.6" with everything else null gives SCGlucoseModel{id=1, value='5.6', status='null',
		// ... evaluation=null, ...}.
		return "SCGlucoseModel{id=" + id + ", value='" + value + "', status='"
				+ status + "', measureTime='" + measureTime + "', remark='"
				+ remark + "', userId='" + userId + "', deviceSn='" + deviceSn
				+ "', stampTime='" + stampTime + "', glucoseId='" + glucoseId
				+ "', uploadStatus=" + uploadStatus + ", datasource='"
				+ datasource + "', evaluation=" + evaluation + ", message='"
				+ message + "', optComment='" + optComment + "'}";
	}
}
