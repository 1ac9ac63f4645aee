/*
 * Plain holder for one truck: license, type and two photo strings.
 */
package com.model;

public class Truck {
    public String license;
    public String photos2;
    public String photos1;
    public String type;
}
