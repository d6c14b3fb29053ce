/*
 * Holds a state together with either a result code and a parsed ResultJSON, or an error code and
 * message with an optional exception.
 */
package com.solvedor.com.linkup;

public class LinkUpResult {
	private int state;
	private ResultJSON result;
	private int resultCode;
	private int errorCode;
	private String errorMsg;
	private Exception ex;
	
	public int getState() {
		return state;
	}
	public ResultJSON getResult() {
		return result;
	}
	public int getResultCode() {
		return resultCode;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public Exception getEx() {
		return ex;
	}
	
	/**
	 * Fields a constructor does not set keep their defaults, 0 or null; a literal null third
	 * argument matches both three-argument constructors and does not compile.
	 */
	public LinkUpResult(int state, int resultCode, ResultJSON result) {
		this.result = result;
		this.state = state;
		this.resultCode = resultCode;
	}
	public LinkUpResult(int state, int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
		this.state = state;
	}
	
	public LinkUpResult(int state, int errorCode, String errorMsg, Exception ex) {
		this.errorMsg = errorMsg;
		this.errorCode = errorCode;
		this.ex = ex;
		this.state = state;
	}
	
	
}
