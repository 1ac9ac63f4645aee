/*
 * Serializable user record for Gson, each field bound to the JSON key of the same name, so
 * renaming a field keeps the mapping.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BasNetWorkUserModel  implements Serializable {
    @SerializedName("userId")
    public String userId;
    @SerializedName("userName")
    public String userName;
    @SerializedName("userNameCn")
    public String userNameCn;
    @SerializedName("mobilephone")
    public String  mobilephone;

}
