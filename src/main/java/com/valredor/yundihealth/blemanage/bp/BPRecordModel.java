/*
 * Serializable holder for one blood-pressure reading or status, filled by
 * SCBPAnalysis.bpResultManage from a single notification. Values are kept as decimal strings, and
 * the boolean flags tell which kind of notification produced the object.
 */
package com.valredor.yundihealth.blemanage.bp;

import java.io.Serializable;

public class BPRecordModel implements Serializable{

	private static final long serialVersionUID = -405567861370034902L;
	/**
	 * Live cuff value from a 2-byte notification; the result fields stay null in that case.
	 */
	private String dynamicData;
	private String systolic;
    private String diastolic;
    private String pulseRate;
    private String time;
    private boolean isHistory;
    /**
     * Raw byte 3 of a 4-byte notification; stays 0 when no such notification was parsed.
     */
    private int  errorCode;
    private boolean  isDynamicTesting;
    private boolean  isTestResult;
    /**
     * False for error codes 0x02 and 0x06, so decide whether to show an error from this flag, not
     * from errorCode alone.
     */
    private boolean  isError;
    
    
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	public String getSystolic() {
		return systolic;
	}
	public void setSystolic(String systolic) {
		this.systolic = systolic;
	}
	
	public String getDiastolic() {
		return diastolic;
	}
	    public void setDiastolic(String diastolic) {
	    	this.diastolic = diastolic;
	    }
		
	    public String getPulseRate() {
	    	return pulseRate;
	    }
	 public void setPulseRate(String pulseRate) {
		this.pulseRate = pulseRate;
	}
	 
	 public String getTime() {
		 return time;
	 }
	 public void setTime(String time) {
		 this.time = time;
	 }
	

	 public boolean isHistory() {
		 return isHistory;
	 }
	 public void setHistory(boolean isHistory) {
		 this.isHistory = isHistory;
	 }
	 
	 
	 public String getDynamicData() {
		 return dynamicData;
	 }

	public void setDynamicData(String dynamicData) {
		 this.dynamicData = dynamicData;
	}
	
	public int getErrorCode() {
		 return errorCode;
	}

	public void setErrorCode(int errorCode) {
		 this.errorCode = errorCode;
	}
	
	public boolean isDynamicTesting() {
		 return isDynamicTesting;
	}

	public void setDynamicTesting(boolean isDynamicTesting) {
		 this.isDynamicTesting = isDynamicTesting;
	}
	
	public boolean isTestResult() {
		 return isTestResult;
	}

	public void setTestResult(boolean isTestResult) {
		 this.isTestResult = isTestResult;
	}
	
	 public boolean isError() {
		 return isError;
	 }

	 public void setError(boolean isError) {
		 this.isError = isError;
	 }
	 
}
