/*
 * Plain holder pairing a serviceCode with a serviceName, both null until set.
 */
package com.model;

public class SearviceModel {
    public String serviceCode;
    public String serviceName;
}
