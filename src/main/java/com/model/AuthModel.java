/*
 * Mutable holder for authentication data. type starts as "1", and the truck, area and service
 * lists start empty, so callers can add entries without null checks.
 */
package com.model;

import java.util.ArrayList;
import java.util.List;

public class AuthModel {
    public  String type = "1";
    public  String phone;
    public  String sysUserId;
    public  String userName;
    public  String userCardNo;
    public  String workYear;
    public  String service_area2;
    public  String picZheng;
    public  String picFan;
    public  String picShou;
    public List<Truck> truck = new ArrayList<Truck>();
    public List<AreaModel> area = new ArrayList<AreaModel>();
    public List<SearviceModel> searvices = new ArrayList<SearviceModel>();
}
