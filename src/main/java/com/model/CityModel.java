/*
 * Serializable city entry with id, area code and name, and an isMark flag starting false.
 */
package com.model;

import java.io.Serializable;

public class CityModel implements Serializable {
    public String id;
    public String area_code;
    public String area_name;

    public boolean isMark;
}
