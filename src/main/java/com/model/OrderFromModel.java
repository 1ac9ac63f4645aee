package com.model;

/**
 * Where an order comes from and whether the shop still has to verify it. STATUS "0" (or "3", a
 * failed verification) means it has to; IF_TMS "1"/"4" are shop (Tmall) orders verified by the
 * verification part, "5"/"6" JYJ orders verified by JYJActivity.
 */
public class OrderFromModel {
    public String STATUS;
    public String IF_TMS;
    public String OUTERID;
    public String OUTERID2;
    public String ORDERIDS;
    public String SERVICE_TYPE;
}
