/*
 * Plain holder of five service-related strings, all null until set.
 */
package com.model;

public class UserInfoModel {
    public String serviceType;
    public String serviceDate;
    public String workTime;
    public String serviceTime;
    public String serviceRegion;
}
