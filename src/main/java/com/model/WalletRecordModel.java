/*
 * Gson wallet record whose fields mostly take other JSON key names, such as carryAmountTime into
 * created_date; card_type starts at 1 and type at 2 unless JSON supplies them.
 */
package com.model;

import com.google.gson.annotations.SerializedName;

public class WalletRecordModel {
    @SerializedName("carryAmountTime")
    public String created_date;
    public String income_msg;
    @SerializedName("totalAmount")
    public double amount;
    @SerializedName("omsOrderCode")
    public String cost_msg;
    public int card_type = 1;
    @SerializedName("cashStatus")
    public int type = 2;
}
