package com.model;

/**
 * When an order reached one status ("已到货", "已预约", "已提货", "已签收"); date is "yyyy-MM-dd HH:mm:ss".
 */
public class OrderStatusDate {
    public String status;
    public String date;
}
