/*
 * An unchecked exception carrying a message and a numeric result code, built from a reply wrapper.
 * A localized fallback text replaces the message when the wrapper is null or its message is empty.
 */
package com.solvedor.com.service.retrofit.exception;

import android.text.TextUtils;

import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.service.retrofit.response.ResponseWrapper;

public class ResponseException extends RuntimeException{
	/**
	 * Stays at 0 when the one-argument constructor is used.
	 */
	private int errorCode;

	private static final String MESSAGE_KEY = "error_rsponse_server_incorrect";

	/**
	 * A null wrapper gives the fallback text with error code 0. For example, a wrapper with an
	 * empty message and code 23 gives the fallback text with code 23.
	 */
	public static <RW extends ResponseWrapper> ResponseException getNewException(RW wrapper){
		if (wrapper == null) {
			return new ResponseException(new LocalizedStringDao().getMessage(MESSAGE_KEY));
		} else {
			final String message = TextUtils.isEmpty(wrapper.getMessage()) ? new LocalizedStringDao().getMessage(MESSAGE_KEY) : wrapper.getMessage();
			final int errorCode = wrapper.getCodeResult();

			return new ResponseException(message, errorCode);
		}
	}

	public ResponseException(String message) {
		super(message);
	}

	public ResponseException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode(){
		return errorCode;
	}
}
