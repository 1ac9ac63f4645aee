/*
 * Serializable message record for Gson; each field binds to the upper-case JSON key of the same
 * name, and every value, READ_STATUS included, is kept as a string.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageModel implements Serializable {
    @SerializedName("MESSAGE")
    public String MESSAGE;
    @SerializedName("CREATE_TIME")
    public String CREATE_TIME;
    @SerializedName("ID")
    public String ID;
    @SerializedName("TITLE")
    public String TITLE;
    @SerializedName("READ_STATUS")
    public String READ_STATUS;
}
