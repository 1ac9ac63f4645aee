/*
 * Serializable cash order with amount and order code from JSON, plus an isMark flag that starts
 * false.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CashOrderModel implements Serializable {
    @SerializedName("amout")
    public double amout;
    @SerializedName("orderCode")
    public String orderCode;
    public boolean isMark;
}
