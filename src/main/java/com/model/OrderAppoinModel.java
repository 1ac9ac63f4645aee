/*
 * Serializable order record that Gson fills from upper-case JSON keys, each field named exactly as
 * its key. Every value, ORDER_STATUS and MENTION_TYPE included, stays a string, so callers compare
 * them as text. It carries the assigned user's contact fields, order ids and codes, and receiver
 * details; unlike OrderModel2 it has no conversion to OrderModel.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderAppoinModel implements Serializable {

    @SerializedName("MENTION_TYPE")
    public String MENTION_TYPE;
    @SerializedName("ASSIGNED_USER_TEL")
    public String ASSIGNED_USER_TEL;
    @SerializedName("ASSIGNED_USER_NAME")
    public String ASSIGNED_USER_NAME;
    @SerializedName("ASSIGNED_USER_ID")
    public String ASSIGNED_USER_ID;
    @SerializedName("ORDER_STATUS")
    public String ORDER_STATUS;
    @SerializedName("DISTRIBUTION_JOB_ORDER_ID")
    public String DISTRIBUTION_JOB_ORDER_ID;
    @SerializedName("OMS_ORDER_ID")
    public String OMS_ORDER_ID;
    @SerializedName("ORDER_CODE")
    public String ORDER_CODE;
    @SerializedName("LBX_CODE")
    public String LBX_CODE;
    @SerializedName("SOURCE_CODE")
    public String SOURCE_CODE;
    @SerializedName("RECEIVER_ADDRESS")
    public String RECEIVER_ADDRESS;
    @SerializedName("RECEIVER_MOBILE")
    public String RECEIVER_MOBILE;
    @SerializedName("RECEIVER_NAME")
    public String RECEIVER_NAME;
    @SerializedName("MENTION_JOB_ORDER_ID")
    public String MENTION_JOB_ORDER_ID;

}
