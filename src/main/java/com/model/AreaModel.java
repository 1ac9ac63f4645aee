/*
 * Plain holder for one area: cityName, areaCode, areaName and proName.
 */
package com.model;

public class AreaModel {
    public String cityName;
    public String areaCode;
    public String areaName;
    public String proName;
}
