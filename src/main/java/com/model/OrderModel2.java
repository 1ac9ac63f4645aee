/*
 * Serializable order record that Gson fills from a mix of camelCase, snake_case and upper-case
 * JSON keys, each pinned by its own annotation so the Java names can stay camelCase. toOrderModel
 * copies it into an OrderModel field by field, which lets data parsed in this shape reach code
 * that reads OrderModel. REALITY_OFFER is the one parsed value with no counterpart there and is
 * dropped in the copy.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderModel2 implements Serializable {
    @SerializedName("order_address")
    public String order_address;
    /**
     * The key oms_order_id maps to omsOrderId, while OrderModel reads omsOrderId directly; the
     * keys here must match this response shape, not OrderModel's.
     */
    @SerializedName("oms_order_id")
    public String omsOrderId;
    @SerializedName("orderCode")
    public String orderCode;
    @SerializedName("SOURCE_CODE")
    public String sourceCode;
    @SerializedName("bookingTime")//预约时间
    public String bookingTime;
    @SerializedName("bookingDoorTime")//预约上门时间
    public String bookingDoorTime;
    @SerializedName("brandName")
    public String brandName;
    @SerializedName("DELIVERY_ADDRESS")
    public String deliveryAddress;
    @SerializedName("DELIVERY_CONTACT")
    public String deliveryContact;
    @SerializedName("DELIVERY_CONTACT_TEL")
    public String deliveryContactTel;
    @SerializedName("distributionTime")//分配时间
    public String distributionTime;
    @SerializedName("distributionJobOrderId")
    public String distributionJobOrderId;
    @SerializedName("LBX_CODE")
    public String lbxCode;
    @SerializedName("MENTION_JOB_ORDER_ID")
    public String mentionJobOrderId;
    @SerializedName("ORDER_SOURCE")//订单来源
    public String orderSource;
    @SerializedName("ORDER_TYPE")//订单类型
    public String orderType;
    @SerializedName("RECEIVER_ADDRESS")
    public String receiverAddress;
    @SerializedName("RECEIVER_MOBILE")
    public String receiverMobile;
    @SerializedName("RECEIVER_NAME")
    public String receiverName;
    @SerializedName("remark")
    public String remark;
    /**
     * A double, so a missing key gives 0.0; toOrderModel does not carry it over.
     */
    @SerializedName("REALITY_OFFER")
    public double REALITY_OFFER;
    @SerializedName("signatureTime")
    public String signatureTime;
    @SerializedName("networkAccountsReceivable")
    public String networkAccountsReceivable;
    @SerializedName("endSignTime")
    public String endSignTime;

    /**
     * The same order as an OrderModel, the type the operation screens (THActivity, SIgnActivity,
     * NoSIgnActivity) read from "data".
     */
    public OrderModel toOrderModel() {
        // Fields OrderModel has but this class lacks, createTime and totalPackageVolume, stay null
        // and 0.0f in the result.
        OrderModel m = new OrderModel();
        m.order_address = order_address;
        m.omsOrderId = omsOrderId;
        m.orderCode = orderCode;
        m.sourceCode = sourceCode;
        m.bookingTime = bookingTime;
        m.bookingDoorTime = bookingDoorTime;
        m.brandName = brandName;
        m.deliveryAddress = deliveryAddress;
        m.deliveryContact = deliveryContact;
        m.deliveryContactTel = deliveryContactTel;
        m.distributionTime = distributionTime;
        m.distributionJobOrderId = distributionJobOrderId;
        m.lbxCode = lbxCode;
        m.mentionJobOrderId = mentionJobOrderId;
        m.orderSource = orderSource;
        m.orderType = orderType;
        m.receiverAddress = receiverAddress;
        m.receiverMobile = receiverMobile;
        m.receiverName = receiverName;
        m.remark = remark;
        m.signatureTime = signatureTime;
        m.networkAccountsReceivable = networkAccountsReceivable;
        m.endSignTime = endSignTime;
        return m;
    }
}
