package com.alibaba.sdk.android.msf.dto;

import java.io.Serializable;

/**
 * Asks the gateway to send the customer of an order the verification code.
 */
public class IdentifyCodeReqDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String outId;
	private String orderIds;
	private String tpId;

	public String getOutId() {
		return outId;
	}

	public void setOutId(String outId) {
		this.outId = outId;
	}

	public String getOrderIds() {
		return orderIds;
	}

	public void setOrderIds(String orderIds) {
		this.orderIds = orderIds;
	}

	public String getTpId() {
		return tpId;
	}

	public void setTpId(String tpId) {
		this.tpId = tpId;
	}
}
