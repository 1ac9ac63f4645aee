package com.model;

import java.util.List;

/**
 * An order of the older screens, by serviceNo. Times are "yyyy-MM-dd HH:mm:ss" and empty until
 * the step has happened.
 */
public class OrderDetailModel {
    public String serviceNo;
    /** "待预约", "待提货", "待签收", "问题件", "已完成". */
    public String serviceStatus;
    /** "天猫", "4PL-天猫", "极有家" or "其他". */
    public String orderFrom;
    public String serviceType;
    public String deliveryType;
    public String serviceDate;
    public String pickup_time;
    public String appointment_time;
    public String service_time;
    public String pickupAddress;
    public String pickupName;
    public String pickupPhone;
    public String pickupPhone2;
    public String userAddress;
    public String username;
    public String userPhone;
    public String userPhone2;
    public String price;
    /** Shop verification state: "0" not verified, "3" failed; others need no verification. */
    public String hxStatus;
    public List<OrderStatusDate> statusDate;
    public List<Product> products;

    /** One product line of the order. */
    public static class Product {
        public String productName;
        public String productModel;
        public String productNum;
    }
}
