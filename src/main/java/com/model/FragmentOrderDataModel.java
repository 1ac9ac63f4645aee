package com.model;

/**
 * One row of the older order lists (search, schedule, scan), as the server sends it by serviceNo.
 */
public class FragmentOrderDataModel {
    public String serviceNo;
    /** "待预约", "待提货", "待签收", "问题件" or "已完成". */
    public String serviceStatus;
    public String serviceDate;
    public String serviceType;
    /** "天猫", "4PL-天猫", "极有家" or "其他". */
    public String orderFrom;
    public String username;
    public String userPhone;
    public String userAddress;
    public String pickupAddress;
}
