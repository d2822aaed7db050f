/*
 * Callbacks for reacting to login and logout events.
 */
package com.valredor.yundihealth.activity.listener;

public interface SCFragementChangeInterface {
	
	/**
	 * 登陆时的响应函数  
	 */
	void onLogin();
	
	/**
	 * 注销时的响应函数  
	 */
	void onLogout();
	
}
