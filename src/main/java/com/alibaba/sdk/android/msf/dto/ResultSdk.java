/*
 * Filled by SignTopImp and UploadPicTureTopImp. The boxed fields stay null for values the answer
 * lacked, and the getters turn those into false and 0.
 */
package com.alibaba.sdk.android.msf.dto;

/**
 * A gateway answer: success, errorCode (0 when none came), errorMessage and the returned object.
 */
public class ResultSdk<T> {

	private Boolean success;
	private Integer errorCode;
	private String errorMessage;
	private T object;

	public boolean isSuccess() {
		// A missing success counts as failure, so a result filled only by the error path reads as
		// not successful.
		return success != null && success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public int getErrorCode() {
		return errorCode == null ? 0 : errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}
}
