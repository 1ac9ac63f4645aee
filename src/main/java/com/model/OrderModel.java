/*
 * Serializable order record that Gson fills from mostly camelCase JSON keys, with order_address as
 * the snake_case exception. OrderModel2.toOrderModel builds instances of it by copying fields one
 * by one, so a field added here stays null in such copies unless that method is extended too.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderModel implements Serializable {
    @SerializedName("omsOrderId")
    public String omsOrderId;
    @SerializedName("orderCode")
    public String orderCode;
    @SerializedName("bookingTime")
    public String bookingTime;
    @SerializedName("bookingDoorTime")
    public String bookingDoorTime;
    @SerializedName("brandName")
    public String brandName;
    @SerializedName("deliveryAddress")
    public String deliveryAddress;
    @SerializedName("deliveryContact")
    public String deliveryContact;
    @SerializedName("deliveryContactTel")
    public String deliveryContactTel;
    @SerializedName("distributionTime")
    public String distributionTime;
    @SerializedName("distributionJobOrderId")
    public String distributionJobOrderId;
    @SerializedName("lbxCode")
    public String lbxCode;
    @SerializedName("mentionJobOrderId")
    public String mentionJobOrderId;
    @SerializedName("orderSource")
    public String orderSource;
    @SerializedName("orderType")
    public String orderType;
    @SerializedName("receiverAddress")
    public String receiverAddress;
    @SerializedName("receiverMobile")
    public String receiverMobile;
    @SerializedName("receiverName")
    public String receiverName;
    @SerializedName("sourceCode")
    public String sourceCode;
    /**
     * The only snake_case key in this class; its field name follows the key rather than the
     * camelCase of its neighbours.
     */
    @SerializedName("order_address")
    public String order_address;
    @SerializedName("remark")
    public String remark;
    /**
     * createTime and totalPackageVolume are the two fields OrderModel2.toOrderModel does not set,
     * so converted orders keep null and 0.0f here.
     */
    @SerializedName("createTime")
    public String createTime;
    /**
     * Stored as a float, so a missing key leaves 0.0f rather than null.
     */
    @SerializedName("totalPackageVolume")
    public float totalPackageVolume;
    @SerializedName("signatureTime")
    public String signatureTime;
    @SerializedName("networkAccountsReceivable")
    public String networkAccountsReceivable;
    @SerializedName("endSignTime")
    public String endSignTime;


}
