package com.model;

/**
 * Plain holder of seven string fields for the people screen, all null until set.
 */
public class FragmentPeopleData {
    public String userPhoto;
    public String netName;
    public String authStatus;
    public String userName;
    public String orderNum;
    public String gainsMonth;
    public String walletBalanc;
}
